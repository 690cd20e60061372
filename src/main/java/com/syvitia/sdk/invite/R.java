package com.syvitia.sdk.invite;

/**
 * The invite screens' resources; each id is pinned in res/values/invite.xml.
 */
public final class R {
	public static final class drawable {
		public static final int invite_whatsapp = 0x7f020060;
		public static final int invite_line = 0x7f020061;
		public static final int invite_kakaotalk = 0x7f020062;
		public static final int invite_sms = 0x7f020063;
		public static final int invite_email = 0x7f020064;
	}

	public static final class id {
		public static final int invatePanel = 0x7f060060;
		public static final int icon = 0x7f060061;
	}

	public static final class layout {
		public static final int friend_invite = 0x7f030030;
		public static final int listitem_invite_more = 0x7f030031;
	}

	public static final class string {
		public static final int friend_invite_subject = 0x7f0700c0;
		public static final int friend_invite_text = 0x7f0700c1;
		public static final int friend_invite_send_via = 0x7f0700c2;
		public static final int friend_invate_no_app = 0x7f0700c3;
		public static final int friend_invite_app_uninstall = 0x7f0700c4;
	}

	public static final class xml {
		public static final int invite = 0x7f0b0000;
	}
}
