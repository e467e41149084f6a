/*
 * Stand-in for the native "analysis" library that com.valdelix.talk.Analysis and Translate load (JNI).
 * The cloud speech/answer service behind it is not rebuilt; the natives answer from their input:
 * - startLogin/checkLoginFinished: 1 (ok) for a non-empty id, 2 (failed) otherwise; exitAnalysis logs out.
 * - startRecognition(text bytes), or startStream/sendStream/stopStream2 (bytes read as UTF-8 text):
 *   the recognised text goes to askBuff (2-byte length hi*100+lo, then UTF-8), and the text picks the
 *   attention type and its answer:
 *   prev/next/play/pause/stop/VOLUME_UP/VOLUME_DOWN: 0 (playback), the word in url1Buff;
 *   "<time>提醒我<event>": 1, url2Buff "事件：<event>\时间：<time>";
 *   "<n>分钟后提醒我<event>": 3, url2Buff {"内容":"<event>","time2":"<n minutes in ms>"};
 *   "删除提醒": 2; "打电话给<name>": 4, url2Buff <name>;
 *   "打开<device>"/"关闭<device>": 5, url2Buff the verb and the device (two length pairs, then both);
 *   "我想听<name>": 7 with a song: the stand-in keeps an album for each name asked for, of
 *   ALBUM_SONGS songs "<name> 1".."<name> N" (album id k = its place in that list, song ids k*100+i,
 *   links http://song.example/<id>.mp3), and answers its first song; "换一首" answers the next song
 *   of the last album; any other text: 7 (chat), with the text itself as the answer in talkBuff.
 *   checkRecognitionFinished: 0 while a stream is open, 1 with a result, 2 when logged out or idle.
 * - queryAlbum(album id) / playOneSong(song id): that album / song as JSON (non-ASCII as \uXXXX),
 *   0 bytes for an id it never gave; queryAlbumAudio/playOneSongAudio (ids "0..."): 0 bytes.
 * - fromTextToUrl: a data: URL holding the text (base64), its length as the return value.
 * - Translate.translateAudio: the audio bytes read as UTF-8 are the source text; the "translation" is
 *   that text marked with the target language, "(<target>) <text>" (no dictionary here), the URL a
 *   data: URL of it; 1, or 0 when the audio holds no text.
 * - getBaiduSongChange: 0; setTtsPerson: kept.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define ATTENTION_PLAYBACK 0
#define ATTENTION_REMIND_AT 1
#define ATTENTION_REMIND_DELETE 2
#define ATTENTION_REMIND_AFTER 3
#define ATTENTION_PHONE 4
#define ATTENTION_DEVICE 5
#define ATTENTION_CHAT 7

#define MAX_ALBUMS 32
#define ALBUM_SONGS 3

enum { REC_IDLE, REC_STREAM, REC_DONE };

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int logged_in;
static int login_started;
static int rec_state = REC_IDLE;
static int attention = ATTENTION_CHAT;
static char *text;              /* recognised text (stream bytes while REC_STREAM) */
static size_t text_len;
static char answer[1024];       /* url2Buff text of attention types 1-5 */
static size_t answer_len;
static size_t device_verb_len;  /* attention 5: the verb's length at the start of answer */
static char *albums[MAX_ALBUMS];
static int album_count;
static int cur_album;           /* 1-based album and song last answered; 0 before any */
static int cur_song;
static int song_answer;         /* the current result is a song */
static int tts_person;

static const char *const playback_words[] = {
    "prev", "next", "play", "pause", "stop", "VOLUME_UP", "VOLUME_DOWN"
};

/* A growing text, for the JSON answers. */
typedef struct {
    char *s;
    size_t len;
} buf_t;

static void add(buf_t *b, const char *s, size_t n) {
    char *grown = realloc(b->s, b->len + n + 1);
    if (grown == NULL) return;
    b->s = grown;
    memcpy(b->s + b->len, s, n);
    b->len += n;
    b->s[b->len] = 0;
}

static void adds(buf_t *b, const char *s) {
    add(b, s, strlen(s));
}

