/*
 * Receives the engine's completion, aspect-size and error callbacks and passes them to a
 * PlayerImpl. Completion and errors are posted to the main dispatcher directly. The size callback
 * is turned into ratios first and then goes through notifyVideoSizeChanged, which posts it.
 */
package player.core;

import app.cache.task.PlayerEventTask;
import app.util2.MainDispatcher;
import audio.player.StateHolder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public final class PlaybackEventForwarder implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnVideoDarSizeChangedListener, IMediaPlayer.OnWHErrorListener {

    public final PlayerImpl player;

    public PlaybackEventForwarder(PlayerImpl ijkPlayerImpl) {
        this.player = ijkPlayerImpl;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        PlayerImpl ijkPlayerImpl = this.player;
        // On the main thread the completion reaches the AudioPlayer2 behind the completion holder;
        // without a holder it is dropped.
        MainDispatcher.INSTANCE.execute(() -> {
            StateHolder holder = ijkPlayerImpl.onCompletionListener;
            if (holder != null) {
                holder.inner.onCompletion();
            }
        });
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i2, int i3, int i4, int i5, int i6) {
        BasePlayer ijkPlayerImpl = this.player;
        // The ratio is i3 / i4 in float arithmetic. For example, 4 and 3 give about 1.333.
        float sar_num = i3 * 1.0f / i4;
        // Float.compare against NaN returns 0 only for NaN, so 0/0 is replaced by 1.0 while x/0
        // stays infinite. The third argument is always 0, and i5 / i6 is passed unchecked.
        ijkPlayerImpl.notifyVideoSizeChanged(i, i2, 0, Float.compare(sar_num, Float.NaN) == 0 ? 1.0f : sar_num, (i5 * 1.0f) / i6);
    }

    @Override
    public boolean onWHError(IMediaPlayer iMediaPlayer, int i, String str) {
        PlayerImpl ijkPlayerImpl = this.player;
        // Errors are posted as a PlayerEventTask of kind 2. True is returned at once, before that
        // task runs.
        MainDispatcher.INSTANCE.execute(new PlayerEventTask(ijkPlayerImpl, i, str, 2));
        return true;
    }
}
