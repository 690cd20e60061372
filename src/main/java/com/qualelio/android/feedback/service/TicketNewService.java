/*
 * Order matters: setHandler must come before doTicketIdRequest, and doTicketNewRequest should
 * follow the MSG_TICKETID_SUC message, because the id it sends is stored by the earlier response.
 * Each failure on the way ends in failed, which hides the shared progress dialog and shows a short
 * toast.
 */
package com.qualelio.android.feedback.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qualelio.android.feedback.common.CommonProgressDialog;
import com.qualelio.android.feedback.common.GlobalVars;
import com.qualelio.android.feedback.common.Util;
import com.qualelio.android.feedback.net.BaseError;
import com.qualelio.android.feedback.net.BaseResponse;
import com.qualelio.android.feedback.net.ResponseHandler;
import com.qualelio.android.feedback.net.TicketIdRequest;
import com.qualelio.android.feedback.net.TicketIdResponse;
import com.qualelio.android.feedback.net.TicketNewRequest;
import com.qualelio.android.feedback.net.TransportSession;
import com.qualelio.android.feedback.net.Utility;

import java.io.FileInputStream;
import java.net.URL;

/**
 * Files a new ticket: doTicketIdRequest logs in or opens the shared session as needed and gets the
 * new ticket's id (message 7 to the handler); doTicketNewRequest then uploads the picture, if one
 * was picked, sends the ticket and closes the activity once the server has it.
 */
public class TicketNewService {
	private Activity activity;
	private Context context;
	/**
	 * Gets MSG_TICKETID_SUC when the id arrives, so it must be set before an id request completes.
	 */
	private Handler handler;
	private TransportSession session;
	private String picPath;
	/**
	 * Set by the id response and read by sendTicket; it is 0 if a ticket is sent before that
	 * response.
	 */
	private int ticketid;

	public TicketNewService(Activity activity) {
		this.activity = activity;
		this.context = activity;
	}

	public void doTicketIdRequest() {
		// Without a login, the login handler leads on to the id request; otherwise the shared
		// session is reused, or opened first.
		if (!FeedbackLogin.isLoginBoolean) {
			FeedbackLogin feedbackLogin = new FeedbackLogin(activity, new LoginHandler());
			feedbackLogin.doLogin();
		} else {
			session = TransportSession.defaultSession();
			if (session.isOpen()) {
				doTicketIdUnit();
			} else {
				// Installed before open is called, so the connect result reaches this service and
				// leads on to the id request or a failure toast.
				GlobalVars.connectHandler = new ConnectHandler();
				session.open();
			}
		}
	}

	class LoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// 3: login succeeded
			if (msg.what == GlobalVars.MSG_LOGIN_SUC) {
				// Any other message is ignored by this handler.
				doTicketIdUnit();
			}
		}
	}

	private class ConnectHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GlobalVars.MSG_CONNECT_SUC) {
				doTicketIdUnit();
			} else {
				failed("连接服务器失败");
			}
		}
	}

	public void doTicketIdUnit() {
		// Fetched again because the login path reaches this method without setting the field.
		session = TransportSession.defaultSession();
		TicketIdRequest request = new TicketIdRequest(GlobalVars.userid);
		request.setGamename(GlobalVars.appId);
		request.setIdentify(Util.getUdid(context));
		session.send(request, new ResponseHandler() {
			public void onFinish(BaseResponse response) {
				// The id is stored before the message goes out, so the receiver can send the
				// ticket right away.
				ticketid = ((TicketIdResponse) response).getTicketid();
				Message msg = new Message();
				msg.what = GlobalVars.MSG_TICKETID_SUC;
				handler.sendMessage(msg);
			}

			public void onFailed(BaseError error) {
				failed("系统错误");
			}
		});
	}

	/** Sends the ticket under the id that doTicketIdRequest got, the picture first if one was picked. */
	public void doTicketNewRequest(final byte type, final String title, final String message,
			final String contact) {
		// With no picture, the ticket goes out at once with a null picture field.
		if (picPath == null) {
			sendTicket(type, title, message, contact, null);
			return;
		}
		// Created on the calling thread, which needs a Looper, so the upload result is handled
		// back on that thread.
		final Handler mainHandler = new Handler();
		new Thread() {
			public void run() {
				String url = null;
				try {
					// A failure in reading or posting leaves url null, and the posted runnable
					// reports that as a failed upload.
					byte[] picture = Utility.readAll(new FileInputStream(picPath));
					// The server's trimmed reply body is used as the picture's URL in the ticket.
					url = Utility.executeHttpPost(new URL(GlobalVars.UPLOAD_PIC_URL), picture, "image/jpeg").trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String pictureUrl = url;
				mainHandler.post(new Runnable() {
					public void run() {
						if (pictureUrl == null) {
							failed("图片上传失败");
						} else {
							sendTicket(type, title, message, contact, pictureUrl);
						}
					}
				});
			}
		}.start();
	}

	private void sendTicket(byte type, String title, String message, String contact, String picture) {
		TicketNewRequest request = new TicketNewRequest(GlobalVars.userid);
		request.setGamename(GlobalVars.appId);
		request.setIdentify(Util.getUdid(context));
		// The id from the earlier id request.
		request.setTicketid(ticketid);
		request.setType(type);
		request.setTitle(title);
		request.setMessage(message);
		request.setContact(contact);
		request.setPicture(picture);
		TransportSession.defaultSession().send(request, new ResponseHandler() {
			public void onFinish(BaseResponse response) {
				dismissProgress();
				Util.myToast(context, "提交成功", Toast.LENGTH_SHORT);
				// Returns RESULT_OK to whatever started the activity, then closes it.
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}

			public void onFailed(BaseError error) {
				failed("系统错误");
			}
		});
	}

	private void failed(String text) {
		dismissProgress();
		Util.myToast(context, text, Toast.LENGTH_SHORT);
	}

	private void dismissProgress() {
		// Does nothing when no dialog was created or it is already hidden.
		if (null != CommonProgressDialog.progressDialog && CommonProgressDialog.progressDialog.isShowing()) {
			CommonProgressDialog.progressDialog.dismiss();
		}
	}

	/**
	 * Replaces the activity as the context for toasts and the device id; setResult and finish
	 * still go to the activity.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Null, the default, sends the ticket without a picture.
	 */
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
}
