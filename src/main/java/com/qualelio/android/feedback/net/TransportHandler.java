package com.qualelio.android.feedback.net;

import java.nio.ByteBuffer;

/** Receives a Transport's connection events and each whole packet it reads. */
public interface TransportHandler {
	void onConnect(Transport transport);

	void onDisconnect(Transport transport);

	void onData(ByteBuffer buffer);
}
