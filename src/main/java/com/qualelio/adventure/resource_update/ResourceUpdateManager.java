/*
 * Decides whether local resources match the server's file list, and downloads the files that
 * differ. Construction fetches the server's data.json and reads the local one, recording whether
 * each exists. isNeedUpdate compares the two lists; doUpdate downloads missing or changed files
 * and then saves the server list as the new local list. isLoadedResInfo controls reuse: the
 * singleton accessor rebuilds the manager, reloading both lists, unless the last load succeeded
 * and a check that followed it found an update was needed.
 */
package com.qualelio.adventure.resource_update;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源更新管理器 单例
 *
 */
public class ResourceUpdateManager {

    /**单例*/
    private static ResourceUpdateManager resourceUpdateManager;

    /**本地资源信息Json*/
    private JSONObject localJsonObject;

    /**网络资源信息Json*/
    private JSONObject netJsonObject;

    /**网络资源信息Json文件数组*/
    private JSONArray netJsonArray;

    /**是否存在本地资源文件*/
    private boolean isExistLocalResInfo = true;

    /**是否存在网络资源文件*/
    private boolean isExitNetResInfo = true;

    /**资源信息已加载，可供这次检查及其后的更新使用；否则下次取单例时重新加载*/
    private boolean isLoadedResInfo = false;

    /**资源更新回调*/
    private ResourceUpdateCallBack.UpdateCallBack mResourceUpdateCallBack;