/* UTF-8 text as the inside of a JSON string, with every non-ASCII character as \uXXXX. */
static void add_json(buf_t *b, const char *s) {
    const unsigned char *p = (const unsigned char *) s;
    char esc[16];
    while (*p) {
        unsigned c = *p++;
        int more = c >= 0xF0 ? 3 : c >= 0xE0 ? 2 : c >= 0xC0 ? 1 : 0;
        if (more) c &= 0x3F >> more;
        for (; more > 0 && (*p & 0xC0) == 0x80; more--) c = c << 6 | (*p++ & 0x3F);
        if (c >= 0x10000) {
            c -= 0x10000;
            snprintf(esc, sizeof(esc), "\\u%04x\\u%04x", 0xD800 + (c >> 10), 0xDC00 + (c & 0x3FF));
            adds(b, esc);
        } else if (c >= 0x80 || c == '"' || c == '\\' || c < 0x20) {
            snprintf(esc, sizeof(esc), "\\u%04x", c);
            adds(b, esc);
        } else {
            add(b, (const char *) &c, 1);
        }
    }
}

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

static int starts_with(const char *s, const char *prefix) {
    return strncmp(s, prefix, strlen(prefix)) == 0;
}

static void set_answer(const char *s, size_t len) {
    if (len > sizeof(answer)) len = sizeof(answer);
    memcpy(answer, s, len);
    answer_len = len;
}

/* Album number (1-based) of the name, added to the list when new; 0 when the list is full. */
static int album_of(const char *name) {
    for (int i = 0; i < album_count; i++) {
        if (strcmp(albums[i], name) == 0) return i + 1;
    }
    if (album_count == MAX_ALBUMS) return 0;
    albums[album_count] = strdup(name);
    return albums[album_count] == NULL ? 0 : ++album_count;
}

/* "<time>提醒我<event>" or "<n>分钟后提醒我<event>"; 0 for any other text. */
static int remind(void) {
    static const char key[] = "提醒我";
    static const char after[] = "分钟后";
    char *at = strstr(text, key);
    if (at == NULL) return 0;
    const char *event = at + strlen(key);
    size_t time_len = at - text, after_len = strlen(after), digits = time_len - after_len;
    int n;
    if (time_len > after_len && memcmp(at - after_len, after, after_len) == 0
            && strspn(text, "0123456789") == digits && digits < 6) {
        n = snprintf(answer, sizeof(answer), "{\"内容\":\"%s\",\"time2\":\"%ld\"}", event, atol(text) * 60000L);
        attention = ATTENTION_REMIND_AFTER;
    } else {
        n = snprintf(answer, sizeof(answer), "事件：%s\\时间：%.*s", event, (int) time_len, text);
        attention = ATTENTION_REMIND_AT;
    }
    answer_len = n < 0 ? 0 : (size_t) n < sizeof(answer) ? (size_t) n : sizeof(answer) - 1;
    return 1;
}

/* Trims blanks and NULs at both ends of the text, picks the attention type and its answer. */
static void recognise(void) {
    size_t start = 0, end = text_len;
    while (start < end && (unsigned char) text[start] <= ' ') start++;
    while (end > start && (unsigned char) text[end - 1] <= ' ') end--;
    if (text != NULL) {
        memmove(text, text + start, end - start);
        text_len = end - start;
        text[text_len] = 0;
    }
    rec_state = REC_DONE;
    attention = ATTENTION_CHAT;
    answer_len = 0;
    song_answer = 0;
    if (text == NULL) return;
    for (size_t i = 0; i < sizeof(playback_words) / sizeof(playback_words[0]); i++) {
        if (strcmp(text, playback_words[i]) == 0) attention = ATTENTION_PLAYBACK;
    }
    if (attention == ATTENTION_PLAYBACK || remind()) return;
    if (strcmp(text, "删除提醒") == 0) {
        attention = ATTENTION_REMIND_DELETE;
    } else if (starts_with(text, "打电话给")) {
        attention = ATTENTION_PHONE;
        set_answer(text + strlen("打电话给"), text_len - strlen("打电话给"));
    } else if (starts_with(text, "打开") || starts_with(text, "关闭")) {
        attention = ATTENTION_DEVICE;
        device_verb_len = strlen("打开");
        set_answer(text, text_len);
    } else if (starts_with(text, "我想听")) {
        int album = album_of(text + strlen("我想听"));
        if (album > 0) {
            cur_album = album;
            cur_song = 1;
            song_answer = 1;
        }
    } else if (strcmp(text, "换一首") == 0 && cur_album > 0) {
        cur_song = cur_song % ALBUM_SONGS + 1;
        song_answer = 1;
    }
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
    if (buf == NULL) return;
    jsize n = (*env)->GetArrayLength(env, buf);
    if (n <= 0) return;
    if (len > (size_t) n - 1) len = n - 1;
    (*env)->SetByteArrayRegion(env, buf, 0, len, (const jbyte *) s);
}

