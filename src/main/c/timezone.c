/*
 * LiveActivity.setTimeZone(Context): stores the device's time zone id in the "user_info"
 * preferences under "time_zone", the key DataManager.getTimeZone() reads.
 */
#include <jni.h>

static jobject call(JNIEnv *env, jobject target, const char *name, const char *signature, jobject argument, jobject second) {
    jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, target), name, signature);
    return (*env)->CallObjectMethod(env, target, method, argument, second);
}

JNIEXPORT void JNICALL Java_com_britetro_zoneiptv_ui_live_LiveActivity_setTimeZone(JNIEnv *env, jclass clazz, jobject context) {
    jclass timeZoneClass = (*env)->FindClass(env, "java/util/TimeZone");
    jobject zone = (*env)->CallStaticObjectMethod(env, timeZoneClass,
            (*env)->GetStaticMethodID(env, timeZoneClass, "getDefault", "()Ljava/util/TimeZone;"));
    jobject id = call(env, zone, "getID", "()Ljava/lang/String;", NULL, NULL);

    jmethodID getPreferences = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, context),
            "getSharedPreferences", "(Ljava/lang/String;I)Landroid/content/SharedPreferences;");
    jobject preferences = (*env)->CallObjectMethod(env, context, getPreferences, (*env)->NewStringUTF(env, "user_info"), 0);
    jobject editor = call(env, preferences, "edit", "()Landroid/content/SharedPreferences$Editor;", NULL, NULL);
    editor = call(env, editor, "putString",
            "(Ljava/lang/String;Ljava/lang/String;)Landroid/content/SharedPreferences$Editor;",
            (*env)->NewStringUTF(env, "time_zone"), id);
    jmethodID apply = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, editor), "apply", "()V");
    (*env)->CallVoidMethod(env, editor, apply);
}
