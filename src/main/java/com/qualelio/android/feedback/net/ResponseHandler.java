package com.qualelio.android.feedback.net;

/** Receives the answer to one request sent through TransportSession. */
public interface ResponseHandler {
	void onFinish(BaseResponse response);

	/**
	 * Callers in this package ignore the error and react only to the failure itself.
	 */
	void onFailed(BaseError error);
}
