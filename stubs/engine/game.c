/*
 * Stand-in for the game's native engine (libgame), which is not rebuilt here.
 * It binds every native method that the Java side declares, returns a neutral value and logs
 * each call, with its arguments and the calling thread, through android.util.Log under the tag
 * "GameEngine", so that a run and a test both see what reached the engine.
 * Settings (Java system properties): game.aes.key is the AES key NetUtils.fuck() gives (none when
 * unset); game.back.handled=true makes callLuaOnBackPressed answer that the engine took the key.
 * jniChangeCharacter accepts every edit.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static jstring property(JNIEnv *env, const char *name)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, name));
}

static void logCall(JNIEnv *env, const char *fmt, ...)
{
    char msg[4096];
    va_list args;
    va_start(args, fmt);
    int n = vsnprintf(msg, sizeof msg, fmt, args);
    va_end(args);
    if (n < 0 || n >= (int) sizeof msg)
        n = (int) sizeof msg - 1;

    jclass threadClass = (*env)->FindClass(env, "java/lang/Thread");
    jobject thread = (*env)->CallStaticObjectMethod(env, threadClass,
            (*env)->GetStaticMethodID(env, threadClass, "currentThread", "()Ljava/lang/Thread;"));
    jstring name = (jstring) (*env)->CallObjectMethod(env, thread,
            (*env)->GetMethodID(env, threadClass, "getName", "()Ljava/lang/String;"));
    const char *threadName = (*env)->GetStringUTFChars(env, name, NULL);
    snprintf(msg + n, sizeof msg - n, " on %s", threadName);
    (*env)->ReleaseStringUTFChars(env, name, threadName);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "GameEngine"), (*env)->NewStringUTF(env, msg));
}

/* Copies a Java string (or "null") into buf. */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t size)
{
    if (s == NULL) {
        snprintf(buf, size, "null");
        return buf;
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buf;
}

/* Joins a String[] as "a,b,c". */
static const char *strs(JNIEnv *env, jobjectArray a, char *buf, size_t size)
{
    char item[256];
    buf[0] = 0;
    jsize len = a == NULL ? 0 : (*env)->GetArrayLength(env, a);
    for (jsize i = 0; i < len; i++) {
        size_t used = strlen(buf);
        snprintf(buf + used, size - used, "%s%s", i ? "," : "",
                str(env, (jstring) (*env)->GetObjectArrayElement(env, a, i), item, sizeof item));
    }
    return buf;
}

#define NAME(cls, m) Java_com_minelor_spartanwar_##cls##_##m
#define NOARGS(cls, m, label) \
    JNIEXPORT void JNICALL NAME(cls, m)(JNIEnv *env, jclass c) { logCall(env, label "()"); }
#define NOARGS_I(cls, m, label) \
    JNIEXPORT void JNICALL NAME(cls, m)(JNIEnv *env, jobject o) { logCall(env, label "()"); }

/* initJNI and releaseJNI of each class */
NOARGS(utils_common_CommonUtils, initJNI, "CommonUtils.initJNI")
NOARGS(utils_common_CommonUtils, releaseJNI, "CommonUtils.releaseJNI")
NOARGS(utils_audio_AudioEngine, initJNI, "AudioEngine.initJNI")
NOARGS(utils_audio_AudioEngine, releaseJNI, "AudioEngine.releaseJNI")
NOARGS(utils_network_NetUtils, initJNI, "NetUtils.initJNI")
NOARGS(utils_network_NetUtils, releaseJNI, "NetUtils.releaseJNI")
NOARGS(utils_network_ExtHttpConnection, initJNI, "ExtHttpConnection.initJNI")
NOARGS(utils_network_ExtHttpConnection, releaseJNI, "ExtHttpConnection.releaseJNI")
NOARGS(utils_notification_NotificationUtils, initJNI, "NotificationUtils.initJNI")
NOARGS(utils_notification_NotificationUtils, releaseJNI, "NotificationUtils.releaseJNI")
NOARGS(utils_input_TextInput, initJNI, "TextInput.initJNI")
NOARGS(utils_input_TextInput, releaseJNI, "TextInput.releaseJNI")
NOARGS(utils_store_StoreUtils, initJNI, "StoreUtils.initJNI")
NOARGS(utils_store_StoreUtils, releaseJNI, "StoreUtils.releaseJNI")
NOARGS(utils_socail_SoCailUtils, initJNI, "SoCailUtils.initJNI")

/* CommonUtils */
NOARGS(utils_common_CommonUtils, callLuaOnPause, "CommonUtils.callLuaOnPause")
NOARGS(utils_common_CommonUtils, callLuaOnResume, "CommonUtils.callLuaOnResume")

JNIEXPORT void JNICALL NAME(utils_common_CommonUtils, callLuaHandleWebViewURL)(JNIEnv *env, jclass c, jstring url)
{
    char a[1024];
    logCall(env, "CommonUtils.callLuaHandleWebViewURL(%s)", str(env, url, a, sizeof a));
}

JNIEXPORT void JNICALL NAME(utils_common_CommonUtils, callLuaOnAlertViewCanceled)(JNIEnv *env, jclass c, jint id)
{
    logCall(env, "CommonUtils.callLuaOnAlertViewCanceled(%d)", id);
}

JNIEXPORT jboolean JNICALL NAME(utils_common_CommonUtils, callLuaOnBackPressed)(JNIEnv *env, jclass c)
{
    char a[16];
    jboolean handled = strcmp(str(env, property(env, "game.back.handled"), a, sizeof a), "true") == 0;
    logCall(env, "CommonUtils.callLuaOnBackPressed() = %s", handled ? "true" : "false");
    return handled;
}

JNIEXPORT void JNICALL NAME(utils_common_CommonUtils, callRegisterGcmId)(JNIEnv *env, jclass c, jstring id)
{
    char a[1024];
    logCall(env, "CommonUtils.callRegisterGcmId(%s)", str(env, id, a, sizeof a));
}

/* NetUtils */
JNIEXPORT jstring JNICALL NAME(utils_network_NetUtils, fuck)(JNIEnv *env, jclass c)
{
    logCall(env, "NetUtils.fuck()");
    return property(env, "game.aes.key");
}

/* ExtHttpConnection: the engine's callbacks */
JNIEXPORT void JNICALL NAME(utils_network_ExtHttpConnection, jniCallLuaBinaryCallback)(JNIEnv *env, jobject o, jint id, jbyteArray bytes)
{
    logCall(env, "ExtHttpConnection.jniCallLuaBinaryCallback(%d, %d bytes)", id, bytes ? (*env)->GetArrayLength(env, bytes) : 0);
}

JNIEXPORT void JNICALL NAME(utils_network_ExtHttpConnection, jniCallLuaDownloadCallback)(JNIEnv *env, jobject o, jint id, jstring path)
{
    char a[1024];
    logCall(env, "ExtHttpConnection.jniCallLuaDownloadCallback(%d, %s)", id, str(env, path, a, sizeof a));
}

JNIEXPORT void JNICALL NAME(utils_network_ExtHttpConnection, jniCallLuaErrorCallback)(JNIEnv *env, jobject o, jint id, jstring error)
{
    char a[2048];
    logCall(env, "ExtHttpConnection.jniCallLuaErrorCallback(%d, %s)", id, str(env, error, a, sizeof a));
}

JNIEXPORT void JNICALL NAME(utils_network_ExtHttpConnection, jniCallLuaJsonCallback)(JNIEnv *env, jobject o, jint id, jstring json)
{
    char a[2048];
    logCall(env, "ExtHttpConnection.jniCallLuaJsonCallback(%d, %s)", id, str(env, json, a, sizeof a));
}

JNIEXPORT void JNICALL NAME(utils_network_ExtHttpConnection, jniCallLuaProgressCallback)(JNIEnv *env, jobject o, jfloat percentage, jbyteArray bytes)
{
    logCall(env, "ExtHttpConnection.jniCallLuaProgressCallback(%.1f, %d bytes)", percentage, bytes ? (*env)->GetArrayLength(env, bytes) : 0);
}

JNIEXPORT void JNICALL NAME(utils_network_ExtHttpConnection, jniCallLuaTextCallback)(JNIEnv *env, jobject o, jint id, jstring text)
{
    char a[2048];
    logCall(env, "ExtHttpConnection.jniCallLuaTextCallback(%d, %s)", id, str(env, text, a, sizeof a));
}

JNIEXPORT void JNICALL NAME(utils_network_ExtHttpConnection, jniLuaLError)(JNIEnv *env, jobject o, jstring error)
{
    char a[1024];
    logCall(env, "ExtHttpConnection.jniLuaLError(%s)", str(env, error, a, sizeof a));
}

/* TextInput */
NOARGS_I(utils_input_TextInput, jniBeginEditing, "TextInput.jniBeginEditing")
NOARGS_I(utils_input_TextInput, jniDidChange, "TextInput.jniDidChange")
NOARGS_I(utils_input_TextInput, jniEndEditing, "TextInput.jniEndEditing")
NOARGS_I(utils_input_TextInput, jniNotifyKeyboardHidden, "TextInput.jniNotifyKeyboardHidden")

JNIEXPORT jboolean JNICALL NAME(utils_input_TextInput, jniChangeCharacter)(JNIEnv *env, jobject o, jstring part, jint pos, jint end)
{
    char a[1024];
    logCall(env, "TextInput.jniChangeCharacter(%s, %d, %d) = true", str(env, part, a, sizeof a), pos, end);
    return JNI_TRUE;
}

/* StoreUtils */
NOARGS(utils_store_StoreUtils, stopLoading, "StoreUtils.stopLoading")

JNIEXPORT void JNICALL NAME(utils_store_StoreUtils, productDataReceived)(JNIEnv *env, jclass c, jobjectArray ids, jobjectArray prices)
{
    char a[2048], b[2048];
    logCall(env, "StoreUtils.productDataReceived([%s], [%s])", strs(env, ids, a, sizeof a), strs(env, prices, b, sizeof b));
}

JNIEXPORT void JNICALL NAME(utils_store_StoreUtils, verifyGPV3Purchase)(JNIEnv *env, jclass c, jstring token, jstring product, jstring data)
{
    char a[512], b[1024], d[1024];
    logCall(env, "StoreUtils.verifyGPV3Purchase(%s, %s, %s)", str(env, token, a, sizeof a),
            str(env, product, b, sizeof b), str(env, data, d, sizeof d));
}

/* SoCailUtils */
static void loginResult(JNIEnv *env, const char *label, jboolean ok, jstring id, jstring name, jstring token)
{
    char a[256], b[256], d[1024];
    logCall(env, "SoCailUtils.%s(%s, %s, %s, %s)", label, ok ? "true" : "false", str(env, id, a, sizeof a),
            str(env, name, b, sizeof b), str(env, token, d, sizeof d));
}

JNIEXPORT void JNICALL NAME(utils_socail_SoCailUtils, onFBLoginSucess)(JNIEnv *env, jclass c, jboolean ok, jstring id, jstring name, jstring token)
{
    loginResult(env, "onFBLoginSucess", ok, id, name, token);
}

JNIEXPORT void JNICALL NAME(utils_socail_SoCailUtils, onGPLoginSucess)(JNIEnv *env, jclass c, jboolean ok, jstring id, jstring name, jstring token)
{
    loginResult(env, "onGPLoginSucess", ok, id, name, token);
}
