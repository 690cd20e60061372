package com.qualelio.android.feedback.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qualelio.android.feedback.common.GlobalVars;
import com.qualelio.android.feedback.common.Util;
import com.qualelio.android.feedback.net.BaseError;
import com.qualelio.android.feedback.net.BaseResponse;
import com.qualelio.android.feedback.net.FeedbackInfoRequest;
import com.qualelio.android.feedback.net.FeedbackInfoResponse;
import com.qualelio.android.feedback.net.ResponseHandler;
import com.qualelio.android.feedback.net.TicketUnreadRequest;
import com.qualelio.android.feedback.net.TicketUnreadResponse;
import com.qualelio.android.feedback.net.TransportSession;
import com.qualelio.android.feedback.net.UserLoginRequest;

import java.util.List;

/**
 * Fetches feedback info and then unread ticket data, logging in first when the shared flag is
 * unset.
 */
public class MainService {
	private TransportSession session;
	private UserLoginRequest userLoginRequest;
	private Context context;
	private String message;
	private List<String> contacts;
	private FeedbackInfoListener feedbackInfoListener;
	
	public MainService(Context context){
		this.context = context;
	}
	
	public void doFeedbackInfoRequest(FeedbackInfoListener feedbackInfoListener){
		this.feedbackInfoListener = feedbackInfoListener;
		if(!FeedbackLogin.isLoginBoolean){
			// A session already open sends no connect message, so the login starts here; a closed
			// one is opened again.
			GlobalVars.connectHandler = new ConnectHandler();
			session = TransportSession.defaultSession();
			if(session.isOpen()){
				GlobalVars.connectHandler.sendEmptyMessage(GlobalVars.MSG_CONNECT_SUC);
			}else{
				session.open();
			}
		}else{
			session = TransportSession.defaultSession();
			if(session.isOpen()){
				doFeedbackInfoUnit();
			}else{
				GlobalVars.connectHandler = new ConnectHandler();
				session.open();
			}
		}
	}
	
	/**
	 * On connect it logs in directly rather than through FeedbackLogin, then sets the shared flag
	 * itself.
	 */
	private class ConnectHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// 1: connected to the server; log in, then fetch the feedback info
			if(msg.what == GlobalVars.MSG_CONNECT_SUC){
				userLoginRequest = new UserLoginRequest(GlobalVars.userid);
				userLoginRequest.setIdentify(Util.getUdid(context));
				session.send(userLoginRequest, new ResponseHandler() {
					@Override
					public void onFinish(BaseResponse response) {
						FeedbackLogin.isLoginBoolean = true;
						doFeedbackInfoUnit();
					}
					
					@Override
					public void onFailed(BaseError error) {
						Util.myToast(context, "系统错误", Toast.LENGTH_SHORT);
					}
				});
			}else{
				Util.myToast(context, "连接服务器失败", Toast.LENGTH_SHORT);
			}
		}
    }
	
	public void doFeedbackInfoUnit(){
		FeedbackInfoRequest request = new FeedbackInfoRequest(GlobalVars.userid);
		request.setLanguage(GlobalVars.language);
		request.setGamename(GlobalVars.appId);
		session.send(request, new ResponseHandler() {
			@Override
			public void onFinish(BaseResponse response) {
				FeedbackInfoResponse feedbackInfoResponse = (FeedbackInfoResponse)response;
				message = feedbackInfoResponse.getMessage();
				contacts = feedbackInfoResponse.getContacts();
				// Unread data is requested only after info succeeds; its answer reaches
				// feedbackInfoListener with the info.
				doTicketUnreadRequest();
			}
			@Override
			public void onFailed(BaseError error) {
				Util.myToast(context, "系统错误", Toast.LENGTH_SHORT);
			}
		});
	}
	
	public void doTicketUnreadRequest(){
		TicketUnreadRequest request = new TicketUnreadRequest(GlobalVars.userid);
		request.setIdentify(Util.getUdid(context));
		request.setGamename(GlobalVars.appId);
		session.send(request, new ResponseHandler() {
			@Override
			public void onFinish(BaseResponse response) {
				feedbackInfoListener.onSuc(message, contacts, ((TicketUnreadResponse)response).getCount());
			}
			
			@Override
			public void onFailed(BaseError error) {
				Util.myToast(context, "系统错误", Toast.LENGTH_SHORT);
			}
		});
	}
	
	
	/**
	 * Closes and drops the shared session and clears the login flag so the next request reconnects
	 * and logs in again.
	 */
	public static void cancelFeedback(){
		if(TransportSession.sSession != null){
			TransportSession.sSession.close();
			TransportSession.sSession = null;
		}
		FeedbackLogin.isLoginBoolean = false;
	}
}
