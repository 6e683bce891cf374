/*
 * Wraps one MediaPlayer behind a lazily created shared instance and keeps its own numeric state
 * code alongside it, together with clamped speed and pitch. start, stop and reset change that
 * state code, and isPlaying reads the code rather than asking the player. setListeners routes the
 * player's events through small adapter classes to a single PlayerCallback.
 */
package com.example.ffmpeg_test;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.util.Log;

//惰性加载,不要多线程访问
public final class PlayerController {
    public static PlayerController instance = null;

    public MediaPlayer player;
    //播放信息
    public float speed;
    public float pitch;
    //当前位置
    public long seekPosition;
    public int pendingSeek;
    public int state;
    public int loopMode;

    public static PlayerController getInstance() {
        if (instance == null) {
            instance = new PlayerController();
        }

        return instance;
    }

    public void reset() {
        // reset runs only from state 6, 5 or 2 and returns the state to 0; in any other state the
        // call is only logged and the player is left untouched.
        if (state == 6 || state == 5 || state == 2) {
            player.reset();
            Log.d("12345", "reset");
            state = 0;
            return;

        }

        Log.d("12345", "reset in error state: " + state);
    }

    public int getPosition() {
        return player.getCurrentPosition();
    }

    /**
     * Each call installs fresh adapter objects that all forward to the same callback, while info
     * events go to InfoListener and are ignored.
     */
    public void setListeners(PlayerCallback callback) {
        player.setOnVideoSizeChangedListener(new VideoSizeListener(callback));
        player.setOnCompletionListener(new CompletionListener(callback));
        player.setOnInfoListener(new InfoListener());
        player.setOnPreparedListener(new PreparedListener(callback));
        player.setOnErrorListener(new ErrorListener(callback));
    }

    public boolean isPlaying() {
        // Both 3 and 8 count as playing, although only 3 is set in this class.
        return state == 3 || state == 8;
    }

    /**
     * delta is clamped so the target stays within 0..duration. For example, at 5000 of 6000 ms a
     * +3000 jump lands at 6000, and at 2000 ms a -5000 jump lands at 0.
     */
    public void seekRelative(int delta) {
        int pos = player.getCurrentPosition();
        int dur = player.getDuration();
        if (pos + delta > dur) {
            delta = dur - pos;
        }

        if (pos + delta < 0) {
            delta = -pos;
        }

        // Mode 3 is MediaPlayer.SEEK_CLOSEST, which seeks to the closest frame rather than to a
        // sync frame.
        player.seekTo(pos + delta,3);
    }

    public void seekTo(int pos) {
        // Only negative positions are clamped, and the upper bound is left to the player.
        if (pos < 0) {
            pos = 0;
        }

        player.seekTo(pos,3);
    }

    public void seekToMillis(long pos) {
        if (pos < 0) {
            pos = 0;
        }

        player.seekTo(pos,3);
    }

    public float setPitch(float pit) {
        pitch = pit;
        // Pitch is kept within 0.2..3.0, so 5.0 becomes 3.0 and 0.1 becomes 0.2; the clamped value
        // is stored and returned even if applying it fails.
        if (pit > 3.0F) {
            pitch = 3.0F;
        }

        if ((double)pitch < 0.2D) {
            pitch = 0.2F;
        }

        try {
            PlaybackParams params = player.getPlaybackParams();
            params.setPitch(pitch);
            player.setPlaybackParams(params);
            // setPlaybackParams with a non-zero speed starts playback on a player that is not
            // playing, so pause is called again when the tracked state is not playing.
            if (!isPlaying()) {
                player.pause();//it reset to start,why???
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pitch;
    }

    public float setSpeed(float spe) {
        speed = spe;
        if (spe > 3.0F) {
            speed = 3.0F;
        }

        if ((double)speed < 0.2D) {
            speed = 0.2F;
        }

        // Uses the same clamp, exception handling and pause step as setPitch, applied to speed.
        try {
            PlaybackParams params = player.getPlaybackParams();
            params.setSpeed(speed);
            player.setPlaybackParams(params);
            if (!isPlaying()) {
                player.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return speed;
    }

    public void start() {
        player.start();
        state = 3;
    }

    public void stop() {
        player.stop();
        state = 5;
        Log.d("12345", "stop");
    }


    ////////////PLAYER Callback//////////
    public interface PlayerCallback {
        void onVideoSizeChanged(int w, int h);
        void onCompletion();
        void onError(int what,int extra);
        void onPrepared();
    }
    ////////////END PLAYER Callback//////////


    public PlayerController() {
        player = new MediaPlayer();
        state = 6;//未set
        speed = 1.0F;
        pitch = 1.0F;
        seekPosition = 0L;
        pendingSeek = -1;
        loopMode = 0;
    }

}
