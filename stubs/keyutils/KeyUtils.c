/*
 * Stand-in of the missing native library libKeyUtils (KeyUtils.getKeyValue).
 * The real keys are not recovered: getKeyValue(key) returns the environment
 * variable CAIXIANGJI_<key>, or null when it is not set.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_com_solrolio_caixiangji_util_KeyUtils_getKeyValue(JNIEnv *env, jclass cls, jstring key) {
    char name[256];
    const char *k;
    const char *value;
    if (key == NULL) {
        return NULL;
    }
    k = (*env)->GetStringUTFChars(env, key, NULL);
    snprintf(name, sizeof(name), "CAIXIANGJI_%s", k);
    (*env)->ReleaseStringUTFChars(env, key, k);
    value = getenv(name);
    return value == NULL ? NULL : (*env)->NewStringUTF(env, value);
}
