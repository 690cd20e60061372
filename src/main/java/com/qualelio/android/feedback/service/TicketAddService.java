package com.qualelio.android.feedback.service;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qualelio.android.feedback.common.GlobalVars;
import com.qualelio.android.feedback.net.BaseError;
import com.qualelio.android.feedback.net.BaseResponse;
import com.qualelio.android.feedback.net.ResponseHandler;
import com.qualelio.android.feedback.net.TicketAddRequest;
import com.qualelio.android.feedback.net.TransportSession;

/**
 * Sends one reply to a ticket; setDialog, setTicketid and setContent must be called before
 * doTicketAddRequest.
 */
public class TicketAddService {
	private Dialog dialog;
	private TransportSession session;
	private int ticketid;
	private String content;
	private TicketAddRequest request;
	
	public void doTicketAddRequest(){
		session = TransportSession.defaultSession();
		request = new TicketAddRequest(GlobalVars.userid);
		request.setGamename(GlobalVars.appId);
		request.setTicketid(ticketid);
		request.setContent(content);
		if(session.isOpen()){
			session.send(request, new ResponseHandler() {
				@Override
				public void onFinish(BaseResponse response) {
					Toast.makeText(dialog.getContext(), "回复成功", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
				
				@Override
				public void onFailed(BaseError error) {
					Toast.makeText(dialog.getContext(), "回复失败", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
			});
		}else{
			// The request is built before open() so ConnectHandler can send it once connected.
			GlobalVars.connectHandler = new ConnectHandler();
			session.open();
		}
	}
	
	private class ConnectHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// Sends on any message, including a failed connect, without checking msg.what.
			session.send(request, new ResponseHandler() {
				@Override
				public void onFinish(BaseResponse response) {
					Toast.makeText(dialog.getContext(), "回复成功", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
				
				@Override
				public void onFailed(BaseError error) {
					Toast.makeText(dialog.getContext(), "回复失败", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
			});
		}
    }

	public void setTicketid(int ticketid) {
		this.ticketid = ticketid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}
}
