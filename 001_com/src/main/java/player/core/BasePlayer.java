/*
 * Abstract player contract whose subclasses supply every engine operation, while this class keeps
 * the public listener holders and display target that outside code sets. Video-size changes are
 * posted to the main dispatcher as a PlayerReleaseTask. The trim and filter setters turn a float
 * into a string and pass it through the subclass's setOption.
 */
package player.core;

import android.content.Context;
import android.net.Uri;

import app.actions.DisplayTarget;
import app.flags2.BoolHolder;
import app.util2.MainDispatcher;
import audio.player.StateHolder;

import java.io.IOException;
import java.util.Map;

public abstract class BasePlayer {

    public BoolHolder mediaSource;
    /**
     * Each listener slot is a public StateHolder that the forwarders read on the main thread. The
     * info and completion paths drop their event when the slot is null.
     */
    public StateHolder onInfoListener;
    public StateHolder onPreparedListener;
    public StateHolder onCompletionListener;
    public StateHolder onTimedTextListener;
    public StateHolder onErrorListener;
    public StateHolder onVideoSizeListener;
    public DisplayTarget displayTarget;
    public StateHolder onSeekListener;
    public StateHolder onBufferingListener;

    public BasePlayer(Context context) {
        // The application context is fetched and then discarded, so this class stores no context
        // reference.
        context.getApplicationContext();
    }

    /**
     * All five values go into a PlayerReleaseTask on the main dispatcher. That task stores only
     * the player, so the sizes and ratios travel no further there.
     */
    public void notifyVideoSizeChanged(int i, int i2, int i3, float f, float f2) {
        MainDispatcher.INSTANCE.execute(new PlayerReleaseTask(this, i, i2, i3, f, f2));
    }

    public abstract long getDuration();

    public abstract long getCurrentPosition();

    public abstract boolean isPlaying();

    public abstract void prepareAsync() throws IllegalStateException;

    public abstract void start() throws IllegalStateException;

    public abstract void stop();

    public abstract void pause();

    public abstract void release();

    public abstract void seekTo(long j) throws IllegalStateException;

    public abstract void setDataSourceWithHeaders(Context context, Uri uri, int i, String str, String str2, int i2, Map<String, String> map) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    public abstract void setDataSource(Context context, Uri uri, int i, Map<String, String> map) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    public abstract void setVolume(float f);

    public abstract void setPitch(float f);

    public abstract void setPlaybackRate(float f);

    public abstract void setSpeed(float f);

    public abstract void setOption(String str, String str2) throws IllegalStateException;

    public abstract void setAudioGain(float f);

    public abstract void setStereoVolume(float f, float f2) throws IllegalStateException;

    public abstract void reset() throws IllegalStateException;

    public abstract void releaseDisplay() throws IllegalStateException;

    /** Loads the current source again, as after a failed cache read. */
    public abstract void reload();

    /** Trims and filters are engine options, set before or after prepare like any other. */
    public void setStartOffset(float f) {
        // String.valueOf gives the option value, for example 1.5f becomes "1.5". Any
        // IllegalStateException from setOption passes straight to the caller.
        setOption("start-offset", String.valueOf(f));
    }

    public void setEndOffset(float f) {
        setOption("end-offset", String.valueOf(f));
    }

    /**
     * The filters use the same setOption path as the offsets, keyed "lowpass" and "highpass".
     */
    public void setLowpass(float f) {
        setOption("lowpass", String.valueOf(f));
    }

    public void setHighpass(float f) {
        setOption("highpass", String.valueOf(f));
    }
}