/* Length of UTF-8 text cut to at most room bytes at a character boundary. */
static size_t utf8_fit(const char *s, size_t len, size_t room) {
    if (len <= room) return len;
    len = room;
    while (len > 0 && ((unsigned char) s[len] & 0xC0) == 0x80) len--;
    return len;
}

/* Two length bytes (hi*100 + lo, each below 128) then UTF-8, cut at a character boundary to fit. */
static void put_prefixed(JNIEnv *env, jbyteArray buf, const char *s, size_t len) {
    if (buf == NULL) return;
    jsize n = (*env)->GetArrayLength(env, buf);
    size_t room = n > 2 ? (size_t) n - 2 : 0;
    if (room > 12799) room = 12799;
    len = utf8_fit(s, len, room);
    if (n < 2) return;
    jbyte head[2] = { (jbyte) (len / 100), (jbyte) (len % 100) };
    (*env)->SetByteArrayRegion(env, buf, 0, 2, head);
    (*env)->SetByteArrayRegion(env, buf, 2, len, (const jbyte *) s);
}

/* Device control: two length pairs, then the verb and the device back to back. */
static void put_two(JNIEnv *env, jbyteArray buf, const char *s, size_t first, size_t len) {
    if (buf == NULL) return;
    jsize n = (*env)->GetArrayLength(env, buf);
    size_t room = n > 4 ? (size_t) n - 4 : 0;
    if (room > 12799) room = 12799;
    len = utf8_fit(s, len, room);
    if (n < 4 || first > len) return;
    size_t second = len - first;
    jbyte head[4] = { (jbyte) (first / 100), (jbyte) (first % 100), (jbyte) (second / 100), (jbyte) (second % 100) };
    (*env)->SetByteArrayRegion(env, buf, 0, 4, head);
    (*env)->SetByteArrayRegion(env, buf, 4, len, (const jbyte *) s);
}

/* One length byte then UTF-8 (the song name), cut to fit. */
static void put_short(JNIEnv *env, jbyteArray buf, const char *s) {
    if (buf == NULL) return;
    jsize n = (*env)->GetArrayLength(env, buf);
    size_t room = n > 1 ? (size_t) n - 1 : 0;
    if (room > 127) room = 127;
    size_t len = utf8_fit(s, strlen(s), room);
    if (n < 1) return;
    jbyte head = (jbyte) len;
    (*env)->SetByteArrayRegion(env, buf, 0, 1, &head);
    (*env)->SetByteArrayRegion(env, buf, 1, len, (const jbyte *) s);
}

static void song_name(char *out, size_t size, int album, int song) {
    snprintf(out, size, "%s %d", albums[album - 1], song);
}

static void song_link(char *out, size_t size, int album, int song) {
    snprintf(out, size, "http://song.example/%d.mp3", album * 100 + song);
}

/* Album and song of a song id k*100+i it gave out; 0 for any other id. */
static int song_of(const char *id, int *album, int *song) {
    if (id == NULL || *id == 0 || *id == '0' || strspn(id, "0123456789") != strlen(id) || strlen(id) > 6) return 0;
    int n = atoi(id);
    *album = n / 100;
    *song = n % 100;
    return *album >= 1 && *album <= album_count && *song >= 1 && *song <= ALBUM_SONGS;
}

