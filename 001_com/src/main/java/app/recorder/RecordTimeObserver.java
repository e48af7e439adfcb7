/*
 * Observes the recording time as a Long and writes it, formatted, into the time label on every
 * change. It refreshes the histogram with room data only when enough time has passed. The caller
 * supplies the BooleanRef, so the first-update flag lives outside this observer and persists
 * across calls.
 */
package app.recorder;

import androidx.lifecycle.Observer;

import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.tencent.wehear.business.recorder.RemoteRecorderFragment;
import com.tencent.wehear.business.recorder.view.AnchorSimpleHistogramView;
import com.tencent.wehear.business.recorder.view.RemoteRecorderLayout;

import timeformat.TimeFormatter;
import app.voip.roomscope.RecordRoom;
import kotlin.jvm.internal.Ref.BooleanRef;

public final class RecordTimeObserver implements Observer {
    public final RemoteRecorderFragment fragment;
    public final BooleanRef firstReceived;
    public final RecordRoom room;

    @Override
    public final void onChanged(Object value) {
        RemoteRecorderFragment fragment = this.fragment;
        BooleanRef firstReceived = this.firstReceived;
        RecordRoom room = this.room;
        Long time = (Long) value;
        RemoteRecorderLayout layout = fragment.rootLayout;
        QMUIQQFaceView recordTimeTv = layout.getRecordTimeTv();
        recordTimeTv.setText(TimeFormatter.format(time));
        // after the first update, the histogram is only refreshed once the time is 2s past its anchor
        if (firstReceived.element || time <= 0L) {
            long longValue = time;
            long margin = 2000;
            RemoteRecorderLayout anchorLayout = fragment.rootLayout;
            // For example, with an anchor of 10000 ms, a time of 11500 returns early and 12500
            // refreshes. A first update with a positive time skips this check entirely.
            if (longValue <= anchorLayout.getHistogramView().getAnchorTime() + margin) {
                return;
            }
        }
        // Set before refreshing, so every later update goes through the anchor check.
        firstReceived.element = true;
        RemoteRecorderLayout histogramLayout = fragment.rootLayout;
        AnchorSimpleHistogramView histogramView = histogramLayout.getHistogramView();
        RemoteRecorderLayout cellLayout = fragment.rootLayout;
        // The room builds the histogram data from the view's cell duration.
        histogramView.setData(room.histogramData(cellLayout.getHistogramView().getCellDurationMs()));
    }

    public RecordTimeObserver(RemoteRecorderFragment fragment, BooleanRef firstReceived, RecordRoom room) {
        this.fragment = fragment;
        this.firstReceived = firstReceived;
        this.room = room;
    }
}
