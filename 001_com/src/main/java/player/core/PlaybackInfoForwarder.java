/*
 * Receives the engine's prepared, info, size and timed-text callbacks for a PlayerImpl. Prepared,
 * info and timed text are each posted to the main dispatcher as a separate task. Size goes through
 * the player's notifyVideoSizeChanged, which posts it.
 */
package player.core;

import app.cache.task.PlayerEventTask;
import app.util2.MainDispatcher;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

public final class PlaybackInfoForwarder implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnTimedTextListener {

    public final PlayerImpl player;

    public PlaybackInfoForwarder(PlayerImpl ijkPlayerImpl) {
        this.player = ijkPlayerImpl;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        PlayerImpl ijkPlayerImpl = this.player;
        // Kind 0 makes UiEventTask hand what and extra to the info holder's AudioPlayer2. True is
        // returned without waiting for that task.
        MainDispatcher.INSTANCE.execute(new UiEventTask(ijkPlayerImpl, what, extra, 0));
        return true;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        PlayerImpl ijkPlayerImpl = this.player;
        MainDispatcher.INSTANCE.execute(new androidx.activity.UiRunnable(ijkPlayerImpl, 13));
    }

    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, int i, IjkTimedText ijkTimedText) {
        PlayerImpl ijkPlayerImpl = this.player;
        // Timed text uses PlayerEventTask with kind 1. The same task type carries errors as kind
        // 2.
        MainDispatcher.INSTANCE.execute(new PlayerEventTask(ijkPlayerImpl, i, ijkTimedText, 1));
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i2, int i3, int i4) {
        // Unlike the aspect callback, i3 fills the int slot that the other callback sets to 0.
        // Here i4 widens into the first float and the second float is 0.
        player.notifyVideoSizeChanged(i, i2, i3, i4, 0.0f);
    }
}
