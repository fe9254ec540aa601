/*
 * STAND-IN for org.videolan.libvlc.MediaPlayer: LibVLC's engine is native Android code that can't
 * load on the JVM. It plays nothing, but when told to play it requests the media's url (once a
 * media), reports Buffering and Playing on the main thread when the server answers and
 * EncounteredError when it doesn't, takes its length from the stream it fetched (the #EXTINF
 * durations of a playlist, or the MPEG audio frames of a file), and keeps the time, scale and aspect ratio
 * it is given. Stopped, it has no time (-1) until it plays again from the start; released, it
 * refuses to seek.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;

import org.videolan.libvlc.util.DisplayManager;
import org.videolan.libvlc.util.VLCVideoLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class MediaPlayer {

    public static final int SURFACE_SCALES_COUNT = ScaleType.values().length;

    public enum ScaleType {
        SURFACE_BEST_FIT,
        SURFACE_FIT_SCREEN,
        SURFACE_FILL,
        SURFACE_16_9,
        SURFACE_4_3,
        SURFACE_ORIGINAL
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class Event {
        public static final int Playing = 0x104;
        public static final int Buffering = 0x103;
        public static final int EncounteredError = 0x10a;

        public final int type;
        private final float buffering;
        private final boolean seekable;

        Event(int type, float buffering, boolean seekable) {
            this.type = type;
            this.buffering = buffering;
            this.seekable = seekable;
        }

        public float getBuffering() {
            return buffering;
        }

        public boolean getSeekable() {
            return seekable;
        }
    }

    private final LibVLC libVlc;
    private final IVLCVout vout = new IVLCVout();
    private final Handler main = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private Media media;
    private boolean fetched;
    private boolean playing;
    private boolean released;
    private long time;
    private long length;
    private float scale;
    private String aspectRatio;
    private ScaleType videoScale = ScaleType.SURFACE_BEST_FIT;

    public MediaPlayer(LibVLC libVlc) {
        this.libVlc = libVlc;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(Media media) {
        this.media = media;
        fetched = false;
        playing = false;
        // The time is not reset, so the next play() starts the new media at the old position,
        // where LibVLC starts new media from the beginning.
        length = 0;
    }

    public void play() {
        if (media == null) {
            return;
        }
        time = Math.max(time, 0);
        if (fetched) {
            playing = true;
            send(new Event(Event.Playing, 100f, length > 0));
            return;
        }
        fetched = true;
        Media fetching = media;
        new Thread(() -> {
            try {
                long fetchedLength = fetch(fetching);
                main.post(() -> {
                    if (media == fetching) {
                        length = fetchedLength;
                        send(new Event(Event.Buffering, 100f, length > 0));
                        playing = true;
                        send(new Event(Event.Playing, 100f, length > 0));
                    }
                });
            } catch (IOException e) {
                main.post(() -> {
                    if (media == fetching) {
                        playing = false;
                        send(new Event(Event.EncounteredError, 0f, false));
                    }
                });
            }
        }, "LibVLC stand-in").start();
    }

    /** The stream's length in ms: a playlist's #EXTINF durations, or a file's MPEG audio frames. */
    private long fetch(Media media) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(media.uri.toString()).openConnection();
        connection.setRequestProperty("User-Agent", libVlc.userAgent);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(body);
            }
            byte[] bytes = body.toByteArray();
            String text = new String(bytes, StandardCharsets.ISO_8859_1);
            if (text.startsWith("#EXTM3U")) {
                double seconds = 0;
                for (String line : text.split("\n")) {
                    if (line.startsWith("#EXTINF:")) {
                        seconds += Double.parseDouble(line.substring(8, line.indexOf(',')));
                    }
                }
                return (long) (seconds * 1000);
            }
            // MPEG audio Layer III frames: each header gives the frame's size and sample rate.
            long samples = 0;
            int sampleRate = 0;
            int[][] rates = {{11025, 12000, 8000}, {0, 0, 0}, {22050, 24000, 16000}, {44100, 48000, 32000}};
            int[][] bitrates = {{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},
                    {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}};
            // The walk stops at the first byte that is not a frame sync, so a file that opens with
            // an ID3 tag gets length 0, where LibVLC skips such tags.
            for (int i = 0; i + 4 <= bytes.length && (bytes[i] & 0xFF) == 0xFF && (bytes[i + 1] & 0xE0) == 0xE0; ) {
                int version = (bytes[i + 1] >> 3) & 0x3;
                sampleRate = rates[version][(bytes[i + 2] >> 2) & 0x3];
                int bitrate = bitrates[version == 3 ? 1 : 0][(bytes[i + 2] >> 4) & 0xF] * 1000;
                int frameSamples = version == 3 ? 1152 : 576;
                samples += frameSamples;
                i += frameSamples * bitrate / 8 / sampleRate + ((bytes[i + 2] >> 1) & 0x1);
            }
            return sampleRate == 0 ? 0 : samples * 1000 / sampleRate;
        } finally {
            connection.disconnect();
        }
    }

    private void send(Event event) {
        if (listener != null) {
            listener.onEvent(event);
        }
    }

    public void pause() {
        // No event is sent here or in stop(), where LibVLC reports Paused and Stopped.
        playing = false;
    }

    public void stop() {
        playing = false;
        time = -1;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTime() {
        // The time stays where it was set while playing, where LibVLC's time advances with
        // playback.
        return time;
    }

    /** A time before the start is the start, one past a known length is its end. */
    public void setTime(long time) {
        if (released) {
            throw new IllegalStateException("released");
        }
        this.time = Math.max(0, length > 0 ? Math.min(time, length) : time);
    }

    public long getLength() {
        return length;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setVideoScale(ScaleType videoScale) {
        this.videoScale = videoScale;
    }

    public ScaleType getVideoScale() {
        return videoScale;
    }

    public void attachViews(VLCVideoLayout layout, DisplayManager displayManager, boolean subtitles, boolean textureView) {
        vout.attachViews();
    }

    public void release() {
        released = true;
        playing = false;
        listener = null;
    }
}