/* The JSON into buff; its length, or 0 when it does not fit. */
static jint put_json(JNIEnv *env, jbyteArray buff, buf_t *json) {
    jint ret = 0;
    if (buff != NULL && json->s != NULL && json->len <= (size_t) (*env)->GetArrayLength(env, buff)) {
        (*env)->SetByteArrayRegion(env, buff, 0, json->len, (const jbyte *) json->s);
        ret = (jint) json->len;
    }
    free(json->s);
    return ret;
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
    char s[256];
    pthread_mutex_lock(&lock);
    if (!logged_in || rec_state == REC_IDLE) {
        ret = 2;
    } else if (rec_state == REC_STREAM) {
        ret = 0;
    } else {
        jbyteArray all[] = { url1, url2, ask, talk, songName, songAuthor, songSmallPicUrl,
                             songBigPicUrl, songId, songTimeLen, albumId };
        for (size_t i = 0; i < sizeof(all) / sizeof(all[0]); i++) clear(env, all[i]);
        if (text != NULL) put_prefixed(env, ask, text, text_len);
        if (attention == ATTENTION_PLAYBACK) {
            put_cstring(env, url1, text, text_len);
        } else if (attention == ATTENTION_DEVICE) {
            put_two(env, url2, answer, device_verb_len, answer_len);
        } else if (attention != ATTENTION_CHAT) {
            put_prefixed(env, url2, answer, answer_len);
        } else if (song_answer) {
            song_name(s, sizeof(s), cur_album, cur_song);
            put_short(env, songName, s);
            song_link(s, sizeof(s), cur_album, cur_song);
            put_cstring(env, url2, s, strlen(s));
            snprintf(s, sizeof(s), "%d", cur_album * 100 + cur_song);
            put_cstring(env, songId, s, strlen(s));
            snprintf(s, sizeof(s), "%d", cur_album);
            put_cstring(env, albumId, s, strlen(s));
        } else if (text != NULL) {
            put_prefixed(env, talk, text, text_len);
        }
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

/* {"author":"","songs_total":"N","title":name,"info":"","songlist":[{"song_id","title","author","pic_radio"}..]} */
JNIEXPORT jint JNICALL Java_com_valdelix_talk_Analysis_queryAlbum(JNIEnv *env, jobject self, jstring id,
        jbyteArray albums_buff, jint albumId, jint pageId) {
    const char *s = id == NULL ? NULL : (*env)->GetStringUTFChars(env, id, NULL);
    buf_t json = { NULL, 0 };
    char line[64];
    pthread_mutex_lock(&lock);
    int album = s != NULL && strspn(s, "0123456789") == strlen(s) && strlen(s) < 4 ? atoi(s) : 0;
    if (album >= 1 && album <= album_count) {
        snprintf(line, sizeof(line), "{\"author\":\"\",\"songs_total\":\"%d\",\"title\":\"", ALBUM_SONGS);
        adds(&json, line);
        add_json(&json, albums[album - 1]);
        adds(&json, "\",\"info\":\"\",\"songlist\":[");
        for (int i = 1; i <= ALBUM_SONGS; i++) {
            char name[256];
            snprintf(line, sizeof(line), "%s{\"song_id\":\"%d\",\"title\":\"", i > 1 ? "," : "", album * 100 + i);
            adds(&json, line);
            song_name(name, sizeof(name), album, i);
            add_json(&json, name);
            adds(&json, "\",\"author\":\"\",\"pic_radio\":\"\"}");
        }
        adds(&json, "]}");
    }
    pthread_mutex_unlock(&lock);
    if (s != NULL) (*env)->ReleaseStringUTFChars(env, id, s);
    return put_json(env, albums_buff, &json);
}

JNIEXPORT jint JNICALL Java_com_valdelix_talk_Analysis_queryAlbumAudio(JNIEnv *env, jobject self, jstring id,
        jbyteArray albums) {
    return 0;
}

/* {"songinfo":{"songId":id,"songName":..,"artistName":"","albumId":k,"songPicBig":"","songPicSmall":"","time":0,"songLink":..}} */
JNIEXPORT jint JNICALL Java_com_valdelix_talk_Analysis_playOneSong(JNIEnv *env, jobject self, jstring id,
        jbyteArray buff, jint onceTime, jint timeOutCnt) {
    const char *s = id == NULL ? NULL : (*env)->GetStringUTFChars(env, id, NULL);
    buf_t json = { NULL, 0 };
    char line[256];
    int album, song;
    pthread_mutex_lock(&lock);
    if (song_of(s, &album, &song)) {
        snprintf(line, sizeof(line), "{\"songinfo\":{\"songId\":%d,\"songName\":\"", album * 100 + song);
        adds(&json, line);
        song_name(line, sizeof(line), album, song);
        add_json(&json, line);
        snprintf(line, sizeof(line), "\",\"artistName\":\"\",\"albumId\":%d,\"songPicBig\":\"\",\"songPicSmall\":\"\","
                 "\"time\":0,\"songLink\":\"", album);
        adds(&json, line);
        song_link(line, sizeof(line), album, song);
        adds(&json, line);
        adds(&json, "\"}}");
    }
    pthread_mutex_unlock(&lock);
    if (s != NULL) (*env)->ReleaseStringUTFChars(env, id, s);
    return put_json(env, buff, &json);
}

JNIEXPORT jint JNICALL Java_com_valdelix_talk_Analysis_playOneSongAudio(JNIEnv *env, jobject self, jstring id,
        jbyteArray buff) {
    return 0;
}

/* "data:text/plain;charset=utf-8;base64," + base64(in) into buff; its length, or -1 if it does not fit. */
static jint data_url(JNIEnv *env, const unsigned char *in, size_t in_len, jbyteArray buff) {
    static const char prefix[] = "data:text/plain;charset=utf-8;base64,";
    static const char b64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    size_t out_len = sizeof(prefix) - 1 + (in_len + 2) / 3 * 4;
    if (buff == NULL || out_len > (size_t) (*env)->GetArrayLength(env, buff)) return -1;
    char *out = malloc(out_len + 1);
    if (out == NULL) return -1;
    memcpy(out, prefix, sizeof(prefix) - 1);
    char *o = out + sizeof(prefix) - 1;
    for (size_t i = 0; i < in_len; i += 3) {
        unsigned v = in[i] << 16 | (i + 1 < in_len ? in[i + 1] << 8 : 0) | (i + 2 < in_len ? in[i + 2] : 0);
        *o++ = b64[v >> 18 & 63];
        *o++ = b64[v >> 12 & 63];
        *o++ = i + 1 < in_len ? b64[v >> 6 & 63] : '=';
        *o++ = i + 2 < in_len ? b64[v & 63] : '=';
    }
    (*env)->SetByteArrayRegion(env, buff, 0, out_len, (const jbyte *) out);
    free(out);
    return (jint) out_len;
}

JNIEXPORT jint JNICALL Java_com_valdelix_talk_Analysis_fromTextToUrl(JNIEnv *env, jobject self, jbyteArray str,
        jbyteArray buff) {
    if (str == NULL) return -1;
    jsize in_len = (*env)->GetArrayLength(env, str);
    unsigned char *in = malloc(in_len + 1);
    if (in == NULL) return -1;
    (*env)->GetByteArrayRegion(env, str, 0, in_len, (jbyte *) in);
    jint ret = data_url(env, in, in_len, buff);
    free(in);
    return ret;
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

/* NUL-terminated UTF-8 into buf, cut at a character boundary to fit. */
static void put_utf8z(JNIEnv *env, jbyteArray buf, const char *s, size_t len) {
    if (buf == NULL) return;
    jsize n = (*env)->GetArrayLength(env, buf);
    if (n <= 0) return;
    len = utf8_fit(s, len, (size_t) n - 1);
    clear(env, buf);
    (*env)->SetByteArrayRegion(env, buf, 0, len, (const jbyte *) s);
}

JNIEXPORT jint JNICALL Java_com_valdelix_talk_Translate_translateAudio(JNIEnv *env, jclass cls, jbyteArray data,
        jint dataLen, jstring source, jstring target, jbyteArray sourceText, jbyteArray targetText,
        jbyteArray targetUrl) {
    if (data == NULL) return 0;
    jsize n = (*env)->GetArrayLength(env, data);
    if (dataLen < 0 || dataLen > n) dataLen = n;
    char *in = malloc(dataLen + 1);
    if (in == NULL) return 0;
    (*env)->GetByteArrayRegion(env, data, 0, dataLen, (jbyte *) in);
    in[dataLen] = 0;
    size_t start = 0, end = strlen(in);
    while (start < end && (unsigned char) in[start] <= ' ') start++;
    while (end > start && (unsigned char) in[end - 1] <= ' ') end--;
    if (start == end) {
        free(in);
        return 0;
    }
    const char *lang = target == NULL ? NULL : (*env)->GetStringUTFChars(env, target, NULL);
    buf_t out = { NULL, 0 };
    adds(&out, "(");
    adds(&out, lang != NULL ? lang : "");
    adds(&out, ") ");
    add(&out, in + start, end - start);
    if (lang != NULL) (*env)->ReleaseStringUTFChars(env, target, lang);
    put_utf8z(env, sourceText, in + start, end - start);
    jint ret = 0;
    if (out.s != NULL) {
        put_utf8z(env, targetText, out.s, out.len);
        clear(env, targetUrl);
        ret = data_url(env, (const unsigned char *) out.s, out.len, targetUrl) > 0 ? 1 : 0;
    }
    free(out.s);
    free(in);
    return ret;
}
