/* Stand-in for libobmedor, the native library behind com.utils.libs.jnilib (see README). */
#include "common.h"

#define JNI(name) JNICALL Java_com_utils_libs_jnilib_##name

/* The device's paths, check and colours are taken and not kept: nothing reads them back. */
JNIEXPORT void JNI(setCheck)(JNIEnv *env, jclass c, jint check) { }

JNIEXPORT void JNI(InitPaths)(JNIEnv *env, jclass c, jstring path) { }

JNIEXPORT jstring JNI(getCpuInfo)(JNIEnv *env, jclass c) { return read_cpuinfo(env); }

JNIEXPORT jint JNI(getCpuCount)(JNIEnv *env, jclass c) { return (jint) sysconf(_SC_NPROCESSORS_ONLN); }

JNIEXPORT void JNI(setColor)(JNIEnv *env, jclass c, jint red, jint green, jint blue) { }

JNIEXPORT jstring JNI(getprop)(JNIEnv *env, jclass c, jstring name) { return read_prop(env, name); }
