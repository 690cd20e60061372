/*
 * Checks a battle record file and posts it to the push.php endpoint, retrying up to a set count
 * when an attempt fails. Callers set the count with setRetryTimes and then call upload, which
 * throws on the first rule the file or game id breaks and otherwise hands off to
 * uploadFileRequest. That method sends the file under the form field video with the game id as
 * g_id, and its callback calls the method again while times is below retryTimes. The counter lives
 * on the instance and is shared by every attempt, and the facade builds a new uploader for each
 * call.
 */
package com.syvitia.sdk.battle;

import android.util.Log;

import com.syvitia.sdk.IGGStorage;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGService;

import java.util.HashMap;

/**
 * use IGGBattleRecordFacade upload method.
 * <br>
 * <br>IGGBattleRecord record File upload
 */
public class IGGBattleRecordUploader {
    private static final String TAG = "IGGBattleRecordUplader";
    private String httpUrl = "";
    private String gameId = "";
    /**
     * Number of resends after the first request, so 0 means a single request.
     */
    private int retryTimes = 0;
    /**
     * Counts resends for the current upload and goes back to 0 only when a failure is reported.
     */
    private int times = 0;
    
    /**
     * IGGBattleRecordUploader Constructor instance
     * @param storage IGGSDK storage used to build the API URL
     * @param gameId IGGBattleRecordFacade Gid
     */
    public IGGBattleRecordUploader(String gameId,IGGStorage storage){
        this.httpUrl = storage.getAPIURL("push.php");
        this.gameId = gameId;
    }
    
    /**
     * record file upload status
     *
     */
	public interface IGGBattleRecordUpladerListener{
	
		/**
		 * record file upload Successful
		 * @param recordFile  IGGBattleRecord record file class
		 */
		public void onUploadFinished(final IGGBattleRecord recordFile,int uploadTimes);
		
		/**
		 * record file upload fail
		 * @param recordFile  IGGBattleRecord record file class
		 * @param errorCode errorCode
		 * @param errorMessage  errorMessage
		 */
	    public void onUplaoadFailed(final IGGBattleRecord recordFile,int errorCode,String errorMessage);
	}
    
	/**
     * upload record file method
     * @param recordFile  record file class
     * @param upladerListener  upload record file status
     */
    public void upload(final IGGBattleRecord recordFile,final IGGBattleRecordUpladerListener upladerListener) throws Exception{
    	// The checks run in this order, and the first one that fails throws before any request is
    	// sent; the facade turns that exception into onUplaoadFailed with code 103.
    	if(this.gameId == null || this.gameId.equals("")){
    		Log.e(TAG, "gameId is not null");
    		throw new Exception("gameId is not null");
    	}
    	if(recordFile == null){
    		Log.e(TAG, "recordFile is not null");
    		throw new Exception("recordFile is not null");
    	}
    	
    	if(!recordFile.getLocalFile().exists()){
    		Log.e(TAG, "recordFile is not exists");
    		throw new Exception("recordFile is not exists");
    	}
    	
    	// A base name of 27 characters passes and one of 28 is rejected.
    	if(recordFile.getBaseName().length() > 27){
    		Log.e(TAG, "recordFile name length is greater than 30");
    		throw new Exception("recordFile name length is greater than 30");
    	}
    	// Takes the suffix from the last dot, so replay.tar.gz yields .gz; with no dot,
    	// lastIndexOf returns -1 and substring throws.
    	String fixBaseName = recordFile.getBaseName().substring(recordFile.getBaseName().lastIndexOf("."), recordFile.getBaseName().length());
    	Log.e(TAG, "Filename suffix required"+fixBaseName);
    	if(!fixBaseName.equals(".gz")){
    		Log.e(TAG, "Filename suffix required .gz");
    		throw new Exception("Filename suffix required .gz");
    	}
    	
    	// The limit is 1024*1024 = 1048576 bytes, and a file of exactly that size passes.
    	if(recordFile.getLocalFile().length() > 1024*1024){
    		Log.e(TAG, "recordFile File size is greater than 1M");
    		throw new Exception("recordFile File size is greater than 1M");
    	}
    	this.uploadFileRequest(recordFile,upladerListener);
    }
    
    private void uploadFileRequest(final IGGBattleRecord recordFile,final IGGBattleRecordUpladerListener upladerListener){
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("g_id", this.gameId);
        new IGGService().postFileRequest(this.httpUrl, recordFile.getLocalFile().getPath(), recordFile.uniqueName(), "video", parameters, new IGGService.GeneralRequestListener() {
			
			@Override
			public void onGeneralRequestFinished(IGGError error, Integer statusCode,
					String responseString) {
				// With retryTimes 2, failures at times 0 and 1 each raise the counter and resend,
				// and a third failure at times 2 resets it and reports code 101, so at most three
				// requests go out.
				if(error.isOccurred()){
					if(times < retryTimes){
						Log.i(TAG, "try times:"+times+" network error");
						times++;
						uploadFileRequest(recordFile,upladerListener);
					}else{
						Log.i(TAG, "try times:"+times+" network error");
						times=0;
						upladerListener.onUplaoadFailed(recordFile, 101, error.getOriginal().getMessage());
					}
				}else{
					// Success needs the exact reply of the game id followed by :startupload
					// success, for example 1051:startupload success; any other body, null
					// included, follows the same retry path and ends with code 102.
					if(responseString != null && responseString.equals(gameId+":startupload success")){
						Log.i(TAG, "try times:"+times+" startupload success");
						// Reports the number of requests made, so 1 for a first-try success and 3
						// for a success on the third request.
						upladerListener.onUploadFinished(recordFile,times+1);
					}else{
						if(times < retryTimes){
							Log.i(TAG, "try times:"+times+" server error");
							times++;
							uploadFileRequest(recordFile,upladerListener);
						}else{
							Log.i(TAG, "try times:"+times+" server error");
							times=0;
							upladerListener.onUplaoadFailed(recordFile, 102, responseString);
						}
					}
				}
			}
		});
    }
    
    /**
     * Must be called before upload, because the callback reads this field when it decides whether
     * to resend.
     */
    public void setRetryTimes(int retryTimes) {
		this.retryTimes = retryTimes;
	}
    
    public String getHttpUrl() {
        return httpUrl;
    }
    
    public String getGameId() {
        return gameId;
    }
}
