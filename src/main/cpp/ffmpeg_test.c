// MyPlayer.sound(path): decodes a media file to mono PCM and returns one byte per 20 ms window,
// the peak level of that window: 0 for silence up to 127 for full scale. A file that cannot be
// opened or decoded gives an empty array.
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <libavformat/avformat.h>
#include <libavcodec/avcodec.h>
#include <libswresample/swresample.h>
#include <libavutil/channel_layout.h>
#include <libavutil/opt.h>

#define WINDOW_MS 20

typedef struct {
    signed char *levels;
    size_t count, capacity;
    int window;      // samples in one window
    int filled;      // samples in the current window
    int peak;        // peak magnitude in the current window
} Levels;

static int push_level(Levels *out, int peak) {
    if (out->count == out->capacity) {
        size_t capacity = out->capacity ? out->capacity * 2 : 1024;
        signed char *grown = realloc(out->levels, capacity);
        if (!grown) return -1;
        out->levels = grown;
        out->capacity = capacity;
    }
    out->levels[out->count++] = (signed char) (peak * 127 / 32768);
    return 0;
}

static int add_samples(Levels *out, const int16_t *samples, int n) {
    for (int i = 0; i < n; i++) {
        int v = abs((int) samples[i]);
        if (v > out->peak) out->peak = v;
        if (++out->filled == out->window) {
            if (push_level(out, out->peak) < 0) return -1;
            out->filled = 0;
            out->peak = 0;
        }
    }
    return 0;
}

static int convert(SwrContext *swr, Levels *out, const uint8_t **in, int in_count) {
    int max = swr_get_out_samples(swr, in_count);
    if (max <= 0) return 0;
    int16_t *buffer = malloc(sizeof(int16_t) * max);
    if (!buffer) return -1;
    uint8_t *planes[1] = {(uint8_t *) buffer};
    int n = swr_convert(swr, planes, max, in, in_count);
    int ret = n < 0 ? -1 : add_samples(out, buffer, n);
    free(buffer);
    return ret;
}

static int decode(const char *path, Levels *out) {
    AVFormatContext *format = NULL;
    AVCodecContext *codec = NULL;
    SwrContext *swr = NULL;
    AVPacket *packet = av_packet_alloc();
    AVFrame *frame = av_frame_alloc();
    int ret = -1;
    if (!packet || !frame || avformat_open_input(&format, path, NULL, NULL) < 0) goto end;
    if (avformat_find_stream_info(format, NULL) < 0) goto end;
    const AVCodec *decoder = NULL;
    int stream = av_find_best_stream(format, AVMEDIA_TYPE_AUDIO, -1, -1, &decoder, 0);
    if (stream < 0 || !decoder) goto end;
    codec = avcodec_alloc_context3(decoder);
    if (!codec || avcodec_parameters_to_context(codec, format->streams[stream]->codecpar) < 0) goto end;
    if (avcodec_open2(codec, decoder, NULL) < 0) goto end;
    if (codec->ch_layout.order == AV_CHANNEL_ORDER_UNSPEC) {
        av_channel_layout_default(&codec->ch_layout, codec->ch_layout.nb_channels);
    }
    AVChannelLayout mono = AV_CHANNEL_LAYOUT_MONO;
    if (swr_alloc_set_opts2(&swr, &mono, AV_SAMPLE_FMT_S16, codec->sample_rate,
                            &codec->ch_layout, codec->sample_fmt, codec->sample_rate, 0, NULL) < 0
        || swr_init(swr) < 0) goto end;
    out->window = codec->sample_rate * WINDOW_MS / 1000;
    if (out->window <= 0) goto end;

    while (av_read_frame(format, packet) >= 0) {
        if (packet->stream_index == stream && avcodec_send_packet(codec, packet) >= 0) {
            while (avcodec_receive_frame(codec, frame) >= 0) {
                if (convert(swr, out, (const uint8_t **) frame->extended_data, frame->nb_samples) < 0) goto end;
            }
        }
        av_packet_unref(packet);
    }
    avcodec_send_packet(codec, NULL);
    while (avcodec_receive_frame(codec, frame) >= 0) {
        if (convert(swr, out, (const uint8_t **) frame->extended_data, frame->nb_samples) < 0) goto end;
    }
    if (convert(swr, out, NULL, 0) < 0) goto end;
    if (out->filled > 0 && push_level(out, out->peak) < 0) goto end;
    ret = 0;
end:
    swr_free(&swr);
    avcodec_free_context(&codec);
    avformat_close_input(&format);
    av_frame_free(&frame);
    av_packet_free(&packet);
    return ret;
}

JNIEXPORT jbyteArray JNICALL Java_com_example_ffmpeg_1test_MyPlayer_sound(JNIEnv *env, jobject self, jstring path) {
    Levels levels = {0};
    const char *file = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
    int ok = file && decode(file, &levels) == 0;
    if (file) (*env)->ReleaseStringUTFChars(env, path, file);
    jsize size = ok ? (jsize) levels.count : 0;
    jbyteArray result = (*env)->NewByteArray(env, size);
    if (result && size > 0) (*env)->SetByteArrayRegion(env, result, 0, size, (const jbyte *) levels.levels);
    free(levels.levels);
    return result;
}
