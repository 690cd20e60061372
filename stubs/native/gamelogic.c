/*
 * Stand-in for the game's native library libgamelogic.so: it implements each native method that
 * the project's Java classes declare and hands every call, with its arguments, to the engine
 * stand-in's recorder (org.cocos2dx.lib.NativeRecorder.record), which keeps and prints it.
 */
#include <jni.h>

static jobject box_int(JNIEnv *env, jint value)
{
	jclass integer = (*env)->FindClass(env, "java/lang/Integer");
	jmethodID valueOf = (*env)->GetStaticMethodID(env, integer, "valueOf", "(I)Ljava/lang/Integer;");
	return (*env)->CallStaticObjectMethod(env, integer, valueOf, value);
}

static void record(JNIEnv *env, const char *name, int count, jobject *args)
{
	jclass object = (*env)->FindClass(env, "java/lang/Object");
	jobjectArray array = (*env)->NewObjectArray(env, count, object, NULL);
	for (int i = 0; i < count; i++) {
		(*env)->SetObjectArrayElement(env, array, i, args[i]);
	}
	jclass recorder = (*env)->FindClass(env, "org/cocos2dx/lib/NativeRecorder");
	jmethodID method = (*env)->GetStaticMethodID(env, recorder, "record", "(Ljava/lang/String;[Ljava/lang/Object;)V");
	(*env)->CallStaticVoidMethod(env, recorder, method, (*env)->NewStringUTF(env, name), array);
}

/* A call whose arguments are (String, int, String), as the plug-in wrappers send them. */
static void record_sis(JNIEnv *env, const char *name, jstring a, jint b, jstring c)
{
	jobject args[] = { a, box_int(env, b), c };
	record(env, name, 3, args);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_plugin_LoginWrapper_nativeOnLoginResult(JNIEnv *env, jclass cls, jstring className, jint ret, jstring msg)
{
	record_sis(env, "LoginWrapper.nativeOnLoginResult", className, ret, msg);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_plugin_LoginWrapper_nativeOnAntiAddictionResult(JNIEnv *env, jclass cls, jstring className, jint ret, jstring msg)
{
	record_sis(env, "LoginWrapper.nativeOnAntiAddictionResult", className, ret, msg);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_plugin_LoginWrapper_nativeOnFriendListResult(JNIEnv *env, jclass cls, jstring className, jint ret, jstring msg)
{
	record_sis(env, "LoginWrapper.nativeOnFriendListResult", className, ret, msg);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_plugin_PopWrapper_nativeOnPopResult(JNIEnv *env, jclass cls, jstring className, jint code, jstring msg)
{
	record_sis(env, "PopWrapper.nativeOnPopResult", className, code, msg);
}

JNIEXPORT void JNICALL Java_com_qualelio_adventure_WifiReceiver_connected(JNIEnv *env, jclass cls)
{
	record(env, "WifiReceiver.connected", 0, NULL);
}

JNIEXPORT void JNICALL Java_com_qualelio_adventure_WifiReceiver_disConnected(JNIEnv *env, jclass cls)
{
	record(env, "WifiReceiver.disConnected", 0, NULL);
}

JNIEXPORT void JNICALL Java_com_qualelio_adventure_LoginAndroid_onLoginSuccess(JNIEnv *env, jclass cls, jstring userName, jstring uid, jstring session)
{
	jobject args[] = { userName, uid, session };
	record(env, "LoginAndroid.onLoginSuccess", 3, args);
}

JNIEXPORT void JNICALL Java_com_qualelio_adventure_LoginAndroid_onLoginFail(JNIEnv *env, jclass cls, jint errCode, jstring errMsg)
{
	jobject args[] = { box_int(env, errCode), errMsg };
	record(env, "LoginAndroid.onLoginFail", 2, args);
}

JNIEXPORT void JNICALL Java_com_qualelio_adventure_LoginAndroid_onRegisterSuccess(JNIEnv *env, jclass cls, jstring userName, jstring userId)
{
	jobject args[] = { userName, userId };
	record(env, "LoginAndroid.onRegisterSuccess", 2, args);
}

JNIEXPORT void JNICALL Java_com_qualelio_adventure_LoginAndroid_onRegisterFail(JNIEnv *env, jclass cls, jint errCode, jstring errMsg)
{
	jobject args[] = { box_int(env, errCode), errMsg };
	record(env, "LoginAndroid.onRegisterFail", 2, args);
}
