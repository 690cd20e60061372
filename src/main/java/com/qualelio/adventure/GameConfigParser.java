/*
 * Reads GameConfig.lua from the app's assets line by line and keeps the values of six known global
 * settings, which later calls fetch through the getters. GetInstance hands out one shared object.
 * SetActivity must be called before ParseConfigFile or getSDCardPath, since both use that
 * activity, and ParseConfigFile quietly does nothing without it. Each field keeps its default
 * until a matching line is found, and a later matching line overrides an earlier one.
 */
package com.qualelio.adventure;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class GameConfigParser {
	private String gameConfigFilePath = "GameConfig.lua";
	private Activity gameActivity = null;
	private String channelId = "0";
	private String mainVersion = "0";
	private String packageName  = "com.qualelio.adventure";
	private String netWorkFlag = "";
	private String getServerConfigUrl = "";
	private String launch_stat_urlString = "";
	
	private static GameConfigParser s_instanceConfigParser = null;
	
	private GameConfigParser() { }
	
	/**
	 * Created on the first call; every later call returns the same object, so the activity and
	 * parsed values are shared by all callers.
	 */
	public static GameConfigParser GetInstance() {
		if ( s_instanceConfigParser == null ) {
			s_instanceConfigParser = new GameConfigParser();
		}
		return s_instanceConfigParser;
	}
	
	public void SetActivity(Activity activity) {
		gameActivity = activity;
	}
	
	/**
	 * Builds external storage/Android/data/package/files one level at a time, because mkdir
	 * creates only the last level of a path. Each level is created only if missing, and the path
	 * string is returned at the end.
	 */
	public String getSDCardPath() {
        String SDCardPath = Environment.getExternalStorageDirectory().toString();
        String packageName = gameActivity.getPackageName();
        String toCreate = SDCardPath.concat("/Android");
        File file = new File(toCreate);
        if(!file.exists()){
            file.mkdir();
        }
        toCreate = toCreate.concat("/data");
        file = new File(toCreate);
        if(!file.exists()){
            file.mkdir();
        }
        toCreate = toCreate.concat("/"+packageName);
        file = new File(toCreate);
        if(!file.exists()){
            file.mkdir();
        }
        toCreate = toCreate.concat("/files");
        file = new File(toCreate);
        if(!file.exists()){
            file.mkdir();
        }
        
        return toCreate;
    }
	
	public void ParseConfigFile() {
		if( gameActivity != null ) {
			// 获取Assets
	    	AssetManager am = gameActivity.getAssets();
	    	
	    	// If reading fails partway, settings from the lines already read stay set and the rest
	    	// keep their defaults.
	    	try {
	    		// 读文件
				InputStream inputStream = am.open( this.gameConfigFilePath );
				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
				String thisLine;
				// Each line goes through all six key checks, so a line naming two keys sets both
				// fields to the same value.
				while ( (thisLine=br.readLine()) != null ) {
					this.ParseOneLine(thisLine);
				}
				
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private String GetOneStringValue(String oneLine) {
		// Takes the text between the first and last double quote; for name = "abc" this gives abc.
		int startPos = oneLine.indexOf( '\"' ) + 1;
		int endPos  = oneLine.lastIndexOf( '\"' );
		// With no quote, start is 0 and end is -1. With a single quote, end falls one short of
		// start. Both cases take the unquoted branch.
		if ( endPos < startPos ) {
			// An unquoted value, such as name = 1, is the text after the '=' up to any comment.
			return oneLine.substring( oneLine.indexOf( '=' ) + 1 ).replaceFirst( "--.*", "" ).trim();
		}
		return oneLine.substring( startPos, endPos );
	}
	
	private boolean IsContainsOneString( String thisLine, String containString ) {
		// A line is skipped when the comment marker comes before the key; one after it, in a
		// trailing comment or inside a quoted value, leaves the setting to be read.
		if( thisLine.indexOf("--") != -1 && thisLine.indexOf("--") < thisLine.indexOf( containString ) ) {
			return false;
		}
		else {
			// A key that is absent gives indexOf -1, which is never above a comment position, so
			// this contains check returns false.
			return thisLine.contains( containString );
		}
	}
	
	private void ParseOneLine(String thisLine) {
		Boolean bSuc = IsContainsOneString( thisLine, "G_GameChannelID" );
		if( bSuc ) {
			this.channelId = GetOneStringValue(thisLine);
		}
		bSuc = IsContainsOneString( thisLine, "G_GamePackageName" );
		if( bSuc ) {
			this.packageName = GetOneStringValue(thisLine);
		}
		bSuc = IsContainsOneString( thisLine, "G_GameMainVersion" );
		if( bSuc ) {
			this.mainVersion = GetOneStringValue(thisLine);
		}
		bSuc = IsContainsOneString( thisLine, "G_GameNetWorkFlag" );
		if( bSuc ) {
			this.netWorkFlag = GetOneStringValue(thisLine);
		}
		bSuc = IsContainsOneString( thisLine, "G_GameNetWorkGetServerConfigUrl" );
		if( bSuc ) {
			this.getServerConfigUrl = GetOneStringValue(thisLine);
		}
		bSuc = IsContainsOneString( thisLine, "G_GameLaunchStatConfigUrl" );
		if( bSuc ) {
			this.launch_stat_urlString = GetOneStringValue(thisLine);
		}
	}
	
	public String GetChannelId() {
		return channelId;
	}
	
	public String GetPackageName() {
		return packageName;
	}
	
	public String GetMainVersion() {
		return mainVersion;
	}
	
	public String GetNetWorkFlag() {
		return netWorkFlag;
	}
	
	public String GetServerConfigUrl() {
		return getServerConfigUrl;
	}
	
	public String GetStatUrl() {
		return launch_stat_urlString;
	}
}
