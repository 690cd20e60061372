/*
 * Runs the update check on a background thread and delivers the resulting code to the caller's
 * CheckCallBack on the UI thread. The manager singleton is fetched in the background step because
 * building it downloads the server file list.
 */
package com.qualelio.adventure.resource_update;

import android.os.AsyncTask;

/**
 * 检查是否需要更新的AsynTask
 *
 *
 */
public class CheckUpdateAsynTask extends
        AsyncTask<ResourceUpdateCallBack.CheckCallBack, Object, Integer> {

    /** 回调 */
    private ResourceUpdateCallBack.CheckCallBack mCheckCallBack;

    @Override
    protected Integer doInBackground(ResourceUpdateCallBack.CheckCallBack... params) {
        mCheckCallBack = params[0];
        ResourceUpdateManager resourceUpdateManager = ResourceUpdateManager
                .getResourceUpdateManagerInstance();
        try {
            return resourceUpdateManager.isNeedUpdate();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from loading, comparing or hashing becomes NET_ERROR_CODE, so the
            // callback gets a check code and never an exception.
            return Constants.NET_ERROR_CODE;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        mCheckCallBack.onCheckFinish(result);
    }

}
