package player.core;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The engine-backed player. The engine's events go to the two forwarders, which post them to the
 * main thread for this player's listeners.
 */
public final class PlayerImpl extends BasePlayer implements IMediaPlayer {

    public final IjkMediaPlayer delegate = new IjkMediaPlayer();
    private float volume = 1f;
    private float gain = 1f;
    private Object[] source;

    public PlayerImpl(Context context) {
        super(context);
        PlaybackInfoForwarder info = new PlaybackInfoForwarder(this);
        PlaybackEventForwarder events = new PlaybackEventForwarder(this);
        delegate.setOnPreparedListener(info);
        delegate.setOnInfoListener(info);
        delegate.setOnVideoSizeChangedListener(info);
        delegate.setOnCompletionListener(events);
        delegate.setOnWHErrorListener(events);
    }

    @Override
    public long getDuration() {
        return delegate.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return delegate.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return delegate.isPlaying();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        delegate.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        delegate.start();
    }

    @Override
    public void stop() {
        delegate.stop();
    }

    @Override
    public void pause() {
        delegate.pause();
    }

    @Override
    public void release() {
        delegate.release();
    }

    @Override
    public void seekTo(long j) throws IllegalStateException {
        delegate.seekTo(j);
    }

    /** The engine takes the address and its headers; the other values are hints it has no use for. */
    @Override
    public void setDataSourceWithHeaders(Context context, Uri uri, int i, String str, String str2, int i2, Map<String, String> map) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        setDataSource(context, uri, i, map);
    }

    @Override
    public void setDataSource(Context context, Uri uri, int i, Map<String, String> map) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        source = new Object[]{context, uri, map};
        delegate.setDataSource(context, uri, map);
    }

    /** Resets the engine and prepares the last data source again; without one it does nothing. */
    @Override
    @SuppressWarnings("unchecked")
    public void reload() {
        Object[] last = source;
        if (last == null) return;
        delegate.reset();
        try {
            delegate.setDataSource((Context) last[0], (Uri) last[1], (Map<String, String>) last[2]);
            delegate.prepareAsync();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setVolume(float f) {
        volume = f;
        delegate.setVolume(volume * gain, volume * gain);
    }

    /** The engine plays at its own pitch; only speed changes are passed on. */
    @Override
    public void setPitch(float f) {
    }

    @Override
    public void setPlaybackRate(float f) {
        delegate.setSpeed(f);
    }

    @Override
    public void setSpeed(float f) {
        delegate.setSpeed(f);
    }

    @Override
    public void setOption(String str, String str2) throws IllegalStateException {
        delegate.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, str, str2);
    }

    @Override
    public void setAudioGain(float f) {
        gain = f;
        delegate.setVolume(volume * gain, volume * gain);
    }

    @Override
    public void setStereoVolume(float f, float f2) throws IllegalStateException {
        delegate.setVolume(f * gain, f2 * gain);
    }

    @Override
    public void reset() throws IllegalStateException {
        delegate.reset();
    }

    @Override
    public void releaseDisplay() throws IllegalStateException {
        delegate.setSurface(null);
    }
}
