package com.qualelio.android.feedback.service;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qualelio.android.feedback.common.CommonProgressDialog;
import com.qualelio.android.feedback.common.GlobalVars;
import com.qualelio.android.feedback.common.Util;
import com.qualelio.android.feedback.net.BaseError;
import com.qualelio.android.feedback.net.BaseResponse;
import com.qualelio.android.feedback.net.ResponseHandler;
import com.qualelio.android.feedback.net.TicketListRequest;
import com.qualelio.android.feedback.net.TicketListResponse;
import com.qualelio.android.feedback.net.TicketObject;
import com.qualelio.android.feedback.net.TransportSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages the user's tickets ten at a time and reports message 8 to the caller's handler.
 */
public class TicketListService {
	private Dialog dialog;
	private TransportSession session;
	private List<TicketObject> ticketList;
	private Handler handler;
	private int listStart;
	private int listCount;
	private boolean hasMorePage;
	private TicketListRequest request;
	
	public TicketListService(Dialog dialog, Handler handler){
		this.dialog = dialog;
		this.handler = handler;
	}
	
	public void doTicketListRequest(){
		// When not logged in, LoginHandler starts from offset 0 after message 3.
		if(!FeedbackLogin.isLoginBoolean){
			FeedbackLogin feedbackLogin = new FeedbackLogin(dialog, new LoginHandler());
			feedbackLogin.doLogin();
		}else{
			session = TransportSession.defaultSession();
			if(session.isOpen()){
				doTicketListUnit(0);
			}else{
				GlobalVars.connectHandler = new ConnectHandler();
				session.open();
			}
		}
	}
	
	private class ConnectHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// 1: connected to the server
			if(msg.what == GlobalVars.MSG_CONNECT_SUC){
				doTicketListUnit(0);
			}else{
				Util.myToast(dialog.getContext(), "连接服务器失败", Toast.LENGTH_SHORT);
			}
		}
    }
	
	class LoginHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// 3: login succeeded
			if(msg.what == GlobalVars.MSG_LOGIN_SUC){
				doTicketListUnit(0);
			}
		}
    }
	
	/**
	 * start is the offset of the first ticket; the page size is fixed at 10.
	 */
	public void doTicketListUnit(int start){
		session = TransportSession.defaultSession();
		request = new TicketListRequest(GlobalVars.userid);
		request.setGamename(GlobalVars.appId);
		request.setIdentify(Util.getUdid(dialog.getContext()));
		request.setStart(start);
		request.setCount(GlobalVars.TICKETLIST_PERPAGE_COUNT);
		session.send(request, new ResponseHandler() {
			@Override
			public void onFinish(BaseResponse response) {
				// The shared progress dialog is closed on both outcomes so it never stays up after
				// a reply.
				if(null != CommonProgressDialog.progressDialog && CommonProgressDialog.progressDialog.isShowing()){
					CommonProgressDialog.progressDialog.dismiss();
				}
				TicketListResponse res = (TicketListResponse)response;
				ticketList = res.getItems();
				if(ticketList == null || ticketList.size() == 0){
					Util.myToast(dialog.getContext(), "您的回复为空", Toast.LENGTH_SHORT);
					dialog.dismiss();
				}else{
					listStart = res.getStart();
					listCount = res.getCount();
					// More pages are assumed only when the server count exceeds the page size 10,
					// e.g. count 25 means true, count 10 means false.
					if(listCount > GlobalVars.TICKETLIST_PERPAGE_COUNT) hasMorePage = true;
					else hasMorePage = false;
					Message msg = new Message();
					msg.what = GlobalVars.MSG_TICKETLIST_SUC;
					handler.sendMessage(msg);
				}
			}
			
			@Override
			public void onFailed(BaseError error) {
				if(null != CommonProgressDialog.progressDialog && CommonProgressDialog.progressDialog.isShowing()){
					CommonProgressDialog.progressDialog.dismiss();
				}
				Util.myToast(dialog.getContext(), "系统错误", Toast.LENGTH_SHORT);
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Valid only after message 8; "time" is the formatted timestamp and "ticketId" the id as a
	 * string.
	 */
	public List<Map<String, String>> getTicketList(){
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for(int i = 0; i < ticketList.size(); i++){
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", ticketList.get(i).getTitle());
			map.put("message", ticketList.get(i).getMessage());
			map.put("time", Util.timeStamp2string(ticketList.get(i).getTimestamp()));
			map.put("ticketId", (ticketList.get(i).getTicketid()+""));
			list.add(map);
		}
		return list;
	}

	public boolean isHasMorePage() {
		return hasMorePage;
	}

	public int getListStart() {
		return listStart;
	}

	public int getListCount() {
		return listCount;
	}
}
