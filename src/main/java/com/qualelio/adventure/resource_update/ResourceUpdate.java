/*
 * Holds the update settings in a lazily created singleton: storage folder, server base URL,
 * network timeout and retry count. It starts each check or update as a new AsyncTask. init must
 * run before the first check or update, because the manager reads these settings when it loads the
 * file lists. The server URL is used as a prefix, and the list name and each file hash are
 * appended to it directly.
 */
package com.qualelio.adventure.resource_update;

/**
 * 资源更新 单例
 */
public class ResourceUpdate {

    /**单例*/
    private static ResourceUpdate resourceUpdate;

    /**文件保存位置*/
    private String mFilePath;

    /**更新服务器地址*/
    private String mUpdateServer;

    /**网络请求超时时间*/
    private int timeout;

    /**重新连接次数*/
    private int reconnectTimes;

    /**
     * 单例
     * @return
     */
    public static ResourceUpdate getInstance(){
        if(resourceUpdate == null){
            resourceUpdate = new ResourceUpdate();
            return resourceUpdate;
        }else{
            return resourceUpdate;
        }
    }

    /**
     * 初始化
     * @param pFilePath 文件保存路径
     * @param pUpdateUrl 更新服务器URL
     * @param pTimeout 网络请求超时时间
     * @param pReconnectTimes 重新连接次数
     */
    public void init( String pFilePath,
                      String pUpdateUrl,
                      int pTimeout,
                      int pReconnectTimes){
        mFilePath = pFilePath;
        mUpdateServer = pUpdateUrl;
        // The timeout goes to HttpURLConnection's connect and read timeouts, so it is in
        // milliseconds.
        timeout = pTimeout;
        reconnectTimes = pReconnectTimes;
    }

    /**
     * 开始资源更新
     * @param resourceUpdateCallBack
     */
    public void doResourceUpdate( ResourceUpdateCallBack.UpdateCallBack resourceUpdateCallBack){
        ResourceUpdateAsynTask resourceUpdateAsynTask = new ResourceUpdateAsynTask();
        // A new task is created for each call because an AsyncTask instance can be executed only
        // once. The callback reaches the task as its single parameter.
        resourceUpdateAsynTask.execute(resourceUpdateCallBack);
    }

    /**
     * 是否需要资源更新
     * @param pCheckCallBack
     */
    public void isNeedUpdate(ResourceUpdateCallBack.CheckCallBack pCheckCallBack){
        CheckUpdateAsynTask checkUpdateAsynTask = new CheckUpdateAsynTask();
        checkUpdateAsynTask.execute(pCheckCallBack);
    }


    public String getmFilePath() {
        return mFilePath;
    }

    public void setmFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public String getmUpdateServer() {
        return mUpdateServer;
    }

    public void setmUpdateServer(String mUpdateServer) {
        this.mUpdateServer = mUpdateServer;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getReconnectTimes() {
        return reconnectTimes;
    }
}
