/*
 * Runs a resource update on a background thread and maps the manager's numeric result to one of
 * three callback methods on the UI thread. Progress is reported from inside the download loop, so
 * setCurProgress runs on the background thread, not the UI thread.
 */
package com.qualelio.adventure.resource_update;

import android.os.AsyncTask;

/**
 * 处理资源更新的AsynTask
 *
 *
 */
public class ResourceUpdateAsynTask extends
        AsyncTask<ResourceUpdateCallBack.UpdateCallBack, Object, Integer> {

    /** 资源更新回调 */
    private ResourceUpdateCallBack.UpdateCallBack mResourceUpdateCallBack;

    @Override
    protected Integer doInBackground(ResourceUpdateCallBack.UpdateCallBack... params) {
        mResourceUpdateCallBack = params[0];
        ResourceUpdateManager resourceUpdateManager = ResourceUpdateManager
                .getResourceUpdateManagerInstance();
        try {
            return resourceUpdateManager.doUpdate(mResourceUpdateCallBack);
        } catch (Exception e) {
            e.printStackTrace();
            // An exception anywhere in the update becomes UPDATE_FAIL_CODE, which reaches
            // onUpdateFail.
            return Constants.UPDATE_FAIL_CODE;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        switch (result) {
            case Constants.UPDATE_SUCCESS_CODE:
                mResourceUpdateCallBack.onUpdateSuccess();
                break;
            case Constants.UPDATE_FAIL_CODE:
                mResourceUpdateCallBack.onUpdateFail();
                break;
            case Constants.NET_ERROR_CODE:
                mResourceUpdateCallBack.onNetError();
                break;
            default:
                break;
        }
    }

}
