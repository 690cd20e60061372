/*
 * A process-wide singleton runs the invite flow. invite(Context) stores the locale, context, title
 * and content, then starts FriendInviteActivity. That activity calls addRecommend, which builds an
 * InvitePanel for the locale's country and records its elements as the recommended set. Tapping a
 * panel element runs doInvite, which sends to a package, opens a chooser or starts an SDK
 * activity. addMoreInvate offers the remaining text share apps, leaving out the recommended ones,
 * in a dialog. All of this state lives on the singleton, so addRecommend needs setLocale to have
 * run first.
 */
package com.syvitia.sdk.invite;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class InviteManager {

	/**
	 * Created eagerly; the static invite calls and the activity all share this instance's fields.
	 */
	private static InviteManager instance = new InviteManager();

	/**
	 * Grows with each addRecommend call, because panel elements are appended here and never
	 * cleared in this class.
	 */
	private ArrayList<InviteElement> recommend = new ArrayList<InviteElement>();
	private InviteManager() {
		
	}
	
	/**
	 * Locale, context, title and content must be stored before startInviteActivity, because the
	 * activity reads them back from this singleton while it is being created.
	 */
	private static void invite(Context context, Locale locale, int screenOrientation, String title,String content){
		System.out.println("Locale="+locale.getCountry());
		getInstance().setLocale(locale);
		getInstance().setContext(context);
		getInstance().setTitle(title);
		getInstance().setContent(content);
		getInstance().startInviteActivity();
	}
	
	private static void invite(Context context, Locale locale,String title,String content){
		// Passes 0, the same value as ORIENTATION_LANDSCAPE.
		invite(context, locale, 0, title, content);
	}
	
	private static void invite(Context context,String title,String content){
		invite(context, Locale.getDefault(), title, content);
	}
	
	/**
	 * 唤出邀请界面,默认横屏邀请
	 * @param context
	 */
	public static void invite(Context context){
		// Subject and text come from the library's string resources, and the locale comes from
		// Locale.getDefault().
		invite(context,context.getString(R.string.friend_invite_subject), context.getString(R.string.friend_invite_text));
	}
	
	private void startInviteActivity(){
		context.startActivity(new Intent(context, FriendInviteActivity.class));
	}
	
	private void setContext(Context context){
		this.context = context;
	}
	
	public interface InviteResultListener{
		int CODE_SUCCESS = 1;
		int CODE_FAIL = 0; 
		
		void onInviteResult(int code);
	}
	
	public static InviteManager getInstance(){
		return instance;
	}
	
	public  final static  int ORIENTATION_LANDSCAPE = 0;
	public static final int ORIENTATION_PORTRAIT = 1;
	
	/**
	 * Returned by getScreenOrientation for the activity's setRequestedOrientation call.
	 */
	private int screenOrientation;
	
	String title;
	String content;
	
	/**
	 * Replaced by the activity in addRecommend, so later dialogs, toasts and intents use that
	 * activity.
	 */
	Context context;
	
	InvitePanel invatePanel;


	private Locale mLocale;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLocale(Locale locale) {this.mLocale = locale;}
	
	/**
	 * Builds the panel for the country code of mLocale, for example "CN" for Locale.CHINA. mLocale
	 * must already be set. Parse exceptions propagate to the caller.
	 */
	void addRecommend(Context context,LinearLayout linearLayout) throws ParserConfigurationException, SAXException, IOException{
		this.context = context;
		invatePanel = new InvitePanel(context,linearLayout, mLocale.getCountry());
		invatePanel.setListener(new OnInviteListener(){

			@Override
			public void onInvite(InviteElement element) {
				doInvite(element);
			}
			
		});
		recommend.addAll(invatePanel.getElements());
	}
	
	/**
	 * Elements with a package name match by plain equality. Elements without one match any app
	 * that resolves the element's action and type, so a generic entry leaves out every app
	 * handling it. Each call queries the PackageManager again for every such element.
	 */
	private boolean isRecommend(ResolveInfo resolveInfo){
		for(InviteElement element:recommend){
			if (!TextUtils.isEmpty(element.packageName)) {
				if(element.packageName.equals(resolveInfo.activityInfo.packageName)){
					return true;
				}
			} else {
				List<ResolveInfo> rl = this.getResolveInfoByType(element);
				for(ResolveInfo ri : rl){
					if(resolveInfo.activityInfo.packageName.equals(ri.activityInfo.packageName)){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	void addMoreInvate(){
		// Keyed by app label, so two share activities with the same label collapse into the one
		// put last. HashMap iteration also means the dialog order is not the query order.
		Map <String,ResolveInfo> appInfo = new HashMap <String,ResolveInfo> ();  
		List<ResolveInfo> appList = this.getShareTargets();  
		
		List<InviteElement> objects  = new ArrayList<InviteElement>();
		
		if(appList.size()>0){
		
			for (int i = 0; i < appList.size(); i++) {  
				final ResolveInfo tmp_ri = appList.get(i); 
				ApplicationInfo apinfo=tmp_ri.activityInfo.applicationInfo;
				String tmp_appName=apinfo.loadLabel(context.getPackageManager()).toString();
				if(!isRecommend(tmp_ri)){
					appInfo.put(tmp_appName, tmp_ri);
				}
			}   
			
				for (Map.Entry<String, ResolveInfo> myEntry : appInfo.entrySet()) {
					InviteElement body = new InviteElement();
					body.name = myEntry.getKey();
					body.icon = myEntry.getValue().activityInfo.loadIcon(context.getPackageManager());
					objects.add(body);
				}
				
				// A non-empty app list whose entries are all recommended ends here too, with the
				// same toast as an empty list.
				if(appInfo.size()<1){
					Toast.makeText(context.getApplicationContext(), R.string.friend_invate_no_app,Toast.LENGTH_SHORT).show();
				}else{
					DialogInterface.OnClickListener lis = new DialogInterface.OnClickListener(){
	
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which indexes objects, which the adapter shows in the same order, so
							// the tapped row maps back through its label to the ResolveInfo.
							// createShare sends only content as the text.
							createShare(title, content, appInfo.get(objects.get(which).name));
							dialog.cancel();
						}
						
					};
					new AlertDialog.Builder(context).setTitle(R.string.friend_invite_send_via).setAdapter(new MyAdapter(context, R.layout.listitem_invite_more,objects), lis).show();
				}
			} else {
				Toast.makeText(context.getApplicationContext(), R.string.friend_invate_no_app, Toast.LENGTH_SHORT)
						.show();
			}
	}
	
	/**
	 * Inflates a fresh row on every call without reusing convertView. It puts the label into
	 * android.R.id.text1 and the icon into R.id.icon, so the row layout needs both views.
	 */
	class MyAdapter extends ArrayAdapter<InviteElement>{

		int res;
		Context context;
		public MyAdapter(Context context, int resource, List<InviteElement> objects) {
			super(context, resource, objects);
			this.res = resource;
			this.context = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);   
			convertView = inflater.inflate(res, null);
			// Colour 0 is fully transparent, which leaves the dialog's own background showing.
			convertView.setBackgroundColor(0);
			InviteElement body = getItem(position);
			TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
			textView.setTextColor(Color.DKGRAY);
			textView.setText(body.name);
			ImageView iv = (ImageView) convertView.findViewById(R.id.icon);
			iv.setImageDrawable(body.icon);
			
			return convertView;
		}
		
	}
	
	private  List<ResolveInfo> getShareTargets() {  
		// Finds activities that accept ACTION_SEND with text/plain in the default category; these
		// are the candidates for the dialog.
		Intent  shareIntent = new Intent(Intent.ACTION_SEND,null);  
		shareIntent.addCategory(Intent.CATEGORY_DEFAULT);  
		shareIntent.setType("text/plain");  
		PackageManager pm = context.getPackageManager();  
		return pm.queryIntentActivities(shareIntent,0);  
	}
	
	private  List<ResolveInfo> getResolveInfoByType(InviteElement element) {  
		// Uses the element's own action and type with no category, so it can match more activities
		// than getShareTargets does.
		Intent  shareIntent = new Intent(element.action,null);  
		shareIntent.setType(element.type);  
		PackageManager pm = context.getPackageManager();  
		return pm.queryIntentActivities(shareIntent,0);
	}
	
	
	private void createShare(String title,String content, ResolveInfo appInfo){
		try{
	        Intent shareIntent = new Intent(Intent.ACTION_SEND);
	        // The explicit component targets exactly the chosen activity. FLAG_ACTIVITY_NEW_TASK
	        // allows a start from a non-Activity context. Any failure is only printed.
	        shareIntent.setComponent(new ComponentName(appInfo.activityInfo.packageName,appInfo.activityInfo.name));
	        shareIntent.setType("text/plain");
	        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
	        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        context.startActivity(shareIntent); 
	    }catch (Exception e) {
           e.printStackTrace();
        }
    }
	
	private void doInvite(InviteElement element) {
		// Empty title and content are filled from resources and written back to the singleton, so
		// later invites keep these defaults.
		if (TextUtils.isEmpty(content)) {
			content = context.getString(R.string.friend_invite_text);
		}

		if (TextUtils.isEmpty(title)) {
			title = context.getString(R.string.friend_invite_subject);
		}

		// With no sdk, a package name sends the text straight to that package, and otherwise a
		// chooser opens. With an sdk, the activity class named by sdk is started inside this app.
		if (TextUtils.isEmpty(element.sdk)) {
			if(!TextUtils.isEmpty(element.packageName)){
				Intent intent = new Intent(element.action, null);
				intent.setType(element.type);

				// Restricting resolution to one package makes startActivity throw when that app is
				// absent; the catch turns this into a toast.
				intent.setPackage(element.packageName);
				intent.putExtra(Intent.EXTRA_TEXT, content);

				try {
					context.startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(context, context.getString(R.string.friend_invite_app_uninstall, element.name), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}else{
				Intent intent = new Intent(element.action, null);
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
				intent.putExtra(Intent.EXTRA_TEXT, content);
				// Adds the "sms_body" extra next to the standard extras, for SMS apps that read
				// the text from there.
				intent.putExtra("sms_body", content);
				if (!TextUtils.isEmpty(element.type)) {
					intent.setType(element.type);
				}
				try {
					context.startActivity(Intent.createChooser(intent, context.getString(R.string.friend_invite_send_via)));
				} catch (Exception e) {
					Toast.makeText(context, context.getString(R.string.friend_invite_app_uninstall, element.name), Toast.LENGTH_LONG).show();
				}
			}
		} else {
			try{
				// sdk must hold a fully qualified class name. Only ClassNotFoundException is
				// caught, so other start failures propagate.
				Intent intent =  new Intent(context, Class.forName(element.sdk));  
				context.startActivity(intent);
			}catch(ClassNotFoundException e){
				Toast.makeText(context, "请检查"+element.name+"的SDK类路径是否正确!", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}

	
	int getScreenOrientation(){
		return screenOrientation;
	}

	public Locale getLocale() {
		return mLocale;
	}
}
