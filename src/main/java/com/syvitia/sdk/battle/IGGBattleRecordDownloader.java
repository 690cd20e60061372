package com.syvitia.sdk.battle;

import android.util.Log;

import com.syvitia.sdk.IGGStorage;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGService;

import java.io.File;

/**
 * use IGGBattleRecordFacade download method.
 * <br>
 * <br>IGGBattleRecord record file Download class
 */
public class IGGBattleRecordDownloader {
	
    private static String TAG = "IGGBattleRecordDownloader";
    private String httpUrl = "";
    private String gameId = "";
	/**
	 * record file download status
	 *
	 */
	public interface IGGBattleRecordDownloaderListener{
		/**
		 * record file download success 
		 * @param recordFIle
		 */
		public void onDownloadFinished(IGGBattleRecord recordFIle);
		
		/**
		 * record file download fail
		 * @param uniqueName  unique name
		 * @param errorCode errorCode
		 * @param errorMessage errorMessage
		 */
		public void onDownloadFailed(String uniqueName,int errorCode,String errorMessage);
	}
	
	
	/**
     * IGGBattleRecordDownloader Constructor instance
     * @param storage IGGSDK storage used to build the API URL
     * @param gameId IGGBattleRecordFacade Gid
     */
    public IGGBattleRecordDownloader(String gameId,IGGStorage storage){
        // The endpoint is resolved once here, so a later change to the storage does not affect
        // this instance.
        this.httpUrl = storage.getAPIURL("pull.php");
        this.gameId = gameId;
    }
    
    /**
     * Download record file method
     * @param uniqueName  File name can only download when you know
     * @param targetDirectory  Target directory
     * @param recordDownloaderListener  record file download status
     */
    public void download(final String uniqueName,String targetDirectory,final IGGBattleRecordDownloaderListener recordDownloaderListener){
        // The unique name and game ID are appended to the query string as given, with no URL
        // encoding.
        String requestUrl = this.httpUrl + "?video="+uniqueName+"&g_id="+this.gameId;
    	Log.i(TAG, requestUrl);
        new IGGService().DownloadFileRequest(requestUrl, uniqueName,targetDirectory, new IGGService.DownloadRequestListener() {
			
			@Override
			public void onDownloadRequestFinished(IGGError error, String responseString,File target) {
				// Error code 101 marks a transport failure; getOriginal never returns null, so the
				// message lookup cannot throw here.
				if(error.isOccurred()){
					recordDownloaderListener.onDownloadFailed(uniqueName, 101, error.getOriginal().getMessage());
				}else{
					// A download counts as done only when the service reports the exact text
					// "success"; anything else, including null, goes to onDownloadFailed with code
					// 102.
					if(responseString != null && responseString.equals("success")){
						recordDownloaderListener.onDownloadFinished(new IGGBattleRecord(target));
					}else{
						recordDownloaderListener.onDownloadFailed(uniqueName, 102, responseString);
					}
				}
			}
		});
    }
}
