// Stand-in for ijkplayer (tv.danmaku.ijk.media.player), whose native engine is not served: the
// listener interfaces the app registers on the player, in the app's build of the engine.
package tv.danmaku.ijk.media.player;

import android.os.Message;

public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnTimedTextListener {
        void onTimedText(IMediaPlayer mp, int position, IjkTimedText text);
    }

    interface OnLogListener {
        void onLog(IMediaPlayer mp, Message message);
    }

    interface OnVideoDarSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen, int darNum, int darDen);
    }

    interface OnWHErrorListener {
        boolean onWHError(IMediaPlayer mp, int code, String message);
    }
}
