/*
 * Shows the invite screen. It fills the panel with recommended invite targets through the shared
 * InviteManager, and passes the "more" button click back to it to list other share apps.
 */
package com.syvitia.sdk.invite;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class FriendInviteActivity extends BaseActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_invite);
		setRequestedOrientation(InviteManager.getInstance().getScreenOrientation());
		try {
			// Panel build and XML parse errors are only printed, so the screen still opens,
			// possibly empty.
			InviteManager.getInstance().addRecommend(this, (LinearLayout) findViewById(R.id.invatePanel));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 更多方式点击回调
	 * 
	 * @param view
	 */
	public void onInviteMoreClicked(View view) {
		InviteManager.getInstance().addMoreInvate();
	}
}
