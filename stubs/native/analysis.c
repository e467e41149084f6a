/*
 * Stand-in for the native "analysis" library that com.valdelix.talk.Analysis loads (JNI). The cloud
 * speech/answer service behind it is not rebuilt; the natives answer from their input:
 * - startLogin/checkLoginFinished: 1 (ok) for a non-empty id, 2 (failed) otherwise; exitAnalysis logs out.
 * - startRecognition(text bytes), or startStream/sendStream/stopStream2 (bytes read as UTF-8 text):
 *   the recognised text goes to askBuff (2-byte length hi*100+lo, then UTF-8). A text that is one of
 *   the playback words prev/next/play/pause/stop/VOLUME_UP/VOLUME_DOWN gives attention type 0 with
 *   the word in url1Buff; any other text attention type 7 (chat) with no answer, links or song.
 *   checkRecognitionFinished: 0 while a stream is open, 1 with a result, 2 when logged out or idle.
 * - queryAlbum/queryAlbumAudio/playOneSong/playOneSongAudio: 0 bytes (no music catalogue here).
 * - fromTextToUrl: a data: URL holding the text (base64), its length as the return value.
 * - getBaiduSongChange: 0; setTtsPerson: kept.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define ATTENTION_PLAYBACK 0
#define ATTENTION_CHAT 7

enum { REC_IDLE, REC_STREAM, REC_DONE };

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int logged_in;
static int login_started;
static int rec_state = REC_IDLE;
static int attention = ATTENTION_CHAT;
static char *text;              /* recognised text (stream bytes while REC_STREAM) */
static size_t text_len;
static int tts_person;

static const char *const playback_words[] = {
    "prev", "next", "play", "pause", "stop", "VOLUME_UP", "VOLUME_DOWN"
};

static void text_reset(void) {
    free(text);
    text = NULL;
    text_len = 0;
}

static void text_append(JNIEnv *env, jbyteArray data, jint len) {
    if (data == NULL) return;
    jsize n = (*env)->GetArrayLength(env, data);
    if (len < 0 || len > n) len = n;
    char *grown = realloc(text, text_len + len + 1);
    if (grown == NULL) return;
    text = grown;
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) (text + text_len));
    text_len += len;
    text[text_len] = 0;
}

/* Trims blanks and NULs at both ends of the text and picks the attention type. */
static void recognise(void) {
    size_t start = 0, end = text_len;
    while (start < end && (unsigned char) text[start] <= ' ') start++;
    while (end > start && (unsigned char) text[end - 1] <= ' ') end--;
    if (text != NULL) {
        memmove(text, text + start, end - start);
        text_len = end - start;
        text[text_len] = 0;
    }
    attention = ATTENTION_CHAT;
    for (size_t i = 0; i < sizeof(playback_words) / sizeof(playback_words[0]); i++) {
        if (text != NULL && strcmp(text, playback_words[i]) == 0) attention = ATTENTION_PLAYBACK;
    }
    rec_state = REC_DONE;
}

static void clear(JNIEnv *env, jbyteArray buf) {
    if (buf == NULL) return;
    jsize n = (*env)->GetArrayLength(env, buf);
    jbyte *p = (*env)->GetByteArrayElements(env, buf, NULL);
    if (p == NULL) return;
    memset(p, 0, n);
    (*env)->ReleaseByteArrayElements(env, buf, p, 0);
}

/* NUL-terminated text, cut to the buffer. */
static void put_cstring(JNIEnv *env, jbyteArray buf, const char *s, size_t len) {
    jsize n = (*env)->GetArrayLength(env, buf);
    if (n <= 0) return;
    if (len > (size_t) n - 1) len = n - 1;
    (*env)->SetByteArrayRegion(env, buf, 0, len, (const jbyte *) s);
}

/* Two length bytes (hi*100 + lo, each below 128) then UTF-8, cut at a character boundary to fit. */
static void put_prefixed(JNIEnv *env, jbyteArray buf, const char *s, size_t len) {
    jsize n = (*env)->GetArrayLength(env, buf);
    size_t room = n > 2 ? (size_t) n - 2 : 0;
    if (room > 12799) room = 12799;
    if (len > room) {
        len = room;
        while (len > 0 && ((unsigned char) s[len] & 0xC0) == 0x80) len--;
    }
    if (n < 2) return;
    jbyte head[2] = { (jbyte) (len / 100), (jbyte) (len % 100) };
    (*env)->SetByteArrayRegion(env, buf, 0, 2, head);
    (*env)->SetByteArrayRegion(env, buf, 2, len, (const jbyte *) s);
}

