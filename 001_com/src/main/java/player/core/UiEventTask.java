/*
 * Runnable whose kind tag selects the work to run on the main thread. Only kind 0 is handled: an
 * engine info event goes to the AudioPlayer2 behind the player's info holder. Each event is logged
 * and reported, and then the pending prepareJob, the position and the state are adjusted according
 * to the info code.
 */
package player.core;

import android.os.SystemClock;

import androidx.recyclerview.widget.RecyclerView;

import app.AppExtensionsKt;
import app.album2.TrackSttViewHolder;
import app.text.layout.SpannedText;
import audio.player.AudioPlayer2;
import audio.player.BufferLevelCoroutine;
import audio.player.CacheHitReportLambda;
import audio.player.StateHolder;
import audio.player.SuccessReportLambda;
import com.tencent.wehear.business.album.LyricsFragment;
import com.tencent.wehear.business.album.LyricsPanelFragment;
import com.tencent.wehear.business.album.view.TrackSttRootLayout;
import com.tencent.wehear.combo.rv.MatchParentLinearLayoutManager;
import com.tencent.wehear.core.storage.entity.TrackSttParagraph;

import richtext.layout.LayoutBlock;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class UiEventTask implements Runnable {

    public final int kind;
    public final Object target;
    public final int firstArg;
    public final int secondArg;

    /**
     * The argument order is target, first, second, and then kind last. Callers pass the kind as
     * the fourth value.
     */
    public UiEventTask(Object obj, int i, int i2, int i3) {
        this.kind = i3;
        this.target = obj;
        this.firstArg = i;
        this.secondArg = i2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only kind 0 has a case, so any other kind leaves run without doing anything.
        switch (kind) {
            case 0:
                BasePlayer basePlayer = (BasePlayer) this.target;
                int what = this.firstArg;
                int extra = this.secondArg;
                // With no info holder, the event is dropped and nothing is logged.
                if(basePlayer.onInfoListener != null) {
                    app.LoggersKt.getLogger2().e("BasePlayerImpl", "notifyOnInfo mOnInfoListener!=null", null);
                    StateHolder infoListener = basePlayer.onInfoListener;
                    AudioPlayer2 audioPlayer2 = infoListener.inner;
                    app.LoggersKt.getLogger2().e("WHPlayer", "WHPlayer " + audioPlayer2.hashCode() + " onInfo(what:" + what + ", extra" + extra + "), " + Thread.currentThread(), null);
                    // Every info code is reported, even one the inner switch ignores, and this
                    // happens before any state change.
                    audioPlayer2.report(new CacheHitReportLambda(what, audioPlayer2));
                    // Each handled code cancels any prepareJob first. Every code except 701 then
                    // clears the field, while 701 replaces it with a new job.
                    switch(what) {
                        case 10002: {
                            Job job = audioPlayer2.prepareJob;
                            if(job != null) {
                                job.cancel(null);
                            }
                            audioPlayer2.prepareJob = null;
                            // Success is reported before the position refresh, and state 8 is
                            // applied last.
                            audioPlayer2.report(new SuccessReportLambda(audioPlayer2));
                            audioPlayer2.updatePosition();
                            audioPlayer2.applyState(8);
                            break;
                        }
                        case 10100: {
                            app.LoggersKt.getLogger2().log("WHPlayer", "MEDIA_INFO_MEDIA_ACCURATE_SEEK_COMPLETE", null);
                            Job job = audioPlayer2.prepareJob;
                            if(job != null) {
                                job.cancel(null);
                            }
                            audioPlayer2.prepareJob = null;
                            // The current state is reapplied unchanged, so state 5 stays 5, after
                            // the job is cleared.
                            audioPlayer2.applyState(audioPlayer2.getState());
                            break;
                        }
                        case 10009: {
                            Job job = audioPlayer2.prepareJob;
                            if(job != null) {
                                job.cancel(null);
                            }
                            audioPlayer2.prepareJob = null;
                            // A seekPosition of -1 means no pending seek. A non-negative value
                            // such as 30000 becomes the position, and the marker returns to -1
                            // either way.
                            long seekPosition = audioPlayer2.seekPosition;
                            if(seekPosition >= 0L) {
                                audioPlayer2.position = seekPosition;
                            }
                            audioPlayer2.seekPosition = -1L;
                            audioPlayer2.applyState(8);
                            break;
                        }
                        case 701: {
                            // elapsedRealtime records the start of this wait on a clock that
                            // wall-clock changes do not move.
                            audioPlayer2.lastStartTime = SystemClock.elapsedRealtime();
                            Job job = audioPlayer2.prepareJob;
                            if(job != null) {
                                job.cancel(null);
                            }
                            // The older job is cancelled before this launch in the player's scope,
                            // so the field holds only the newest BufferLevelCoroutine.
                            audioPlayer2.prepareJob = BuildersKt.launch(audioPlayer2.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BufferLevelCoroutine(audioPlayer2));
                            break;
                        }
                        case 702: {
                            Job job = audioPlayer2.prepareJob;
                            if(job != null) {
                                job.cancel(null);
                            }
                            audioPlayer2.prepareJob = null;
                            int state = audioPlayer2.getState();
                            // The state is capped at 8: state 5 stays 5, and state 10 becomes 8.
                            audioPlayer2.applyState(state <= 8 ? state : 8);
                            break;
                        }
                    }
                }
                return;
        }
    }
}
