/*
 * Checks an incident report, picks a collection endpoint from the data center and the SDK family,
 * and posts the report as a form request. The caller learns the result through
 * IncidentListener.onFinished, which gets a success flag, a string code and a message. The codes
 * are 101 to 103 for a missing title, description or type, 105 for a failed request, 106 for a
 * reply that is not a success, and 0 for success.
 */
package com.syvitia.sdk.incident;

import android.os.Build;
import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instant error report. Description of the error message will be uploaded to the server.
 */
public class IGGIncidentCollector {
	protected static String TAG = "IGGIncidentCollector";
	/**
	 * Each check returns before any request is sent, so the first null or empty field decides
	 * which code is reported.
	 */
	public void saveIncident(IGGIncident icident,String b_version_name,IGGSDKConstant.IGGIDC idc,final IncidentListener listener){
        String b_title = icident.getTitle();
        if(b_title == null || b_title.equals("")){
			listener.onFinished(false, "101", "b_title is not null");
			return;
		}
		
		String b_note = icident.getDescription();
		if(b_note == null || b_note.equals("")){
			listener.onFinished(false, "102", "b_note is not null");
			return;
		}
		
		String b_type = icident.getType();
		if(b_type == null || b_type.equals("")){
			listener.onFinished(false, "103", "b_type is not null");
			return;
		}
        
        String url = "";
        // A data center outside the four listed leaves url empty, and the request is still posted
        // to it.
        switch (idc) {
        case TW:
            if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP)
                url = "http://collect.vendor-two.example/bugcollect.php";
            else
                url = "http://collect.tw.vendor-one.example/bugcollect.php";
            break;
        case SND:
            if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP)
                url = "http://collect.snd.vendor-two.example/bugcollect.php";
            else
                url = "http://collect.snd.vendor-one.example/bugcollect.php";
            break;
        case SG:
            if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP)
                url = "http://collect.sg.vendor-two.example/bugcollect.php";
            else
                url = "http://collect.sg.vendor-one.example/bugcollect.php";
            break;
        case NL:
            if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP)
                url = "http://collect.nl.vendor-two.example/bugcollect.php";
            else
                url = "http://collect.nl.vendor-one.example/bugcollect.php";
            break;
        default:
            break;
        }
 
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("g_id",IGGSDK.sharedInstance().getGameId());
        map.put("b_title",b_title);
        map.put("b_note",b_note);
        // The b_type field carries the device model from Build.MODEL, and the incident's own type
        // goes into b_device_mode.
        map.put("b_type",Build.MODEL);
        map.put("b_device_mode",b_type);
        // A null or empty version is sent as an empty string, so the key is always present.
        if(b_version_name != null && !b_version_name.equals(""))
        	map.put("b_version_name",b_version_name);
        else
            map.put("b_version_name","");
        
        
        // b_info is left out entirely when the incident has no encoded data.
        String info = icident.getEncodedData();
        if(info != null)
            map.put("b_info", info);
        
		HashMap<String,String> Extra_fields = icident.getExtraFields();
			
		if(Extra_fields != null){
			// Extra fields are added after the standard ones, so a matching key replaces a
			// standard value; return_format is set after them and always stays json.
			for (String reportKey : Extra_fields.keySet()) {
				map.put(reportKey, Extra_fields.get(reportKey));
			}
		}
        map.put("return_format","json");
        new IGGService().postRequest( url,map,  new IGGService.GeneralRequestListener() {
			
			@Override
			public void onGeneralRequestFinished(IGGError error,
					Integer statusCode, String responseString) {
				if(error.isOccurred()){
					Log.w(TAG, "saveIncident request failed: "+responseString);
		            
		            listener.onFinished(false, "105", responseString);
				}else{
					JSONObject jsonResultObj;
					try {
						jsonResultObj = new JSONObject(responseString);
						// JSONObject.get throws when error_code is absent, and the catch reports
						// that as 106 with an empty message; the value passes when it prints as 1,
						// whether it was sent as a number or as a string.
						Object sys_errors = jsonResultObj.get("error_code");
						if(sys_errors != null && "1".equals(String.valueOf(sys_errors))){
							// On success the code is 0 and the raw reply is passed back as the
							// message.
							listener.onFinished(true, "0", responseString);
						}else{
							listener.onFinished(false, "106", responseString);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listener.onFinished(false, "106", "");
					}
				}
			}
        });
	}
	
	/**
	 * success is true only together with code 0, and error holds the server reply, or an empty
	 * string when the reply did not parse.
	 */
	public interface IncidentListener {
	    public void onFinished(boolean success, String error_code, String error);
	}
}
