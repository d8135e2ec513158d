/* Shared pieces of the C stand-ins for libhsb and libobmedor (see README). */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

/* The processor's facts as the kernel gives them in /proc/cpuinfo. */
static jstring read_cpuinfo(JNIEnv *env) {
    static char buf[65536];
    size_t n = 0;
    FILE *f = fopen("/proc/cpuinfo", "r");
    if (f) {
        n = fread(buf, 1, sizeof(buf) - 1, f);
        fclose(f);
    }
    buf[n] = 0;
    return (*env)->NewStringUTF(env, buf);
}

/* A system property, read through android.os.SystemProperties of the running framework. */
static jstring read_prop(JNIEnv *env, jstring name) {
    jclass props = (*env)->FindClass(env, "android/os/SystemProperties");
    if (props == NULL) {
        (*env)->ExceptionClear(env);
        return (*env)->NewStringUTF(env, "");
    }
    jmethodID get = (*env)->GetStaticMethodID(env, props, "get", "(Ljava/lang/String;)Ljava/lang/String;");
    jobject value = get ? (*env)->CallStaticObjectMethod(env, props, get, name) : NULL;
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        value = NULL;
    }
    return value ? (jstring) value : (*env)->NewStringUTF(env, "");
}
