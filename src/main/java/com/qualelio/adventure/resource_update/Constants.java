/*
 * Result codes and file names shared by the update classes. Check codes and update codes reuse the
 * same numbers, so 0 means no update needed after a check but success after an update.
 */
package com.qualelio.adventure.resource_update;

/**
 * 常量
 */
public class Constants {

    public static final int NOT_NEED_UPDATE_CODE = 0; // 不需要更新

    public static final int NEED_UPDATE_CODE = 1;  // 需要更新

    public static final int NET_ERROR_CODE = 2; // 网络错误

    public static final int UPDATE_SUCCESS_CODE = 0; // 更新成功

    public static final int UPDATE_FAIL_CODE = 1; // 跟新失败

    public static final String FILE_LIST_NAME = "data.json";

    public static final String RES_TEMP_NAME = "RES_TEMP";

}