    /**
     * 构造函数
     */
    public ResourceUpdateManager(){
        // If loading throws, for example because the server reply is error text rather than JSON,
        // the flag stays false and the next accessor call builds a fresh manager and retries.
        try {
            setJsonObject();
            isLoadedResInfo = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 单例
     * @return
     */
    public static ResourceUpdateManager getResourceUpdateManagerInstance(){
        // A manager is reused only while its lists are still loaded. isNeedUpdate and doUpdate
        // clear the flag, so later calls reload both lists.
        if(resourceUpdateManager == null || !resourceUpdateManager.isLoadedResInfo){
            resourceUpdateManager = new ResourceUpdateManager();
        }
        return resourceUpdateManager;
    }

    /**
     * 是否需要更新
     * @return
     * @throws Exception
     */
    public int isNeedUpdate() throws Exception{

        int result = Constants.NOT_NEED_UPDATE_CODE;
        // Cleared first so that an exception thrown during the comparison leaves the manager
        // marked for reload.
        isLoadedResInfo = false;

        // With no server list, or with full_package equal to 0, the result stays
        // NOT_NEED_UPDATE_CODE.
        if(isExitNetResInfo ) { //存在网络资源文件
            if(isExistLocalResInfo){       //存在本地资源文件

                //检查所有文件
                result = doCheckAll();

            }else{             //不存在本地资源文件
                // Without a local data.json every server file counts as missing, so no file is
                // checked.
                result = Constants.NEED_UPDATE_CODE;
            }
        }
        // Keeping the lists only when an update is needed lets the following doUpdate work from
        // the same server list that was checked.
        isLoadedResInfo = result == Constants.NEED_UPDATE_CODE;   //需要更新时，更新沿用这次加载的资源信息
        return result;
    }

    /**
     * 资源更新部分文件检查
     * @return
     * @throws Exception
     */
    public int doCheckPart() throws Exception{

        // Returns at the first file that is missing or changed. A file whose hash is in the local
        // list is rehashed from disk only when its entry has verify set to yes; otherwise being
        // listed is enough.
        int result = Constants.NEED_UPDATE_CODE;

        for(int i=0; i<netJsonArray.length(); i++){
                JSONObject tempJsonObject = (JSONObject) netJsonArray.get(i);
                String netHash = tempJsonObject.getString("hash");
                String netName = tempJsonObject.getString("name");
                String netCheck = tempJsonObject.getString("verify");
                boolean isContainFile = isContainFile(netHash);
                if(isContainFile) {
                    //是否需要对文件进行完整性检测
                    if ("yes".equals(netCheck)) {
                        String newLocalHash = Util.getFileSha1(ResourceUpdate.getInstance().getmFilePath(), netName);
                        if (!netHash.equals(newLocalHash)) {   //比较 有一个文件不一样就需要跟新
                            return result;
                        }
                    }
                }else{      //有一个文件不存在，就需要跟新
                    return result;
                }
        }

        // Reached only when every entry passed, which includes an empty files array.
        return Constants.NOT_NEED_UPDATE_CODE;
    }



    /**
     * 资源更新两个文件比较全部检查
     * @return
     * @throws Exception
     */
    public int doCheckAll() throws Exception{

        // Like doCheckPart, but every listed file is rehashed from disk. Example: the server lists
        // a.png with hash h1 and the local list holds h1, but the file on disk hashes to h2, so
        // the result is NEED_UPDATE_CODE. A listed file missing from disk makes getFileSha1 throw.
        int result = Constants.NEED_UPDATE_CODE;

        for(int i=0; i<netJsonArray.length(); i++){
            JSONObject tempJsonObject = (JSONObject) netJsonArray.get(i);
            String netHash = tempJsonObject.getString("hash");
            String netName = tempJsonObject.getString("name");
            boolean isContainFile = isContainFile(netHash);
            if(isContainFile){
                //检测完整性
                String newLocalHash = Util.getFileSha1(ResourceUpdate.getInstance().getmFilePath(), netName);
                if (!netHash.equals(newLocalHash)) {   //比较 有一个文件不一样就需要跟新
                    return result;
                }
            }else{      //有一个文件不存在，就需要跟新
                return result;
            }
        }

        return Constants.NOT_NEED_UPDATE_CODE;
    }

    /**
     * 资源更新
     * @param pResourceUpdateCallBack 资源更新回调
     * @return
     * @throws Exception
     */
    public int doUpdate(ResourceUpdateCallBack.UpdateCallBack pResourceUpdateCallBack) throws Exception{

        int result = Constants.UPDATE_FAIL_CODE;

        // Stored so that the download helpers can report progress through it.
        mResourceUpdateCallBack = pResourceUpdateCallBack;
        isLoadedResInfo = false;        //更新后本地资源信息已变，下次检查重新加载

        if(!isExistLocalResInfo){       //不存在本地资源文件，下载全部文件
            result = doUpdateAll();
        }else{

            //完整比较更新
            result = doUpdateCheckAll();
        }
        return result;
    }

    /**
     * 检查资源存在性资源更新
     * @return
     * @throws Exception
     */
    public int doUpdateCheckPart() throws Exception{

        // Same walk as doUpdateCheckAll, but a file already listed locally is rehashed and
        // replaced only when its entry has verify set to yes.
        for(int i=0; i<netJsonArray.length(); i++){
            JSONObject tempJsonObject = (JSONObject) netJsonArray.get(i);
            String netHash = tempJsonObject.getString("hash");
            String netName = tempJsonObject.getString("name");
            String netCheck = tempJsonObject.getString("verify");
            boolean isContainFile = isContainFile(netHash);
            if(isContainFile){

                //是否需要对文件进行完整性检测
                if("yes".equals(netCheck)) {

                    String newLocalHash = Util.getFileSha1(ResourceUpdate.getInstance().getmFilePath(), netName); //本地 新哈希
                    if (!netHash.equals(newLocalHash)) {   //比较 有一个文件不一样就需要跟新
                        //更新本地文件
                        int netStatus = Util.downloadFile(ResourceUpdate.getInstance().getmUpdateServer(),  //服务器地址
                                netHash,                             //网络Hash
                                Constants.RES_TEMP_NAME,             //临时保存的文件名
                                ResourceUpdate.getInstance().getmFilePath(),                           //SD卡地址
                                ResourceUpdate.getInstance().getTimeout(),                             //超时时间
                                ResourceUpdate.getInstance().getReconnectTimes(),                      //重新连接次数
                                mResourceUpdateCallBack);

                        if (netStatus != 0) {           //下载失败
                            return Constants.NET_ERROR_CODE;
                        }
                        //下载成功 删除原始本地文件 重命名新下载的文件
                        Util.deleteFile(ResourceUpdate.getInstance().getmFilePath(), netName);
                        // The new copy is downloaded to RES_TEMP and swapped in only after the
                        // download succeeds, so a failed download leaves the old file in place.
                        Util.renameFile(ResourceUpdate.getInstance().getmFilePath(), Constants.RES_TEMP_NAME, netName);

                    }
                }
            }else{          // 如果本地不存在文件

                //更新本地文件
                int netStatus = Util.downloadFile(ResourceUpdate.getInstance().getmUpdateServer(),   //服务器地址
                        netHash,                             //网络Hash 下载后作为文件名
                        netName,                             //网络路径名如 texture/sprites/scene/35200/11735200.png
                        ResourceUpdate.getInstance().getmFilePath(),                           //SD卡地址
                        ResourceUpdate.getInstance().getTimeout(),                             //超时时间
                        ResourceUpdate.getInstance().getReconnectTimes(),                      //重新连接次数
                        mResourceUpdateCallBack);
                if(netStatus != 0){     //下载网络资源失败 注意需要考虑部分下载成功失败的情况
                    return Constants.NET_ERROR_CODE;
                }
            }
        }

        //下载到本地 作为新配置文件
        String newResInfoString = netJsonObject.toString();
        // The list is written last. If an update stops at a failed download, files downloaded
        // before it stay and the old local list stays, so the next check compares again.
        Util.writeSdcard(ResourceUpdate.getInstance().getmFilePath(), Constants.FILE_LIST_NAME, newResInfoString);

        return Constants.UPDATE_SUCCESS_CODE;
    }

    /**
     * 检查所有文件存在性和完整性并更新
     * @return
     * @throws Exception
     */
    public int doUpdateCheckAll() throws Exception{

        // For each server entry whose hash is in the local list, the file on disk is rehashed and
        // replaced if it differs; an entry not in the local list is downloaded straight to its
        // name. Example: local list {h1}, server list {a=h1, b=h2}: a is rehashed and b is
        // downloaded as b.
        for(int i=0; i<netJsonArray.length(); i++){

            JSONObject tempJsonObject = (JSONObject) netJsonArray.get(i);
            String netHash = tempJsonObject.getString("hash");
            String netName = tempJsonObject.getString("name");
            boolean isContainFile = isContainFile(netHash);
            int netStatus = Constants.UPDATE_FAIL_CODE;

            if(isContainFile) {

                //检查完整性更新
                String newLocalHash = Util.getFileSha1(ResourceUpdate.getInstance().getmFilePath(), netName); //本地 新哈希
                if (!netHash.equals(newLocalHash)) {   //比较 有一个文件不一样就需要跟新

                    //更新本地文件
                    netStatus = Util.downloadFile(ResourceUpdate.getInstance().getmUpdateServer(),  //服务器地址
                            netHash,                             //网络Hash
                            Constants.RES_TEMP_NAME,             //临时保存的文件名
                            ResourceUpdate.getInstance().getmFilePath(),                           //SD卡地址
                            ResourceUpdate.getInstance().getTimeout(),                             //超时时间
                            ResourceUpdate.getInstance().getReconnectTimes(),                      //重新连接次数
                            mResourceUpdateCallBack);

                    if (netStatus != 0) {           //下载失败
                        return Constants.NET_ERROR_CODE;
                    }
                    //下载成功 删除原始本地文件 重命名新下载的文件
                    Util.deleteFile(ResourceUpdate.getInstance().getmFilePath(), netName);
                    Util.renameFile(ResourceUpdate.getInstance().getmFilePath(), Constants.RES_TEMP_NAME, netName);

                }
            }else{          // 如果本地不存在文件

                //更新本地文件
                netStatus = Util.downloadFile(ResourceUpdate.getInstance().getmUpdateServer(),   //服务器地址
                        netHash,                             //网络Hash 下载后作为文件名
                        netName,                             //网络路径名如 texture/sprites/scene/35200/11735200.png
                        ResourceUpdate.getInstance().getmFilePath(),                           //SD卡地址
                        ResourceUpdate.getInstance().getTimeout(),                             //超时时间，单位毫秒
                        ResourceUpdate.getInstance().getReconnectTimes(),                      //重新连接次数
                        mResourceUpdateCallBack);

                if(netStatus != 0){     //下载网络资源失败 注意需要考虑部分下载成功失败的情况
                    return Constants.NET_ERROR_CODE;
                }
            }
        }

        //下载到本地 作为新配置文件
        String newResInfoString = netJsonObject.toString();
        Util.writeSdcard(ResourceUpdate.getInstance().getmFilePath(), Constants.FILE_LIST_NAME, newResInfoString);

        return Constants.UPDATE_SUCCESS_CODE;
    }

    /**
     * 全部资源下载 可以初次调用
     * @return 下载结果 更新成功/网络错误
     * @throws Exception
     */
    public int doUpdateAll() throws Exception{

        // Used when there is no local data.json. Every entry is downloaded straight to its name,
        // without hashing, overwriting any file already there, and the first failure returns
        // NET_ERROR_CODE.
        int netStatus = Constants.UPDATE_FAIL_CODE;

        Log.e("ResourceUpdateManger","--" + "219" + "-- = " + netJsonArray.length());
        for(int i=0; i<netJsonArray.length(); i++){
            JSONObject tempJsonObject = (JSONObject) netJsonArray.get(i);
            String netName = tempJsonObject.getString("name");
            String netHash = tempJsonObject.getString("hash");
            Log.e("e", ResourceUpdate.getInstance().getmFilePath());
            Log.e("ResourceUpdateManger","--" + "224" + "-- = " + ResourceUpdate.getInstance().getmFilePath());
            netStatus = Util.downloadFile(ResourceUpdate.getInstance().getmUpdateServer(),   //服务器地址
                        netHash,                             //网络Hash 下载后作为文件名
                        netName,                             //网络路径名如 texture/sprites/scene/35200/11735200.png
                        ResourceUpdate.getInstance().getmFilePath(), //SD卡地址
                        ResourceUpdate.getInstance().getTimeout(), //超时时间，单位毫秒
                        ResourceUpdate.getInstance().getReconnectTimes(),  //重新连接次数
                        mResourceUpdateCallBack);
                if(netStatus != 0){     //下载网络资源失败 注意需要考虑部分下载成功失败的情况
                    return Constants.NET_ERROR_CODE;
            }
        }

        //下载到本地 作为新配置文件
        String newResInfoString = netJsonObject.toString();
        Util.writeSdcard(ResourceUpdate.getInstance().getmFilePath(), Constants.FILE_LIST_NAME, newResInfoString);

        return Constants.UPDATE_SUCCESS_CODE;
    }

    /**
     * 获得本地和网络JSON
     * @throws Exception
     */
    private void setJsonObject() throws Exception{
        // The list URL is the server base with data.json appended, so the configured URL must end
        // with a path separator.
        String netResInfo = Util.executeHttpGet(ResourceUpdate.getInstance().getmUpdateServer() + Constants.FILE_LIST_NAME,
                ResourceUpdate.getInstance().getTimeout(), ResourceUpdate.getInstance().getReconnectTimes());
        if("fileNotFound".equals(netResInfo)){
            isExitNetResInfo = false;
        }else{
            Log.e("netResInfo", netResInfo);
            // executeHttpGet returns error text instead of throwing. Text that is not JSON makes
            // this constructor throw, which stops loading before either list is set.
            netJsonObject = new JSONObject( netResInfo );
            int full_package = netJsonObject.getInt("full_package");
            if(full_package == 0){
                isExitNetResInfo = false;
            }else{
                // The local list is read only when the server list is usable. If it is absent,
                // isNeedUpdate and doUpdate take their no-local-list paths and never call
                // isContainFile.
                netJsonArray = netJsonObject.getJSONArray("files");
                String localResInfo = Util.readFile(ResourceUpdate.getInstance().getmFilePath(), Constants.FILE_LIST_NAME);
                if(localResInfo == null){
                    isExistLocalResInfo = false;
                }else{
                    localJsonObject = new JSONObject(localResInfo);
                }
            }
        }
    }

    /**
     * 网络资源文件是否存在本地资源文件列表中
     * @param netHash
     * @return
     * @throws JSONException
     */
    private boolean isContainFile(String netHash) throws JSONException{
        // Searches the local list for the hash and returns true at the first match. It returns
        // false once the last entry has been compared, or immediately when the local files array
        // is empty.
        JSONArray tempArray = localJsonObject.getJSONArray("files");
        for(int j=0; j<tempArray.length(); j++){
            String localHash = ((JSONObject) tempArray.get(j)).getString("hash");
            if(netHash.equals(localHash)){
                return true;
            } else if( j == tempArray.length()-1 ){
                return false;
            }
        }
        return false;
    }
}
