/* Stand-in for libhsb, the native library behind com.cyvalor.libs.jnilib (see README). */
#include "common.h"

#define JNI(name) JNICALL Java_com_cyvalor_libs_jnilib_##name

JNIEXPORT jint JNI(getCpuCount)(JNIEnv *env, jclass c) { return (jint) sysconf(_SC_NPROCESSORS_ONLN); }

/* A cache key derived from the private key and the content (FNV-1a over both). */
JNIEXPORT jstring JNI(getData2)(JNIEnv *env, jclass c, jstring first, jstring second) {
    unsigned long long h = 1469598103934665603ULL;
    jstring parts[2] = { first, second };
    for (int i = 0; i < 2; i++) {
        const char *s = (*env)->GetStringUTFChars(env, parts[i], NULL);
        for (const char *p = s; *p; p++) h = (h ^ (unsigned char) *p) * 1099511628211ULL;
        (*env)->ReleaseStringUTFChars(env, parts[i], s);
    }
    char out[17];
    snprintf(out, sizeof(out), "%016llx", h);
    return (*env)->NewStringUTF(env, out);
}

/* The stand-in server's public key, built in from stubs/server; the argument is not read. */
JNIEXPORT jstring JNI(getString64)(JNIEnv *env, jclass c, jstring blob) { return (*env)->NewStringUTF(env, SERVER_KEY); }

/* The device's paths, check and colours are taken and not kept: nothing reads them back. */
JNIEXPORT void JNI(InitPaths)(JNIEnv *env, jclass c, jstring path) { }

JNIEXPORT void JNI(setCheck)(JNIEnv *env, jclass c, jint check) { }

JNIEXPORT void JNI(setColor)(JNIEnv *env, jclass c, jint check, jint color, jint font) { }
