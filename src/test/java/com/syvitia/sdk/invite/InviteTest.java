/*
 * Robolectric tests of the friend-invite screen. They register share targets with the package
 * manager, open the screen through InviteManager.invite from a plain activity, and check which
 * entries the panel and the "more" dialog list and what intent a click sends. install has to run
 * before openInvite, because the screen reads the installed targets when it is set up. The last
 * test calls InviteParseFromXml.initTemplates directly to see how a country code filters the
 * template entries.
 */
package com.syvitia.sdk.invite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import com.syvitia.bravetrials.AppTestRunner;

@RunWith(AppTestRunner.class)
public class InviteTest {

	/**
	 * Registers an activity named pkg + ".Send" whose filter takes the given action and MIME type
	 * in the default category, so an implicit share intent resolves to it. Its icon resource id 1
	 * is mapped, for that package, to a 4x4 bitmap the screen can draw.
	 */
	private static void install(String pkg, String action, String type) throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName app = new ComponentName(pkg, pkg + ".Send");
		ActivityInfo info = pm.addActivityIfNotPresent(app);
		// The icon id is set on the returned info and then written back with addOrUpdateActivity,
		// so the package manager keeps it.
		info.icon = 1;
		pm.addOrUpdateActivity(info);
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType(type);
		pm.addIntentFilterForActivity(app, filter);
		pm.addDrawableResolution(pkg, 1, new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
	}

	/** InviteManager.invite from a game activity, then the screen it starts. */
	private static FriendInviteActivity openInvite() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		InviteManager.invite(game);
		// Robolectric only records the activity that invite started, so the intent is taken from
		// the game's shadow and used to build the real screen.
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(FriendInviteActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(FriendInviteActivity.class, started).setup().get();
	}

	private static List<String> names(LinearLayout list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Each row is read through the standard text1 view inside it, in child order, so the
			// list keeps the panel's order.
			names.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
		}
		return names;
	}

	@Test
	public void invitePanelListsTheInstalledTargetsAndSendsTheInviteToTheChosenOne() throws Exception {
		install("com.whatsapp", Intent.ACTION_SEND, "text/plain");
		install("jp.naver.line.android", Intent.ACTION_SEND, "text/plain"); // listed for JP, TW, TH only
		install("com.example.mail", Intent.ACTION_SEND, "message/rfc822");
		FriendInviteActivity screen = openInvite();
		LinearLayout panel = screen.findViewById(R.id.invatePanel);
		// No app takes the SMS entry's intent, so it is left out.
		assertEquals(List.of("WhatsApp", "Email"), names(panel));
		String text = screen.getString(R.string.friend_invite_text);

		// Child 0 is the first entry shown. Its intent names a package, so it goes straight to
		// that package and not through a chooser.
		panel.getChildAt(0).performClick();
		Intent sent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.whatsapp", sent.getPackage());
		assertEquals("text/plain", sent.getType());
		assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));

		// A target without a package goes through the chooser, with the subject as well.
		panel.getChildAt(1).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals(screen.getString(R.string.friend_invite_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void moreListsTheOtherShareTargetsAndSendsToTheChosenOne() throws Exception {
		install("com.whatsapp", Intent.ACTION_SEND, "text/plain");
		// This second text/plain target is not on the panel, and it is the only one the "more"
		// dialog lists.
		install("com.example.notes", Intent.ACTION_SEND, "text/plain");
		// Its launcher icon is adaptive, not a bitmap.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addDrawableResolution("com.example.notes", 1,
				new AdaptiveIconDrawable(new ColorDrawable(Color.WHITE), new ColorDrawable(Color.BLUE)));
		FriendInviteActivity screen = openInvite();
		// The "more" button, below the panel.
		((ViewGroup) screen.findViewById(R.id.invatePanel).getParent()).getChildAt(1).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialog.getListView();
		// WhatsApp is on the panel already.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("com.example.notes", ((InviteElement) list.getAdapter().getItem(0)).name);
		// Clicking the dialog row sends an explicit intent to the activity that install registered
		// for that package.
		shadowOf(dialog).clickOnItem(0);
		Intent sent = shadowOf(screen).getNextStartedActivity();
		assertEquals(new ComponentName("com.example.notes", "com.example.notes.Send"), sent.getComponent());
		assertEquals(screen.getString(R.string.friend_invite_text), sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void noOtherAppOrAnUninstalledTargetGetsTheToast() throws Exception {
		install("com.whatsapp", Intent.ACTION_SEND, "text/plain");
		FriendInviteActivity screen = openInvite();
		// Called directly with a null view. The only installed target is already on the panel, so
		// the more list is empty and the screen shows a toast instead of a dialog.
		screen.onInviteMoreClicked(null);
		assertEquals(screen.getString(R.string.friend_invate_no_app), ShadowToast.getTextOfLatestToast());

		// WhatsApp goes away while the panel shows it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.whatsapp");
		// With checkActivities on, Robolectric's startActivity throws when no activity resolves
		// the intent. That is how the removed package is noticed, and the toast then names the
		// target.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		((LinearLayout) screen.findViewById(R.id.invatePanel)).getChildAt(0).performClick();
		assertEquals("WhatsApp is not installed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void templatesKeepTheEntriesOfTheCountry() throws Exception {
		// The activity is only built, not set up, because initTemplates needs just a context.
		Activity context = Robolectric.buildActivity(Activity.class).get();
		// ALL less its exceptions (WhatsApp leaves CN out), or only the listed countries.
		assertEquals(List.of("WhatsApp", "LINE", "SMS", "Email"), templateNames(context, "jp"));
		assertEquals(List.of("SMS", "Email"), templateNames(context, "CN"));
		// The lower-case "jp" above still picks the entry listed for JP. An empty code keeps only
		// the entries that are open to all countries.
		assertEquals(List.of("WhatsApp", "SMS", "Email"), templateNames(context, ""));
	}

	private static List<String> templateNames(Activity context, String country) throws Exception {
		List<String> names = new ArrayList<String>();
		for (InviteElement element : InviteParseFromXml.initTemplates(context, country)) {
			names.add(element.name);
		}
		return names;
	}
}
