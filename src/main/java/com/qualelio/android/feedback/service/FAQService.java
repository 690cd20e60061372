package com.qualelio.android.feedback.service;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qualelio.android.feedback.common.GlobalVars;
import com.qualelio.android.feedback.common.Util;
import com.qualelio.android.feedback.net.BaseError;
import com.qualelio.android.feedback.net.BaseResponse;
import com.qualelio.android.feedback.net.FAQListRequest;
import com.qualelio.android.feedback.net.FAQListResponse;
import com.qualelio.android.feedback.net.FAQObject;
import com.qualelio.android.feedback.net.FAQSeekRequest;
import com.qualelio.android.feedback.net.FAQSeekResponse;
import com.qualelio.android.feedback.net.FAQSortRequest;
import com.qualelio.android.feedback.net.FAQSortResponse;
import com.qualelio.android.feedback.net.ResponseHandler;
import com.qualelio.android.feedback.net.SortObject;
import com.qualelio.android.feedback.net.TransportSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the FAQ flow: logs in or opens the shared session as needed, fetches categories or FAQ
 * items, and reports results to the caller's handler by message code.
 */
public class FAQService {
	private Dialog dialog;
	private TransportSession session;
	private List<SortObject> sortList;
	private Handler handler;
	private List<FAQObject> faqList;
	
	public FAQService(Dialog dialog, Handler handler){
		this.dialog = dialog;
		this.handler = handler;
	}
	
	/**
	 * Entry point for the category list; when not logged in, the login path's LoginHandler
	 * continues with doFAQSortUnit on message 3.
	 */
	public void doFAQSortRequest(){
		if(!FeedbackLogin.isLoginBoolean){
			FeedbackLogin feedbackLogin = new FeedbackLogin(dialog, new LoginHandler());
			feedbackLogin.doLogin();
		}else{
			session = TransportSession.defaultSession();
			if(session.isOpen()){
				doFAQSortUnit();
			}else{
				// The handler is registered in GlobalVars before open() so the connect result
				// reaches this instance; it replaces any handler registered earlier.
				GlobalVars.connectHandler = new ConnectHandler();
				session.open();
			}
		}
		
	}
	
	class LoginHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// 3: login succeeded
			if(msg.what == GlobalVars.MSG_LOGIN_SUC){
				doFAQSortUnit();
			}
		}
    }
	
	/**
	 * Sends the category request on the default session; on an empty or null list the dialog is
	 * closed instead of notifying the handler.
	 */
	public void doFAQSortUnit(){
		session = TransportSession.defaultSession();
		FAQSortRequest request = new FAQSortRequest(GlobalVars.userid);
		request.setLanguage(GlobalVars.language);
		request.setGamename(GlobalVars.appId);
		session.send(request, new ResponseHandler() {
			@Override
			public void onFinish(BaseResponse response) {
				FAQSortResponse res = (FAQSortResponse)response;
				sortList = res.getSorts();
				if(sortList == null || sortList.size() == 0){
					Util.myToast(dialog.getContext(), "热点问题为空", Toast.LENGTH_SHORT);
					dialog.dismiss();
				}else{
					Message msg = new Message();
					// 4 tells the caller sortList is filled and getSortList can be read.
					msg.what = GlobalVars.MSG_SORT_SUC;
					handler.sendMessage(msg);
				}
			}
			
			@Override
			public void onFailed(BaseError error) {
				Util.myToast(dialog.getContext(), "系统错误", Toast.LENGTH_SHORT);
				dialog.dismiss();
			}
		});
	}
	
	public void doFAQSeekRequest(String keywords){
		session = TransportSession.defaultSession();
		FAQSeekRequest request = new FAQSeekRequest(GlobalVars.userid);
		request.setLanguage(GlobalVars.language);
		request.setGamename(GlobalVars.appId);
		request.setKeywords(keywords);
		session.send(request, new ResponseHandler() {
			
			@Override
			public void onFinish(BaseResponse response) {
				FAQSeekResponse res = (FAQSeekResponse)response;
				faqList = res.getItems();
				if(faqList == null || faqList.size() == 0){
					Util.myToast(dialog.getContext(), "未找到相关问题", Toast.LENGTH_SHORT);
					dialog.dismiss();
				}else{
					Message msg = new Message();
					// 6 tells the caller faqList is filled and getFaqList can be read.
					msg.what = GlobalVars.MSG_SEEK_SUC;
					handler.sendMessage(msg);
				}
			}
			
			@Override
			public void onFailed(BaseError error) {
				Util.myToast(dialog.getContext(), "系统错误", Toast.LENGTH_SHORT);
				dialog.dismiss();
			}
		});
	}
	
	public void doFAQListRequest(int category){
		session = TransportSession.defaultSession();
		FAQListRequest request = new FAQListRequest(GlobalVars.userid);
		request.setLanguage(GlobalVars.language);
		request.setGamename(GlobalVars.appId);
		request.setCategory(category);
		session.send(request, new ResponseHandler() {
			
			@Override
			public void onFinish(BaseResponse response) {
				FAQListResponse res = (FAQListResponse)response;
				// Search and category listing share faqList, so whichever response arrives last
				// wins.
				faqList = res.getItems();
				if(faqList == null || faqList.size() == 0){
					Util.myToast(dialog.getContext(), "未找到相关问题", Toast.LENGTH_SHORT);
					dialog.dismiss();
				}else{
					Message msg = new Message();
					msg.what = GlobalVars.MSG_SEEK_SUC;
					handler.sendMessage(msg);
				}
			}
			
			@Override
			public void onFailed(BaseError error) {
				Util.myToast(dialog.getContext(), "系统错误", Toast.LENGTH_SHORT);
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Only valid after message 4; before that sortList is null and size() throws.
	 */
	public List<Map<String, Object>> getSortList(){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for(int i = 0; i < sortList.size(); i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", sortList.get(i).getTitle());
			map.put("category", sortList.get(i).getCategory());
			list.add(map);
		}
		return list;
	}

	/**
	 * Only valid after message 6; each map holds "title" and "message".
	 */
	public List<Map<String, String>> getFaqList() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for(int i = 0; i < faqList.size(); i++){
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", faqList.get(i).getTitle());
			map.put("message", faqList.get(i).getMessage());
			list.add(map);
		}
		return list;
	}
	
	class ConnectHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// 1: connected to the server
			if(msg.what == GlobalVars.MSG_CONNECT_SUC){
				doFAQSortUnit();
			}else{
				// A failed connect shows a toast but leaves the dialog open.
				Util.myToast(dialog.getContext(), "连接服务器失败", Toast.LENGTH_SHORT);
			}
		}
    }
}
