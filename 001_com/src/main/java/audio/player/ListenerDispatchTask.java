/*
 * A Runnable that carries one event to listeners, chosen by kind. For a player (kind 0), it passes
 * the stream type and raw time to every PlayerListener while holding the listeners lock. It then
 * checks whether the seek target or the pending loop point has been reached and calls the player's
 * end-of-stream or end-of-loop handler. For a recorder session, it forwards two values to the
 * session's error listener when one is set.
 */
package audio.player;

import recorder.ViewModelHost;

public final class ListenerDispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int index;
    public final long time;

    /**
     * Kind 0 stores the time argument in time and the duration argument in index, and run reads
     * index back as the stream type.
     */
    public ListenerDispatchTask(BaseAudioPlayer player, long time, int duration) {
        this.kind = 0;
        this.target = player;
        this.time = time;
        this.index = duration;
    }

    /**
     * Kind 1 stores envelopeSeq in index and recorderId in time, and run passes both unchanged to
     * onProgress.
     */
    public ListenerDispatchTask(ViewModelHost.RecorderSession session, int envelopeSeq, long recorderId) {
        this.kind = 1;
        this.target = session;
        this.index = envelopeSeq;
        this.time = recorderId;
    }

    @Override
    public final void run() {
        // kind 0 notifies the player's listeners, any other kind the recorder session's error listener
        switch (kind) {
            case 0: {
                BaseAudioPlayer player = (BaseAudioPlayer) target;
                long duration = time;
                int streamType = index;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(player, "this$0");
                // Time is divided by 1000 only for the seek check. For example, 5,000,000 becomes
                // 5000, which ends the stream when seekTarget is 5000 or less, while listeners
                // still receive the full 5,000,000.
                long positionMs = duration / 1000;
                // Listeners are called on this thread while the lock is held, so they must not
                // block on code that needs the same lock.
                synchronized (player.listeners) {
                    for (AudioPlayer.PlayerListener listener : player.listeners) {
                        listener.onRenderEvent(player, streamType, duration);
                    }
                }
                long seekTarget = player.seekTarget;
                // A negative seekTarget turns this check off.
                if (seekTarget >= 0 && positionMs >= seekTarget) {
                    player.handleEndOfStream();
                }

                // A negative pending seek likewise turns the loop check off. The position is
                // measured relative to positionBaseMs.
                if (player.getPendingSeek() >= 0 && player.computePosition() - player.positionBaseMs >= player.getPendingSeek()) {
                    player.handleEndOfLoop();
                }
                return;
            }
            default: {
                ViewModelHost.RecorderSession session = (ViewModelHost.RecorderSession) target;
                int recorderType = index;
                long packetSize = time;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(session, "this$0");
                ViewModelHost.RecorderErrorListener listener = session.errorListener;
                // With no error listener set, the event is dropped.
                if (listener != null) {
                    listener.onProgress(session, recorderType, packetSize);
                }
                return;
            }
        }
    }
}
