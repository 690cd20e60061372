/*
 * Runs one TCP connection as an AsyncTask. doInBackground looks up the server address over HTTP,
 * connects, and reads the stream into a 4096-byte buffer, cutting it into packets whose first four
 * bytes give their total length. Each complete packet becomes its own little-endian ByteBuffer and
 * reaches the TransportHandler's onData on the main thread. onConnect is called from the
 * background thread once connected, and onDisconnect from onPostExecute after reading ends. Writes
 * go straight to getOutputStream, which is null until connected.
 */
package com.qualelio.android.feedback.net;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class Transport extends AsyncTask<Object, ByteBuffer, Object> implements TransportHandler {
    private static String TAG = "Transport";
    private SocketAddress mAddress;
    private Socket mSocket;
    private InputStream mInput;
    private OutputStream mOutput;
    private byte[] mBuffer;
    private ByteBuffer mPackBuffer;
    private TransportHandler mHandler;

    public Transport(TransportHandler handler) {
        mHandler = handler;
        // With no handler given, the transport reports to its own callbacks, which only print.
        if (mHandler == null)
            mHandler = this;
        mBuffer = null;
        mPackBuffer = null;
        mInput = null;
        mOutput = null;
        mSocket = null;
        mAddress = null;
    }

    public boolean start() {
        // An AsyncTask can execute only once, so a started Transport cannot be restarted; a new
        // one is needed.
        execute();
        return true;
    }

    /**
     * Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so this path does not
     * reach the handler's onDisconnect.
     */
    public boolean cancel() {
        cancel(true);
        // closing the socket ends the blocked read, and with it the task
        try {
            if (mSocket != null)
                mSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mBuffer = null;
        mPackBuffer = null;
        mInput = null;
        mOutput = null;
        mSocket = null;
        mAddress = null;
        return true;
    }

    public InputStream getInputStream() {
        return mInput;
    }

    public OutputStream getOutputStream() {
        return mOutput;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before the background work; the address set here is replaced by
        // getAddress() in doInBackground.
        mSocket = new Socket();
        mBuffer = new byte[1024];
        mPackBuffer = ByteBuffer.allocate(4096);
        mPackBuffer.order(ByteOrder.LITTLE_ENDIAN);
        mAddress = new InetSocketAddress("203.0.113.10", 8091);
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            // The address lookup is an HTTP request, so it runs here off the main thread; a null
            // result skips connecting, and the task ends with onDisconnect.
            mAddress = getAddress();

            if (mAddress != null) {
                mSocket.connect(mAddress);
                if (mSocket.isConnected()) {
                    mInput = mSocket.getInputStream();
                    mOutput = mSocket.getOutputStream();

                    if (mInput != null && mOutput != null) {
                        mHandler.onConnect(this);

                        while (true) {
                            Log.v(TAG, "onReading");
                            // Reads no more than the free space in mPackBuffer, so put() below
                            // cannot overflow; read blocks until data arrives and returns -1 at
                            // end of stream, which ends the loop.
                            int length = mBuffer.length;
                            int remaining = mPackBuffer.remaining();
                            length = Math.min(length, remaining);
                            length = mInput.read(mBuffer, 0, length);

                            if (length <= 0) {
                                break;
                            }

                            mPackBuffer.put(mBuffer, 0, length);
                            mPackBuffer.flip();
                            // split the stream into packets, each prefixed with its total length
                            while (mPackBuffer.hasRemaining()) {
                                int limit = mPackBuffer.limit();
                                int position = mPackBuffer.position();
                                if (limit - position < 4)
                                    break;
                                int size = mPackBuffer.getInt(position);
                                // A length under 4 cannot cover its own prefix, and one over 4096
                                // can never fit the buffer, so either ends the connection through
                                // the catch below.
                                if (size < 4 || size > mPackBuffer.capacity()) {
                                    throw new IOException("Invalid packet length: " + size);
                                }
                                // Bytes still missing for this packet: with 10 bytes buffered and
                                // a size of 26, remaining is 16, so the loop waits for the next
                                // read.
                                remaining = position + size - limit;

                                if (remaining > 0)
                                    break;

                                // Copies the packet out so mPackBuffer can be reused; the flip
                                // leaves the copy at position 0 with limit equal to size, ready
                                // for BaseResponse.unpack.
                                byte[] bytes = new byte[size];
                                mPackBuffer.get(bytes, 0, size);
                                ByteBuffer buffer = ByteBuffer.allocate(size);
                                buffer.order(ByteOrder.LITTLE_ENDIAN);
                                buffer.put(bytes, 0, size);
                                buffer.flip();
                                publishProgress(buffer);
                            }
                            // Moves any partial packet to the front and switches back to filling
                            // before the next read.
                            mPackBuffer.compact();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(ByteBuffer... values) {
        // AsyncTask runs this on the main thread once for each published packet, in order.
        Log.v(TAG, "onProgressUpdate");
        mHandler.onData(values[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Clears the buffers and closes the socket and streams, then reports the disconnect and
        // drops the handler so no further callbacks reach it.
        mBuffer = null;
        mPackBuffer = null;
        mAddress = null;
        try {
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }

            if (mOutput != null) {
                mOutput.close();
                mOutput = null;
            }

            if (mInput != null) {
                mInput.close();
                mInput = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mHandler.onDisconnect(this);
        mHandler = null;
    }

    @Override
    public void onConnect(Transport transport) {
        System.out.println("onConnect");
    }

    @Override
    public void onDisconnect(Transport transport) {
        System.out.println("onDisconnect");
    }

    @Override
    public void onData(ByteBuffer buffer) {
    }

    public static SocketAddress getAddress() {
        try {
            URL url = new URL("http://login.example:8080/dynamic/ifeedback");
            String result = Utility.executeHttpGet(url);
            String[] lines = result.split("\r\n");
            List<SocketAddress> addresses = new ArrayList<SocketAddress>();
            if (lines.length > 0) {
                for (int i = 1; i < lines.length; i = i + 2) {
                    String[] splits = lines[i].split(",");
                    if (splits.length > 0) {
                        String[] field = splits[0].split(":");
                        if (field.length == 2) {
                            String host = field[0];
                            String port = field[1];
                            addresses.add(new InetSocketAddress(host, Integer.parseInt(port)));
                        }
                    }
                }
            }
            if (addresses.size() > 0) {
                return addresses.get(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
