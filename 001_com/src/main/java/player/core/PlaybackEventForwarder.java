package player.core;

import android.os.Message;

import app.cache.task.PlayerEventTask;
import app.logging.LogEventTask;
import app.util2.MainDispatcher;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Every callback hands its event to MainDispatcher or notifyVideoSizeChanged instead of acting
 * inside the callback.
 */
public final class PlaybackEventForwarder implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnLogListener, IMediaPlayer.OnVideoDarSizeChangedListener, IMediaPlayer.OnWHErrorListener {

    public final PlayerImpl player;

    public PlaybackEventForwarder(PlayerImpl ijkPlayerImpl) {
        this.player = ijkPlayerImpl;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        PlayerImpl ijkPlayerImpl = this.player;
        MainDispatcher.INSTANCE.execute(new androidx.activity.f_2(ijkPlayerImpl, 9));
    }

    @Override
    public void onLog(IMediaPlayer iMediaPlayer, Message message) {
        PlayerImpl ijkPlayerImpl = this.player;
        MainDispatcher.INSTANCE.execute(new LogEventTask(ijkPlayerImpl, message, 6));
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i2, int i3, int i4, int i5, int i6) {
        BasePlayer ijkPlayerImpl = this.player;
        // A 0/0 ratio gives NaN, which becomes 1.0. For example, 16 over 9 gives about 1.78.
        float sar_num = i3 * 1.0f / i4;
        ijkPlayerImpl.notifyVideoSizeChanged(i, i2, 0, Float.compare(sar_num, Float.NaN) == 0 ? 1.0f : sar_num, (i5 * 1.0f) / i6);
    }

    @Override
    public boolean onWHError(IMediaPlayer iMediaPlayer, int i, String str) {
        PlayerImpl ijkPlayerImpl = this.player;
        MainDispatcher.INSTANCE.execute(new PlayerEventTask(ijkPlayerImpl, i, str, 2));
        // True is returned for every error code.
        return true;
    }
}
