/*
 * Relays login-plugin results from Java to native code. Each on…Result method captures its
 * arguments and posts a task to the GL thread through PluginWrapper. That task calls the matching
 * native method with the plugin's class name in slash form, so native code receives every result
 * on the GL thread and knows which plugin sent it. The int constants are codes to pass as ret; the
 * strings are messages for the first five.
 */
package org.cocos2dx.plugin;

public class LoginWrapper {
    /**
     * These numbers cross the JNI boundary unchanged as ret, so renumbering one changes what
     * native code receives.
     */
    public static final int LOGIN_SUCCESS       = 0;
    public static final int LOGIN_FAIL          = 1;
    public static final int LOGIN_CANCEL        = 2;
    public static final int LOGIN_TIMEOUT       = 3;
    public static final int LOGIN_NET_ERROR = 4;
    public static final int LOGOUT_IN_GAME      = 5;
    public static final int LOGOUT_SUCCESS      = 6;
    public static final int LOGOUT_FAIL         = 7;
    public static final int PLATFORM_ENTER      = 8;
    public static final int PLATFORM_BACK       = 9;
    public static final int PAUSE_PAGE          = 10;
    public static final int EXIT_PAGE           = 11;
    public static final int ANTIADDICTION_QUERY = 12;
    public static final int REALNAME_REGISTER   = 13;
    public static final int ACCOUNT_SWITCH_SUCCESS = 14;
    public static final int ACCOUNT_SWITCHF_AIL    = 15;

    public static final String LOGIN_SUCCESS_STRING       = "登录成功";
    public static final String LOGIN_FAIL_STRING          = "登录失败";
    public static final String LOGIN_CANCEL_STRING        = "取消登录";
    public static final String LOGIN_TIMEOUT_STRING       = "登录超时";
    public static final String LOGIN_NET_ERROR_STRING = "网络错误";
    
	private static native void nativeOnLoginResult(String className, int ret, String msg);
	private static native void nativeOnAntiAddictionResult(String className, int ret, String msg);
	private static native void nativeOnFriendListResult(String className, int ret, String msg);
    public static void onLoginResult(InterfaceLogin obj, int ret, String msg) {
            final int curRet = ret;
            final String curMsg = msg;
            final InterfaceLogin curAdapter = obj;
            PluginWrapper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Replacing dots gives the JNI-style name, so org.cocos2dx.plugin.Foo
                        // becomes org/cocos2dx/plugin/Foo; a nested class keeps its $ separator.
                        String className = curAdapter.getClass().getName();
                        className = className.replace('.', '/');
                        nativeOnLoginResult(className, curRet, curMsg);
                    }
            });
    }
    
    /**
     * Same GL-thread relay as onLoginResult, for anti-addiction query results.
     */
    public static void onAntiAddictionResult(InterfaceLogin obj, int ret, String msg) {
        final int curRet = ret;
        final String curMsg = msg;
        final InterfaceLogin curAdapter = obj;
        PluginWrapper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    String className = curAdapter.getClass().getName();
                    className = className.replace('.', '/');
                    nativeOnAntiAddictionResult(className, curRet, curMsg);
                }
        });
    }
    
    /**
     * Same relay again, for friend-list results.
     */
    public static void onFriendListResult(InterfaceLogin obj, int ret, String msg) {
        final int curRet = ret;
        final String curMsg = msg;
        final InterfaceLogin curAdapter = obj;
        PluginWrapper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    String className = curAdapter.getClass().getName();
                    className = className.replace('.', '/');
                    nativeOnFriendListResult(className, curRet, curMsg);
                }
        });
}
}
