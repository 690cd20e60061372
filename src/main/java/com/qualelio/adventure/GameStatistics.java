/*
 * Reports a game launch. StatGameStart parses the shared config through GameConfigParser and
 * builds a query of URL-encoded channel id, script version, platform, device id, device type and
 * MAC address. It appends that query to the configured launch stat URL and sends it from a
 * background thread. The script version is read from an asset file and cached in a static field
 * once found.
 */
package com.qualelio.adventure;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.qualelio.adventure.resource_update.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.Charset;

public class GameStatistics {
		
	public static final int ANDROID_BUILD_GINGERBREAD = 9;
	/**
	 * Stays null while no version line has been found, so a file without one is read again on
	 * every call.
	 */
	private static String svnVersion = null;
	private static String svnFilePath = "Script/svn_version.lua";
	
	public static void StatGameStart(Activity activity) {
		// All thread operations are allowed on the calling thread; the blocking HTTP request below
		// goes out on a thread of its own.
		if ( Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD ) {
			StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(threadPolicy);
		}
		
		GameConfigParser parser = GameConfigParser.GetInstance();
		parser.SetActivity(activity);
		parser.ParseConfigFile();
		
		String netUrl = parser.GetStatUrl();
				
		// If any lookup or encoding throws, par stays empty and the request goes out as the stat
		// URL followed by a bare question mark.
		String par = "";
		try {
			String channel_id = parser.GetChannelId();
            channel_id = URLEncoder.encode(channel_id, "UTF-8");
            
            String version = GetSvnVersion( activity );
            version = URLEncoder.encode(version, "UTF-8");
            
            String platform = "andorid";
            
            String equdid = LoginAndroid.getDeviceId(activity);
			equdid = URLEncoder.encode(equdid, "UTF-8");
            
			String eqType = LoginAndroid.getDeviceType();
			eqType = URLEncoder.encode(eqType, "UTF-8");
			
			String mac = LoginAndroid.getMacAddress(activity);
			mac = URLEncoder.encode(mac, "UTF-8");
			
            par = "channel=" + channel_id + "&version=" + version + "&platform=" 
            		+ platform + "&equdid=" + equdid + "&eqtype=" + eqType + "&mac=" + mac;
        } catch (Exception e) {
        	
        }
		
        final String requestInfo = netUrl + "?" + par;
        Log.i("gameStat", "requestInfo:" + requestInfo );
        new Thread() {
        	public void run() {
        		try {
        			Util.executeHttpGet( requestInfo, 1000, 5 );
        		} catch (Exception e) {
        			Log.e("gameStat", e.toString());
        		}
        	}
        }.start();
	}
	
	private static String GetSvnVersion( Activity activity ) {
		if( svnVersion != null ) {
			return svnVersion;
		}
		else {
			// 获取Assets
	    	AssetManager am = activity.getAssets();
	    	
	    	try {
	    		// 读文件
				InputStream inputStream = am.open( svnFilePath );
				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
				String thisLine;
				while ( (thisLine=br.readLine()) != null ) {
					// The first non-null result wins, and the remaining lines are not read.
					String result = ParseOneLine(thisLine);
					if( result != null ) {
						svnVersion = result;
						break;
					}
				}
				
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    	
	    	// A missing asset or no matching line yields an empty string, which is then sent as an
	    	// empty version.
	    	if( svnVersion == null ) {
	    		return "";
	    	}
	    	else {
	    		return svnVersion;
	    	}
		}
	}
	
	/**
	 * Takes the first line that has no double dash anywhere and contains svn. A line with a
	 * comment marker is skipped even when the marker follows the value. For svn = "abc" the result
	 * is abc, and null means the caller keeps reading.
	 */
	private static String ParseOneLine( String thisLine ) {
		String result = null;
		int index = thisLine.indexOf("--");
		if( index == -1 ) {
			index = thisLine.indexOf("svn");
			if( index != -1  ) {
				int startPos = thisLine.indexOf( '\"' ) + 1;
				int endPos  = thisLine.lastIndexOf( '\"' );
				if( endPos < startPos ) {
					// An unquoted value, such as svn_version = 4512, is the text after the '='.
					return thisLine.substring( thisLine.indexOf( '=' ) + 1 ).trim();
				}
				result = thisLine.substring( startPos, endPos );
			}
		}
		
		return result;
	}
}
