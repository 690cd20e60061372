/*
 * Runs the new-ticket form. It finds its layout and views by resource name, lets the user pick a
 * feedback type and attach an image, and checks the title and content before sending. Sending
 * takes two steps in a fixed order. The click asks TicketNewService for a ticket id, and once that
 * succeeds MyHandler has the same service create the ticket. It uses the title, message, contact
 * and type held in fields, which are captured at click time except the type. The picked image
 * reaches the service only as a file path set in onActivityResult.
 */
package com.qualelio.android.feedback.control;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelio.android.feedback.common.CommonProgressDialog;
import com.qualelio.android.feedback.common.GlobalVars;
import com.qualelio.android.feedback.common.Util;
import com.qualelio.android.feedback.service.TicketNewService;

import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;

public class TicketNewActivity extends Activity {
	private Button cancel;
	private Button submit;

	/**
	 * Feedback category sent with the ticket: 1, 2 or 3, set by the bugfeedback, consult and
	 * suggest tabs; it starts at 1, the bugfeedback value.
	 */
	private byte feedType = 1;
	/**
	 * Title, JSON message body and contact are captured on submit and read later by MyHandler when
	 * the ticket id reply arrives.
	 */
	private String title;
	private String message;
	private String contact;

	private EditText titleEditText;
	private EditText messageEditText;
	private EditText contactEditText;
	private TicketNewService askOnlineService;
	private TextView bugfeedback;
	private TextView consult;
	private TextView suggest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and every view are resolved by name through getIdentifier against
		// Util.getPackageName, so these names must match the resource names exactly, or
		// findViewById returns null and the listener setup below fails.
		setContentView(getResources().getIdentifier("feedback_ticket_new",
				"layout", Util.getPackageName(TicketNewActivity.this)));
		cancel = (Button) findViewById(getResources().getIdentifier("cancel",
				"id", Util.getPackageName(TicketNewActivity.this)));
		submit = (Button) findViewById(getResources().getIdentifier("submit",
				"id", Util.getPackageName(TicketNewActivity.this)));
		bugfeedback = (TextView) findViewById(getResources().getIdentifier(
				"bugfeedback", "id", Util.getPackageName(TicketNewActivity.this)));
		consult = (TextView) findViewById(getResources().getIdentifier(
				"consult", "id", Util.getPackageName(TicketNewActivity.this)));
		suggest = (TextView) findViewById(getResources().getIdentifier(
				"suggest", "id", Util.getPackageName(TicketNewActivity.this)));
        photoesButton = (ImageView)findViewById(getResources().getIdentifier("photoesButton", "id", Util.getPackageName(TicketNewActivity.this)));
        photo = (ImageView)findViewById(getResources().getIdentifier("photo", "id", Util.getPackageName(TicketNewActivity.this)));
		titleEditText = (EditText) findViewById(getResources().getIdentifier(
				"title", "id", Util.getPackageName(TicketNewActivity.this)));
		messageEditText = (EditText) findViewById(getResources()
				.getIdentifier("message", "id", Util.getPackageName(TicketNewActivity.this)));
		contactEditText = (EditText) findViewById(getResources().getIdentifier(
				"contact", "id", Util.getPackageName(TicketNewActivity.this)));
		// One shared listener serves all six clickable views and tells them apart by id.
		cancel.setOnClickListener(currentOnclickListener);
		submit.setOnClickListener(currentOnclickListener);
		bugfeedback.setOnClickListener(currentOnclickListener);
		consult.setOnClickListener(currentOnclickListener);
		suggest.setOnClickListener(currentOnclickListener);
		
