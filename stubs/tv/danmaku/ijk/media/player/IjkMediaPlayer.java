// Stand-in for ijkplayer's IjkMediaPlayer, whose native engine is not served: it plays through the
// platform MediaPlayer and reports to the engine's listeners. Engine options have no platform
// counterpart and are kept only.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final MediaPlayer player = new MediaPlayer();
    private final Map<String, String> options = new HashMap<>();
    private boolean prepared;
    private float speed = 1f;

    public IjkMediaPlayer() {
        player.setOnPreparedListener(mp -> prepared = true);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        player.setDataSource(context, uri, headers);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
        applySpeed();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
        prepared = false;
    }

    public void reset() {
        player.reset();
        prepared = false;
    }

    public void release() {
        player.release();
        prepared = false;
    }

    public void seekTo(long positionMs) {
        player.seekTo((int) positionMs);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0L;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    /** Taken at once while playing, otherwise at the next start. */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (player.isPlaying()) {
            applySpeed();
        }
    }

    public float getSpeed() {
        return speed;
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setSurface(android.view.Surface surface) {
        player.setSurface(surface);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        player.setOnPreparedListener(mp -> {
            prepared = true;
            listener.onPrepared(this);
        });
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        player.setOnCompletionListener(mp -> listener.onCompletion(this));
    }

    public void setOnInfoListener(OnInfoListener listener) {
        player.setOnInfoListener((mp, what, extra) -> listener.onInfo(this, what, extra));
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener((mp, width, height) -> listener.onVideoSizeChanged(this, width, height, 1, 1));
    }

    public void setOnWHErrorListener(OnWHErrorListener listener) {
        player.setOnErrorListener((mp, what, extra) -> listener.onWHError(this, what, "what=" + what + ", extra=" + extra));
    }

    private void applySpeed() {
        PlaybackParams params = player.getPlaybackParams();
        if (params.getSpeed() != speed) {
            player.setPlaybackParams(params.setSpeed(speed));
        }
    }
}
