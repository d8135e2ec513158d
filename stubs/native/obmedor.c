/* Stand-in for libobmedor, the native library behind com.utils.libs.jnilib (see README). */
#include "common.h"

#define JNI(name) JNICALL Java_com_utils_libs_jnilib_##name

JNIEXPORT void JNI(setCheck)(JNIEnv *env, jclass c, jint check) { stored_check = check; }

JNIEXPORT void JNI(InitPaths)(JNIEnv *env, jclass c, jstring path) { store_path(env, path); }

JNIEXPORT jstring JNI(getCpuInfo)(JNIEnv *env, jclass c) { return read_cpuinfo(env); }

JNIEXPORT jint JNI(getCpuCount)(JNIEnv *env, jclass c) { return (jint) sysconf(_SC_NPROCESSORS_ONLN); }

/* The highest and the set clock of core 0, in kHz, from cpufreq. */
static jint read_freq(const char *file) {
    char path[128];
    long khz = 0;
    snprintf(path, sizeof(path), "/sys/devices/system/cpu/cpu0/cpufreq/%s", file);
    FILE *f = fopen(path, "r");
    if (f) {
        if (fscanf(f, "%ld", &khz) != 1) khz = 0;
        fclose(f);
    }
    return (jint) khz;
}

JNIEXPORT jint JNI(getMaxDef)(JNIEnv *env, jclass c) { return read_freq("cpuinfo_max_freq"); }

JNIEXPORT jint JNI(getMaxSet)(JNIEnv *env, jclass c) { return read_freq("scaling_max_freq"); }

JNIEXPORT void JNI(setColor)(JNIEnv *env, jclass c, jint red, jint green, jint blue) {
    stored_color[0] = red;
    stored_color[1] = green;
    stored_color[2] = blue;
}

JNIEXPORT jstring JNI(getprop)(JNIEnv *env, jclass c, jstring name) { return read_prop(env, name); }
