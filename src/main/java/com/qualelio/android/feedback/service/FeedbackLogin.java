package com.qualelio.android.feedback.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qualelio.android.feedback.common.GlobalVars;
import com.qualelio.android.feedback.common.Util;
import com.qualelio.android.feedback.net.BaseError;
import com.qualelio.android.feedback.net.BaseResponse;
import com.qualelio.android.feedback.net.ResponseHandler;
import com.qualelio.android.feedback.net.TransportSession;
import com.qualelio.android.feedback.net.UserLoginRequest;

/**
 * Logs the user in on the shared session, then notifies the given handler with message 3; failures
 * close the dialog or finish the activity depending on which constructor was used.
 */
public class FeedbackLogin {
	private Context context;
	private Dialog dialog;
	private Activity activity;
	private Handler handler;
	private String contextFlag;
	/**
	 * Process-wide login flag shared by all services; cleared by MainService.cancelFeedback.
	 */
	public static Boolean isLoginBoolean = false;
	private UserLoginRequest userLoginRequest;
	private TransportSession session;
	
	public FeedbackLogin(Dialog dialog, Handler handler){
		this.dialog = dialog;
		this.context = dialog.getContext();
		this.handler = handler;
		this.contextFlag = "dialog";
	}
	
	public FeedbackLogin(Activity activity, Handler handler){
		this.activity = activity;
		this.context = activity;
		this.handler = handler;
		this.contextFlag = "activity";
	}
	
	/**
	 * Registers the connect handler and fetches the session, opening it again if it is closed; the
	 * login request is only sent once that handler receives message 1, which an open session gets
	 * here.
	 */
	public void doLogin(){
		userLoginRequest = new UserLoginRequest(GlobalVars.userid);
		userLoginRequest.setIdentify(Util.getUdid(context));
		GlobalVars.connectHandler = new ConnectHandler();
		session = TransportSession.defaultSession();
		if(session.isOpen()){
			GlobalVars.connectHandler.sendEmptyMessage(GlobalVars.MSG_CONNECT_SUC);
		}else{
			session.open();
		}
	}
	
	// contextFlag chooses which UI to close, so exactly one of dialog or activity is non-null.
	private void closeWithToast(String text){
		if("dialog".equals(contextFlag)){
			Util.myToast(dialog.getContext(), text, Toast.LENGTH_SHORT);
			dialog.dismiss();
		}else if("activity".equals(contextFlag)){
			Util.myToast(activity, text, Toast.LENGTH_SHORT);
			activity.finish();
		}
	}
	
	private class ConnectHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// 1: connected to the server
			if(msg.what == GlobalVars.MSG_CONNECT_SUC){
				// The login request goes out twice; only the second reply sets the flag and sends
				// message 3, and a failure of either closes the UI.
				session.send(userLoginRequest, new ResponseHandler() {
					
					@Override
					public void onFinish(BaseResponse response) {
						session.send(userLoginRequest, new ResponseHandler() {
							
							@Override
							public void onFinish(BaseResponse response) {
								isLoginBoolean = true;
								Message msg = new Message();
								msg.what = GlobalVars.MSG_LOGIN_SUC;
								handler.sendMessage(msg);
							}
							
							@Override
							public void onFailed(BaseError error) {
								closeWithToast("系统错误");
							}
						});
					}
					
					@Override
					public void onFailed(BaseError error) {
						closeWithToast("系统错误");
					}
				});
			}else{
				closeWithToast("连接服务器失败");
			}
		}
    }
}
