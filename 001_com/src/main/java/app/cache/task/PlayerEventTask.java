/*
 * Runnable that carries one deferred event, picked by kind, to its receiver. Kind 0 turns a cache
 * state code and its map into calls on a CacheTask's callbackRelay. Kind 1 handles a timed-text
 * render event for the AudioPlayer2 behind a BasePlayer's onVideoSizeListener, and any other kind
 * forwards an error code and message to the AudioPlayer2 behind onPreparedListener. Target and
 * payload are untyped fields whose real types depend on kind, so kind and constructor must match,
 * or run throws ClassCastException.
 */
package app.cache.task;

import app.util2.MapValues;
import audio.player.AudioPlayer2;
import audio.player.StateHolder;
import kotlin.jvm.internal.Intrinsics;
import app.central.AppLoggers;
import player.core.BasePlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

import java.util.Map;

public final class PlayerEventTask implements Runnable {
    public final int kind;
    public final Object payload;
    /**
     * Holds a cache state code for kind 0, a position that is only logged for kind 1, and an error
     * code for other kinds.
     */
    public final int position;
    public final Object target;

    /**
     * Meant for kind 1 and the error kind; case 0 casts the target to CacheTask, so kind 0 tasks
     * come from the constructor that takes a CacheTask.
     */
    public PlayerEventTask(BasePlayer basePlayer, int i, Object obj, int kind) {
        this.kind = kind;
        this.target = basePlayer;
        this.position = i;
        this.payload = obj;
    }

    public void run() {
        int i = this.kind;
        Object obj = this.payload;
        int i2 = this.position;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                CacheTask cacheTask = (CacheTask) obj2;
                Map map = (Map) obj;
                Intrinsics.checkNotNullParameter(cacheTask, "this$0");
                // Kind 0 treats position as a cache state code, as CacheControl posts it. 5 (finished)
                // completes, 4 reports progress, and 1 (error, forbidden) and 6 both fail. Any other code is ignored.
                if (i2 == 5) {
                    cacheTask.callbackRelay.onComplete();
                    return;
                } else if (i2 == 4) {
                    CacheListener cacheListener = cacheTask.callbackRelay;
                    // The percent value is treated as a fraction and scaled to a whole percentage
                    // by truncation, for example 0.257 gives 25.
                    int floatValue = (int) (MapValues.getFloat(map, "percent") * 100.0f);
                    CacheListener cacheListener2 = cacheListener;
                    if (cacheListener2 != null) {
                        cacheListener2.onProgress(floatValue);
                        return;
                    }
                    return;
                } else if (i2 == 1) {
                    cacheTask.callbackRelay.onFailure();
                    return;
                } else if (i2 == 6) {
                    cacheTask.callbackRelay.onFailure();
                    return;
                } else {
                    return;
                }
            case 1:
                BasePlayer basePlayer = (BasePlayer) obj2;
                IjkTimedText timedText = (IjkTimedText) obj;
                // Timed-text events go to the holder in the onVideoSizeListener field; with none
                // set the event is dropped.
                StateHolder stateHolder = basePlayer.onVideoSizeListener;
                if (stateHolder != null) {
                    String str = timedText.getText();
                    AudioPlayer2 audio = stateHolder.inner;
                    Intrinsics.checkNotNullParameter(audio, "this$0");
                    Intrinsics.checkNotNullParameter(str, "text");
                    // updatePosition is called before audio.position is read and multiplied by
                    // 1000 for schedulePositionUpdate.
                    audio.updatePosition();
                    // The logged position is the event's own value i2, not audio.position.
                    AppLoggers.INSTANCE.get().i("WHPlayer", "mOnRendListener mCurrentPosition: " + i2 + " duration: " + audio.getCachedDuration());
                    audio.schedulePositionUpdate(0, audio.position * 1000);
                    return;
                }
                return;
            default:
                BasePlayer basePlayer2 = (BasePlayer) obj2;
                String str2 = (String) obj;
                // Errors go to the holder in the onPreparedListener field; with none set the error
                // is dropped.
                StateHolder stateHolder2 = basePlayer2.onPreparedListener;
                if (stateHolder2 != null) {
                    // A null message becomes the empty string, so onError2 never receives null.
                    String message = str2 == null ? "" : str2;
                    AudioPlayer2 audio2 = stateHolder2.inner;
                    Intrinsics.checkNotNullParameter(audio2, "this$0");
                    audio2.onError2(i2, message);
                    return;
                }
                return;
        }
    }

    /**
     * Builds a kind 0 task: i is the cache state code and map carries values such as percent,
     * which state 4 reads.
     */
    public PlayerEventTask(int i, CacheTask cacheTask, Map map) {
        this.kind = 0;
        this.position = i;
        this.target = cacheTask;
        this.payload = map;
    }
}
