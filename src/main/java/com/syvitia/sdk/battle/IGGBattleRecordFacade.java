package com.syvitia.sdk.battle;

import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGStorage;

public class IGGBattleRecordFacade {
	
	private static String TAG = "IGGBattleRecordFacade";
	private String gameId = "";
    private IGGStorage storage = null;
    
    /**
     * IGGBattleRecordFacade Constructor instance
     * @param gameId Game ID
     * @param storage IGGSDK storage used to build the API URL
     */
    public IGGBattleRecordFacade(String gameId,IGGStorage storage){
    	this.gameId = gameId;
    	this.storage = storage;
    }
    
    /**
     * Takes the game ID and data centre from the shared SDK instance, so that instance must be set
     * up before this constructor runs.
     */
    public IGGBattleRecordFacade(){
    	this.gameId = IGGSDK.sharedInstance().getGameId();
    	this.storage = new IGGStorage(IGGSDK.sharedInstance().getIDC());
     }
    
    /**
     * Battle record file upload methods
     * @param recordFile  record file class
     * @param retryTimes  Upload failure retry times
     * @param upladerListener Batte record file upload result listener
     */
    public void upload(IGGBattleRecord recordFile,int retryTimes,IGGBattleRecordUploader.IGGBattleRecordUpladerListener upladerListener){
    	// A new uploader per call keeps each upload's retry counter separate.
    	IGGBattleRecordUploader recordUploader = new IGGBattleRecordUploader(this.gameId,this.storage);
    	// Validation failures thrown by the uploader are reported to the listener with code 103
    	// instead of being thrown to the caller.
    	try {
    		recordUploader.setRetryTimes(retryTimes);
			recordUploader.upload(recordFile, upladerListener);
		} catch (Exception e) {
			upladerListener.onUplaoadFailed(recordFile, 103, e.getMessage());
			Log.i(TAG, e.getMessage());
		}
    }
    
    /**
     * Battle record file download method
     * @param uniqueName  unique name
     * @param targetDirectory Downloaded files save catalog
     * @param downloaderListener  Download video file result listener
     */
    public void download(String uniqueName,String targetDirectory,IGGBattleRecordDownloader.IGGBattleRecordDownloaderListener downloaderListener){
    	// A new downloader is created per call, so concurrent downloads share no state.
    	IGGBattleRecordDownloader recordDownloader = new IGGBattleRecordDownloader(this.gameId,this.storage);
    	recordDownloader.download(uniqueName, targetDirectory, downloaderListener);
    }
    
    
}
