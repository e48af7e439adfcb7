/*
 * Delivers one span of position segments to every PlayerListener of a player while holding the
 * listeners lock. It then ends the stream once the seek target is at or before the span's end
 * time, and ends the loop once the position past positionBaseMs reaches the pending seek.
 */
package audio.player;

public final class SegmentDispatchTask implements Runnable {
    public final BaseAudioPlayer owner;
    public final long startTime;
    public final long[] posSeg;
    public final long endTime;
    public final long[] timeSeg;

    public SegmentDispatchTask(BaseAudioPlayer owner, long startTime, long endTime,
                               long[] posSeg, long[] timeSeg) {
        this.owner = owner;
        this.startTime = startTime;
        this.endTime = endTime;
        this.posSeg = posSeg;
        this.timeSeg = timeSeg;
    }

    @Override
    public final void run() {
        BaseAudioPlayer owner = this.owner;
        long startTime = this.startTime;
        long endTime = this.endTime;
        long[] posSeg = this.posSeg;
        long[] timeSeg = this.timeSeg;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(posSeg, "$posSeg");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(timeSeg, "$timeSeg");
        // Every listener receives the same posSeg and timeSeg array references, so a listener that
        // changes them affects the ones called after it.
        synchronized (owner.listeners) {
            for (AudioPlayer.PlayerListener listener : owner.listeners) {
                listener.onPositionSegments(owner, startTime,
                        endTime, posSeg, timeSeg);
            }
        }
        long seekTarget = owner.seekTarget;
        // endTime is compared without scaling. For example, seekTarget 3000 with endTime 3000 ends
        // the stream, and a negative seekTarget never does.
        if (0 <= seekTarget && seekTarget <= endTime) {
            owner.handleEndOfStream();
        }
        // A negative pending seek turns the loop check off.
        if (owner.getPendingSeek() >= 0 && owner.computePosition() - owner.positionBaseMs >= owner.getPendingSeek()) {
            owner.handleEndOfLoop();
        }
    }
}
