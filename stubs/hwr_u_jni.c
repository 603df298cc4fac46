/*
 * Stand-in for the handwriting recognition engine's native library (libhwr_u_jni.so), which cannot
 * be had here. It holds the ten JNI_RT_* methods that corp.pux.rakuhira.rakuhira.HWR declares:
 * - Init refuses every licence (HWR_IF_NG); no key gets past it.
 * - Exec counts the strokes in RecgData.m_idat and answers the entries of a small table that have
 *   that many strokes and a character class in the current mode.
 * - Register_* keep the user dictionary in the array that HWR hands to Register_Init, 512 bytes a
 *   slot.
 */
#include <jni.h>
#include <string.h>

#define HWR_IF_SUCCESS 0
#define HWR_IF_NG (-1)

#define RMODE_NUMBER 2
#define RMODE_HIRA 16
#define RMODE_KATA 32
#define RMODE_KANJI3 128
#define RMODE_KANJI1 1024
#define RMODE_ALL 8191

#define REGISTER_SLOT 512

struct candidate {
    int strokes;
    int mode;
    jint code;
};

static const struct candidate table[] = {
    {1, RMODE_KANJI1, 0x4E00},  {1, RMODE_KATA, 0x30CE},   {1, RMODE_HIRA, 0x3057},
    {1, RMODE_NUMBER, 0x0031},  {2, RMODE_KANJI1, 0x4E8C}, {2, RMODE_KANJI1, 0x5341},
    {2, RMODE_HIRA, 0x3053},    {2, RMODE_KATA, 0x30CB},   {3, RMODE_KANJI1, 0x4E09},
    {3, RMODE_KANJI1, 0x5DDD},  {5, RMODE_KANJI1, 0x4E94}, {5, RMODE_KANJI3, 0x20B9F},
    {5, RMODE_KANJI3, 0x2000B},
};

static jshort current_mode = RMODE_ALL;
static jbyteArray register_mem;
static jint register_count;

JNIEXPORT jshort JNICALL Java_corp_pux_rakuhira_rakuhira_HWR_JNI_1RT_1Init(
        JNIEnv *env, jobject self, jshort w, jshort h, jbyteArray dic, jobject license) {
    return HWR_IF_NG;
}

JNIEXPORT jshort JNICALL Java_corp_pux_rakuhira_rakuhira_HWR_JNI_1RT_1Term(JNIEnv *env, jobject self) {
    return HWR_IF_SUCCESS;
}

JNIEXPORT jshort JNICALL Java_corp_pux_rakuhira_rakuhira_HWR_JNI_1RT_1Mode(JNIEnv *env, jobject self, jshort mode) {
    current_mode = mode;
    return HWR_IF_SUCCESS;
}

JNIEXPORT jshort JNICALL Java_corp_pux_rakuhira_rakuhira_HWR_JNI_1RT_1Exec(JNIEnv *env, jobject self, jobject data) {
    jclass cls = (*env)->GetObjectClass(env, data);
    jbyteArray idat = (jbyteArray) (*env)->GetObjectField(env, data, (*env)->GetFieldID(env, cls, "m_idat", "[B"));
    jintArray moji = (jintArray) (*env)->GetObjectField(env, data, (*env)->GetFieldID(env, cls, "m_moji", "[I"));
    jsize idat_len = (*env)->GetArrayLength(env, idat);
    jsize moji_len = (*env)->GetArrayLength(env, moji);
    jbyte *bytes = (*env)->GetByteArrayElements(env, idat, NULL);
    int strokes = 0;
    jshort found = 0;
    size_t i;

    for (jsize p = 0; p + 1 < idat_len; p += 2) {
        unsigned char x = (unsigned char) bytes[p], y = (unsigned char) bytes[p + 1];
        if (x == 0xFF && y == 0xFF)
            break;
        if ((x & 0x80) == 0)
            strokes++;
    }
    (*env)->ReleaseByteArrayElements(env, idat, bytes, JNI_ABORT);

    for (i = 0; i < sizeof(table) / sizeof(table[0]) && found < moji_len; i++) {
        if (table[i].strokes == strokes && (table[i].mode & current_mode) != 0) {
            (*env)->SetIntArrayRegion(env, moji, found, 1, &table[i].code);
            found++;
        }
    }
    return found;
}

