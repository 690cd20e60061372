/*
 * Keeps one shared connection and lets only one request at a time through it. send writes a
 * request and stores its ResponseHandler, and the next packet from the Transport completes that
 * handler; replies are not matched to requests. Connection changes go to GlobalVars.connectHandler
 * as MSG_CONNECT_SUC or MSG_CONNECT_FAIL. The session counts as open only once the connect
 * runnable has run on the main thread.
 */
package com.qualelio.android.feedback.net;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qualelio.android.feedback.common.GlobalVars;

import java.nio.ByteBuffer;

public class TransportSession implements TransportHandler {
    public static TransportSession sSession = null;
    private boolean mIsOpen = false;
    private Transport mTransport;
    private BaseRequest mRequest;
    private ResponseHandler mHandler;
    private Handler connectHandler;

    private TransportSession() {
        open();
    }

    public static TransportSession defaultSession() {
        // Creating the session also starts connecting; callers learn the outcome through the
        // connect messages.
        if (sSession == null) {
            sSession = new TransportSession();
        } else
            return sSession;
        return sSession;
    }

    public boolean isOpen() {
        if (mTransport == null || !mIsOpen) {
            return false;
        }
        return true;
    }

    public void open() {
        // a transport still connecting is kept: its connect message comes to the handler set now
        if (!isOpen() && (mTransport == null || mTransport.getStatus() != AsyncTask.Status.RUNNING)) {
            mTransport = new Transport(this);
            mTransport.start();
        }
    }

    public void close() {
        mIsOpen = false;
        mTransport.cancel();
    }

    public void send(BaseRequest request, ResponseHandler handler) {
        // A set mRequest means a reply is still awaited, so a second send, or one made before the
        // connection opens, fails at once with onFailed(null).
        if (mRequest == null && isOpen()) {
            mRequest = request;
            mHandler = handler;
            try {
                byte[] bytes = request.toByte();
                // The write runs on the calling thread; on failure the slot is cleared so the next
                // request can go out.
                mTransport.getOutputStream().write(bytes);
            } catch (Exception e) {
                mRequest = null;
                mHandler = null;
                if (handler != null)
                    handler.onFailed(null);
            }
        } else {
            if (handler != null)
                handler.onFailed(null);
        }
    }

    @Override
    public void onConnect(Transport transport) {
        // called on the transport's thread; the session opens on the main thread, so that a caller
        // that has just made it and asks isOpen() is not told of the connection twice
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                mIsOpen = true;
                Message msg = new Message();
                msg.what = GlobalVars.MSG_CONNECT_SUC;
                GlobalVars.connectHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onDisconnect(Transport transport) {
        mIsOpen = false;
        // a request still awaiting its response fails, and the session takes the next one
        ResponseHandler handler = mHandler;
        mRequest = null;
        mHandler = null;
        if (handler != null)
            handler.onFailed(null);
        Message msg = new Message();
        msg.what = GlobalVars.MSG_CONNECT_FAIL;
        GlobalVars.connectHandler.sendMessage(msg);
    }

    @Override
    public void onData(ByteBuffer buffer) {
        // The slot is cleared before the handler runs, so onFinish may send the next request; a
        // packet that unpack cannot turn into a response fails the waiting handler instead.
        ResponseHandler handler = mHandler;
        mRequest = null;
        mHandler = null;
        BaseResponse response = BaseResponse.unpack(buffer);
        if (response != null) {
            if (handler != null)
                handler.onFinish(response);
        } else {
            if (handler != null)
                handler.onFailed(null);
        }
    }
    
    public void setConnectHandler(Handler connectHandler) {
        this.connectHandler = connectHandler;
    }
    
}