JNIEXPORT void JNICALL Java_com_valdelix_talk_Analysis_startLogin(JNIEnv *env, jobject self, jstring id,
        jbyteArray url1, jbyteArray url2, jbyteArray ask, jbyteArray talk, jbyteArray songName,
        jbyteArray songAuthor, jbyteArray songSmallPicUrl, jbyteArray songBigPicUrl, jbyteArray songId,
        jbyteArray songTimeLen, jbyteArray albumId) {
    int ok = id != NULL && (*env)->GetStringUTFLength(env, id) > 0;
    pthread_mutex_lock(&lock);
    login_started = 1;
    logged_in = ok;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_valdelix_talk_Analysis_checkLoginFinished(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    jint ret = login_started && logged_in ? 1 : 2;
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT void JNICALL Java_com_valdelix_talk_Analysis_beforeRecognition(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    text_reset();
    rec_state = REC_IDLE;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_valdelix_talk_Analysis_startRecognition(JNIEnv *env, jobject self, jbyteArray data) {
    pthread_mutex_lock(&lock);
    text_reset();
    text_append(env, data, data == NULL ? 0 : (*env)->GetArrayLength(env, data));
    recognise();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_valdelix_talk_Analysis_startStream(JNIEnv *env, jobject self, jbyteArray data, jint len) {
    pthread_mutex_lock(&lock);
    text_reset();
    text_append(env, data, len);
    rec_state = REC_STREAM;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_valdelix_talk_Analysis_sendStream(JNIEnv *env, jobject self, jbyteArray data, jint len) {
    pthread_mutex_lock(&lock);
    if (rec_state == REC_STREAM) text_append(env, data, len);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_valdelix_talk_Analysis_stopStream2(JNIEnv *env, jobject self, jbyteArray data, jint len) {
    pthread_mutex_lock(&lock);
    if (rec_state != REC_STREAM) text_reset();
    text_append(env, data, len);
    recognise();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_valdelix_talk_Analysis_checkRecognitionFinished(JNIEnv *env, jobject self,
        jbyteArray url1, jbyteArray url2, jbyteArray ask, jbyteArray talk, jbyteArray songName,
        jbyteArray songAuthor, jbyteArray songSmallPicUrl, jbyteArray songBigPicUrl, jbyteArray songId,
        jbyteArray songTimeLen, jbyteArray albumId) {
    jint ret;
    pthread_mutex_lock(&lock);
    if (!logged_in || rec_state == REC_IDLE) {
        ret = 2;
    } else if (rec_state == REC_STREAM) {
        ret = 0;
    } else {
        jbyteArray all[] = { url1, url2, ask, talk, songName, songAuthor, songSmallPicUrl,
                             songBigPicUrl, songId, songTimeLen, albumId };
        for (size_t i = 0; i < sizeof(all) / sizeof(all[0]); i++) clear(env, all[i]);
        if (attention == ATTENTION_PLAYBACK) put_cstring(env, url1, text, text_len);
        if (ask != NULL && text != NULL) put_prefixed(env, ask, text, text_len);
        ret = 1;
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_valdelix_talk_Analysis_getAttentionType(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    jint ret = attention;
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_valdelix_talk_Analysis_queryAlbum(JNIEnv *env, jobject self, jstring id,
        jbyteArray albums, jint albumId, jint pageId) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_valdelix_talk_Analysis_queryAlbumAudio(JNIEnv *env, jobject self, jstring id,
        jbyteArray albums) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_valdelix_talk_Analysis_playOneSong(JNIEnv *env, jobject self, jstring id,
        jbyteArray buff, jint onceTime, jint timeOutCnt) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_valdelix_talk_Analysis_playOneSongAudio(JNIEnv *env, jobject self, jstring id,
        jbyteArray buff) {
    return 0;
}

/* "data:text/plain;charset=utf-8;base64," + base64(text); -1 if it does not fit. */
JNIEXPORT jint JNICALL Java_com_valdelix_talk_Analysis_fromTextToUrl(JNIEnv *env, jobject self, jbyteArray str,
        jbyteArray buff) {
    static const char prefix[] = "data:text/plain;charset=utf-8;base64,";
    static const char b64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    if (str == NULL || buff == NULL) return -1;
    jsize in_len = (*env)->GetArrayLength(env, str);
    jsize room = (*env)->GetArrayLength(env, buff);
    size_t out_len = sizeof(prefix) - 1 + (size_t) (in_len + 2) / 3 * 4;
    if (out_len > (size_t) room) return -1;
    unsigned char *in = malloc(in_len + 1);
    char *out = malloc(out_len + 1);
    if (in == NULL || out == NULL) {
        free(in);
        free(out);
        return -1;
    }
    (*env)->GetByteArrayRegion(env, str, 0, in_len, (jbyte *) in);
    memcpy(out, prefix, sizeof(prefix) - 1);
    char *o = out + sizeof(prefix) - 1;
    for (jsize i = 0; i < in_len; i += 3) {
        unsigned v = in[i] << 16 | (i + 1 < in_len ? in[i + 1] << 8 : 0) | (i + 2 < in_len ? in[i + 2] : 0);
        *o++ = b64[v >> 18 & 63];
        *o++ = b64[v >> 12 & 63];
        *o++ = i + 1 < in_len ? b64[v >> 6 & 63] : '=';
        *o++ = i + 2 < in_len ? b64[v & 63] : '=';
    }
    (*env)->SetByteArrayRegion(env, buff, 0, out_len, (const jbyte *) out);
    free(in);
    free(out);
    return (jint) out_len;
}

JNIEXPORT jint JNICALL Java_com_valdelix_talk_Analysis_getBaiduSongChange(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_valdelix_talk_Analysis_exitAnalysis(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    logged_in = 0;
    login_started = 0;
    text_reset();
    rec_state = REC_IDLE;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_valdelix_talk_Analysis_setTtsPerson(JNIEnv *env, jobject self, jint person) {
    pthread_mutex_lock(&lock);
    tts_person = person;
    pthread_mutex_unlock(&lock);
}