		messageEditText.setHint(GlobalVars.userid+" 问题(500字)");
		photoesButton.setOnClickListener(currentOnclickListener);
		// The service is made once per activity; submit sets its context and handler again before
		// each request.
		askOnlineService = new TicketNewService(TicketNewActivity.this);
	}

	private View.OnClickListener currentOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Ids are resolved by name on every click, the same way as in onCreate, and the chain
			// of ifs below compares view.getId() against each of them.
			final int cancelId = getResources().getIdentifier("cancel", "id",
					Util.getPackageName(TicketNewActivity.this));
			final int submitId = getResources().getIdentifier("submit", "id",
					Util.getPackageName(TicketNewActivity.this));
			final int bugfeedbackId = getResources().getIdentifier(
					"bugfeedback", "id",
					Util.getPackageName(TicketNewActivity.this));
			final int consultId = getResources().getIdentifier("consult", "id",
					Util.getPackageName(TicketNewActivity.this));
			final int suggestId = getResources().getIdentifier("suggest", "id",
					Util.getPackageName(TicketNewActivity.this));
            final int photoesButtonId=getResources().getIdentifier("photoesButton", "id", Util.getPackageName(TicketNewActivity.this));
			if (view.getId() == cancelId) {
				// Cancel still reports RESULT_OK to the caller before closing.
				setResult(Activity.RESULT_OK);
				finish();
			} else if (view.getId() == submitId) {
				title = titleEditText.getText() == null ? ""
						: titleEditText.getText().toString();
				// Builds the message body as a JSON object by hand. channelId and serverId go in
				// as their string form without quotes, while userName and the typed text pass
				// through JSONObject.quote, which adds quotes and escapes characters such as
				// quotes and backslashes. Typed text Hi gives
				// {"channelId":C,"serverId":S,"userName":"N","content":"Hi"}.
				StringBuilder sb = new StringBuilder();
				sb.append("{\"channelId\":" + GlobalVars.channelId);
				sb.append(",\"serverId\":" + GlobalVars.serverId);
				sb.append(",\"userName\":" + JSONObject.quote(GlobalVars.userName));
				sb.append(",\"content\":"
						+ JSONObject.quote(messageEditText.getText().toString()) + "}");
				// An empty content box makes message the empty string instead of the JSON, and the
				// check below turns that into a prompt; text of only spaces still counts as
				// content.
				message = messageEditText.getText().length() == 0 ? "" : sb.toString();
				Log.i("ffff", sb.toString());
				contact = contactEditText.getText() == null ? ""
						: contactEditText.getText().toString();
				// The title is checked first, so with both fields empty only the title prompt
				// shows.
				if ("".equals(title)) {
					Util.myToast(TicketNewActivity.this, "请输入标题", Toast.LENGTH_SHORT);
				} else if("".equals(message)){
					Util.myToast(TicketNewActivity.this, "请输入内容", Toast.LENGTH_SHORT);
				} else {
					new CommonProgressDialog(TicketNewActivity.this);
					CommonProgressDialog.progressDialog.show();
					
					// A handler on the main thread closes the progress dialog after 5000 ms if it
					// is still showing, whether or not the request has finished.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if(CommonProgressDialog.progressDialog.isShowing()) {
								CommonProgressDialog.progressDialog.dismiss();
							}
							
						}
					}, 5000);
					// Context and a fresh MyHandler must be set before doTicketIdRequest, because
					// the ticket itself is only sent when that handler receives MSG_TICKETID_SUC.
					askOnlineService.setContext(TicketNewActivity.this);
					askOnlineService.setHandler(new MyHandler());
					askOnlineService.doTicketIdRequest();					
				}
			} else if (view.getId() == bugfeedbackId) {
				// Each tab gives itself the highlight colour, resets the other two to the plain
				// colour and sets feedType; MyHandler reads the type when the ticket is sent, not
				// at submit.
				bugfeedback.setBackgroundColor(Color.parseColor("#a1a3a6"));
				consult.setBackgroundColor(Color.parseColor("#3e4145"));
				suggest.setBackgroundColor(Color.parseColor("#3e4145"));
				feedType = 1;
			} else if (view.getId() == consultId) {
				bugfeedback.setBackgroundColor(Color.parseColor("#3e4145"));
				consult.setBackgroundColor(Color.parseColor("#a1a3a6"));
				suggest.setBackgroundColor(Color.parseColor("#3e4145"));
				feedType = 2;
			} else if (view.getId() == suggestId) {
				bugfeedback.setBackgroundColor(Color.parseColor("#3e4145"));
				consult.setBackgroundColor(Color.parseColor("#3e4145"));
				suggest.setBackgroundColor(Color.parseColor("#a1a3a6"));
				feedType = 3;
			}else if(view.getId()==photoesButtonId){
		       	   // Opens any app that can return image/jpeg content; the result comes back to
		       	   // onActivityResult with request code 0.
		       	   Intent intent = new Intent(Intent.ACTION_GET_CONTENT);        //选择照片 
		           intent.setType("image/jpeg"); 
		           startActivityForResult(intent, 0);		
			}
		}
	};

	/**
	 * Created on the main thread in onClick, so handleMessage runs there; any message other than
	 * MSG_TICKETID_SUC is ignored and no ticket is sent.
	 */
	class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			// the ticket id request has completed
			if(msg.what == GlobalVars.MSG_TICKETID_SUC) {
				askOnlineService.doTicketNewRequest(feedType, title, message, contact);
			}
		}
		
	}
	
    /**
     * Preview of the picked image and the view that opens the picker, both found in onCreate.
     */
    private ImageView photo,photoesButton;
    
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
          super.onActivityResult(requestCode, resultCode, data); 
          // Any result that carries an Intent is handled; requestCode and resultCode are not
          // checked.
          if (data != null) { 
                          Uri uri = data.getData(); 
                          ContentResolver cr = this.getContentResolver(); 
                          try { 
                                        // Decodes the whole image for the preview, then reads the
                                        // MediaStore DATA column to turn the content uri into a
                                        // file path for the service.
                                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
                                        String[] proj = { MediaStore.Images.Media.DATA }; 
                                        Cursor cursor = cr.query(uri, proj, null, null, null); 
                                        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                        cursor.moveToFirst();
                                        String path = cursor.getString(column_index);
                                        cursor.close();
                                        askOnlineService.setPicPath(path);
                                        photo.setImageBitmap(bitmap); 
                          } catch (FileNotFoundException e) { 
                                        e.printStackTrace(); 
                          } catch (IOException e) { 
                                       e.printStackTrace();
                          } 
                                
           } 
    }
		
}