JNIEXPORT jshort JNICALL Java_corp_pux_rakuhira_rakuhira_HWR_JNI_1RT_1Register_1Init(
        JNIEnv *env, jobject self, jshort count, jbyteArray mem) {
    if (register_mem != NULL)
        (*env)->DeleteGlobalRef(env, register_mem);
    register_mem = (jbyteArray) (*env)->NewGlobalRef(env, mem);
    register_count = count;
    return HWR_IF_SUCCESS;
}

static int slot_used(JNIEnv *env, jint index) {
    jbyte slot[REGISTER_SLOT];
    int i;
    (*env)->GetByteArrayRegion(env, register_mem, index * REGISTER_SLOT, REGISTER_SLOT, slot);
    for (i = 0; i < REGISTER_SLOT; i++) {
        if (slot[i] != 0)
            return 1;
    }
    return 0;
}

JNIEXPORT jshort JNICALL Java_corp_pux_rakuhira_rakuhira_HWR_JNI_1RT_1Register_1Set(
        JNIEnv *env, jobject self, jint index, jbyteArray input) {
    jbyte slot[REGISTER_SLOT];
    if (register_mem == NULL || index < 0 || index >= register_count)
        return HWR_IF_NG;
    (*env)->GetByteArrayRegion(env, input, 0, REGISTER_SLOT, slot);
    (*env)->SetByteArrayRegion(env, register_mem, index * REGISTER_SLOT, REGISTER_SLOT, slot);
    return HWR_IF_SUCCESS;
}

JNIEXPORT jshort JNICALL Java_corp_pux_rakuhira_rakuhira_HWR_JNI_1RT_1Register_1Delete(
        JNIEnv *env, jobject self, jint index) {
    jbyte slot[REGISTER_SLOT];
    if (register_mem == NULL || index < 0 || index >= register_count)
        return HWR_IF_NG;
    memset(slot, 0, sizeof(slot));
    (*env)->SetByteArrayRegion(env, register_mem, index * REGISTER_SLOT, REGISTER_SLOT, slot);
    return HWR_IF_SUCCESS;
}

JNIEXPORT jshort JNICALL Java_corp_pux_rakuhira_rakuhira_HWR_JNI_1RT_1Register_1Info(
        JNIEnv *env, jobject self, jintArray count) {
    jint used = 0;
    jint i;
    for (i = 0; register_mem != NULL && i < register_count; i++)
        used += slot_used(env, i);
    (*env)->SetIntArrayRegion(env, count, 0, 1, &used);
    return HWR_IF_SUCCESS;
}

JNIEXPORT jshort JNICALL Java_corp_pux_rakuhira_rakuhira_HWR_JNI_1RT_1Register_1Result(
        JNIEnv *env, jobject self, jintArray group_no, jshortArray k) {
    jsize len = (*env)->GetArrayLength(env, group_no);
    jshort found = 0;
    jint i;
    for (i = 0; register_mem != NULL && i < register_count && found < len; i++) {
        if (slot_used(env, i)) {
            (*env)->SetIntArrayRegion(env, group_no, found, 1, &i);
            found++;
        }
    }
    return found;
}

JNIEXPORT jshort JNICALL Java_corp_pux_rakuhira_rakuhira_HWR_JNI_1RT_1Register_1Term(JNIEnv *env, jobject self) {
    if (register_mem != NULL)
        (*env)->DeleteGlobalRef(env, register_mem);
    register_mem = NULL;
    register_count = 0;
    return HWR_IF_SUCCESS;
}
