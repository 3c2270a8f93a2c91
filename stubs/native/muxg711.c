/*
 * Stand-in for the g711mux native library (libmuxg711), which can't be had: the one function of
 * com.orange.lock.util.g711mux that the app calls. mux() does no real muxing: it checks that the
 * H.264 video and the G.711 A-law audio can be read and writes the output file as the video stream
 * followed by the audio stream. It returns 0, or -1 when a file can't be read or written.
 */
#include <jni.h>
#include <stdio.h>

static int append(FILE *out, const char *path) {
    char buffer[8192];
    size_t n;
    FILE *in = fopen(path, "rb");
    if (in == NULL) {
        return -1;
    }
    while ((n = fread(buffer, 1, sizeof buffer, in)) > 0) {
        if (fwrite(buffer, 1, n, out) != n) {
            fclose(in);
            return -1;
        }
    }
    fclose(in);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_orange_lock_util_g711mux_mux(JNIEnv *env, jobject self, jstring video,
        jstring audio, jstring output, jint samplerate, jint channels) {
    const char *videoPath = (*env)->GetStringUTFChars(env, video, NULL);
    const char *audioPath = (*env)->GetStringUTFChars(env, audio, NULL);
    const char *outputPath = (*env)->GetStringUTFChars(env, output, NULL);
    int result = -1;
    FILE *check = fopen(audioPath, "rb");
    if (check != NULL) {
        fclose(check);
        FILE *out = fopen(outputPath, "wb");
        if (out != NULL) {
            result = append(out, videoPath) == 0 && append(out, audioPath) == 0 ? 0 : -1;
            fclose(out);
        }
    }
    (*env)->ReleaseStringUTFChars(env, video, videoPath);
    (*env)->ReleaseStringUTFChars(env, audio, audioPath);
    (*env)->ReleaseStringUTFChars(env, output, outputPath);
    return result;
}
