/*
 * Holds static settings and message codes shared by the feedback screens; Feedback's constructor
 * fills the user and app fields, and dialogs and handlers read the constants.
 */
package com.qualelio.android.feedback.common;

import android.app.Activity;
import android.os.Handler;

public class GlobalVars {
	public final static String TAG = "Feedback";
	public static Activity activity = null;

	// 厂商id
	public static String appId;
	// 用户id
	public static int userid;
	// 游戏组id
	public static String gid;
	// 游戏渠道id
	public static int channelId;
	// 游戏服务器id
	public static int serverId;
	// 游戏用户名
	public static String userName;

	public static String language;
	// 主消息回调
	public static Handler connectHandler;

	// 加密和解密，问题回复返回报文解析的秘钥
	public final static String DES_KEY = "DES_KEY_PLACEHOLDER";

	// 游戏packageName
	public static String packageName;

	/**
	 * Style resource id looked up by the name "fullScreen", or 0 when no such style exists;
	 * TicketListDialog passes it to Dialog as its theme.
	 */
	public static int dialogTheme;

	/**
	 * Page size for ticket list paging; TicketListDialog moves its start index by this amount.
	 */
	public final static int TICKETLIST_PERPAGE_COUNT = 10;

	// 登陆论坛的URL
	public final static String FORUMURL = "http://forum.example/bbs/member.php?mod=logging&action=login&loginsubmit=yes&infloat=yes&lssubmit=yes&inajax=0";

	public final static String FORUMFAQURL = "203.0.113.139";
	public final static int FORUMFAQPORT = 8091;

	public final static int CMD_CLILOGIN = 1009;
	public final static int FORUMQALIST = 1005;
	public final static int FORUMCLASSLIST = 1007;

	/**
	 * Values for Message.what posted to handlers; TicketListDialog reacts to MSG_TICKETLIST_SUC.
	 */
	public final static int MSG_CONNECT_SUC = 1;
	public final static int MSG_CONNECT_FAIL = 2;
	public final static int MSG_LOGIN_SUC = 3;
	public final static int MSG_SORT_SUC = 4;
	public final static int MSG_SESSION_SUC = 5;
	public final static int MSG_SEEK_SUC = 6;
	public final static int MSG_TICKETID_SUC = 7;
	public final static int MSG_TICKETLIST_SUC = 8;
	public final static int MSG_TICKETVIEW_SUC = 9;
	public final static int MSG_TICKETNEW_SUC = 10;

	// 反馈上传图片的url
	public final static String UPLOAD_PIC_URL = "http://upload.example/wx_upload.cgi";

	public final static int FEEDBACK_MAIN_HEIGHT = 960;
	public final static int FEEDBACK_MAIN_WIDTH = 640;
}
