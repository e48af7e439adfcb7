/*
 * Keeps overlays lined up after a view is laid out again. For kind 0 it moves a transcript item's
 * play indicator to the line being highlighted. For kind 1 it refreshes a play indicator offset
 * helper. For kind 4 it pulls a share image back into place when the layout top goes negative.
 */
package app.album2;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import app.text.layout.SpannedText;
import com.tencent.wehear.core.storage.entity.TrackSttParagraph;
import com.tencent.wehear.ui.dialog.TrackSttShareDialog;
import dimen.DimenUtils;
import util.PlayIndicatorOffsetHelper;
import com.qmuiteam.qmui.util.QMUIViewOffsetHelper;
import richtext.layout.LayoutBlock;
import kotlin.jvm.internal.Intrinsics;

/**
 * kind fixes the type target is cast to: 0 TrackSttViewHolder, 1 PlayIndicatorOffsetHelper, 4
 * TrackSttShareDialog. A mismatch throws ClassCastException.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    // selects which kind of target this listener serves
    public final int kind;
    /**
     * Cast on every layout pass according to kind, and held for as long as the listener stays
     * registered.
     */
    public final Object target;

    public LayoutChangeListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        SpannedText model;
        LayoutBlock layoutBlock;
        switch (this.kind) {
            case 0: {
                TrackSttViewHolder holder = (TrackSttViewHolder) this.target;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                TrackSttParagraph paragraph = holder.getParagraph();
                // All four conditions must hold, or the indicator keeps its old position: a
                // paragraph, a highlight start of at least 0, a text model, and a block at the
                // highlight's offset inside the paragraph. The lookup is relative; a highlight
                // start of 120 in a paragraph starting at 100 looks up offset 20.
                if (paragraph != null && paragraph.getLastHighlightStart() >= 0 && (model = paragraph.getModel()) != null && (layoutBlock = model.findNode(paragraph.getLastHighlightStart() - paragraph.getStart())) != null) {
                    QMUIViewOffsetHelper playIndicatorOffsetHelper = holder.getSttItemView().getPlayIndicatorOffsetHelper();
                    int offset = layoutBlock.y + holder.getSttItemView().getContentPaddingVer();
                    View itemView = holder.itemView;
                    Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
                    // The offset is the block's y plus vertical content padding plus 3dp in
                    // pixels; for example y 48, padding 12 and 3dp at density 2 (6px) give 66.
                    playIndicatorOffsetHelper.setTopAndBottomOffset(DimenUtils.dpToPx(itemView, 3) + offset);
                    return;
                }
                return;
            }
            case 1: {
                PlayIndicatorOffsetHelper scrollOffsetHelper = (PlayIndicatorOffsetHelper) this.target;
                Intrinsics.checkNotNullParameter(scrollOffsetHelper, "$scrollOffsetHelper");
                // Runs on every layout change of the observed view, with no check on which bounds
                // changed.
                scrollOffsetHelper.refresh(true);
                return;
            }
            case 4: {
                TrackSttShareDialog trackSttShareDialog = (TrackSttShareDialog) this.target;
                Intrinsics.checkNotNullParameter(trackSttShareDialog, "this$0");
                Log.i(trackSttShareDialog.getTAG(), "layout top: " + top);
                // Only a negative top triggers the shift. The image is then offset by minus its
                // own current top, which puts its top at 0; an image top of -40 is moved down by
                // 40px.
                if (top < 0) {
                    ImageView imageView = trackSttShareDialog.getShareImageView();
                    ViewCompat.offsetTopAndBottom(imageView, -imageView.getTop());
                    return;
                }
                return;
            }
            default:
                // The explore-page, editor-insets and emoji-panel kinds now lay themselves out in
                // their own Kotlin listeners; nothing constructs this class for them.
                return;
        }
    }
}
