package app.album2;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import app.text.layout.SpannedText;
import com.tencent.wehear.business.chat.ChatFragment;
import com.tencent.wehear.business.home.ExploreFragment;
import com.tencent.wehear.combo.editor.EditorController;
import com.tencent.wehear.core.storage.entity.TrackSttParagraph;
import com.tencent.wehear.ui.dialog.TrackSttShareDialog;
import com.tencent.weread.component.emoji.view.EmojiPanel;
import dimen.DimenUtils;
import common.InsetsOffsetHelper;
import player.PlayIndicatorOffsetHelper;
import richtext.layout.LayoutBlock;

/**
 * kind fixes the type target is cast to: 0 TrackSttViewHolder, 1 PlayIndicatorOffsetHelper, 2
 * ExploreFragment, 3 InsetsOffsetHelper, 4 TrackSttShareDialog, any other EmojiPanel. A mismatch
 * throws ClassCastException.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    // selects which kind of target this listener serves
    public final int kind;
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
                s4.a_2.g(holder, "this$0");
                TrackSttParagraph paragraph = holder.paragraph;
                // Only runs while a highlight exists (start >= 0). findNode takes an offset
                // relative to the paragraph, e.g. highlight 120 with paragraph start 100 looks up
                // 20.
                if (paragraph != null && paragraph.getLastHighlightStart() >= 0 && (model = paragraph.getModel()) != null && (layoutBlock = model.findNode(paragraph.getLastHighlightStart() - paragraph.getStart())) != null) {
                    PlayIndicatorOffsetHelper playIndicatorOffsetHelper = holder.textView.getPlayIndicatorOffsetHelper();
                    int offset = layoutBlock.y + holder.textView.getContentPaddingVer();
                    View itemView = holder.itemView;
                    s4.a_2.f(itemView, "itemView");
                    // The indicator sits at the block's y plus the text view's vertical content
                    // padding plus 3dp.
                    playIndicatorOffsetHelper.setOffset(DimenUtils.dpToPx(itemView, 3) + offset);
                    return;
                }
                return;
            }
            case 1: {
                PlayIndicatorOffsetHelper scrollOffsetHelper = (PlayIndicatorOffsetHelper) this.target;
                int defaultTag = ChatFragment.defaultTag;
                s4.a_2.g(scrollOffsetHelper, "$scrollOffsetHelper");
                scrollOffsetHelper.refresh(true);
                return;
            }
            case 2: {
                ExploreFragment exploreFragment = (ExploreFragment) this.target;
                int flags = ExploreFragment.FLAGS;
                s4.a_2.g(exploreFragment, "this$0");
                // The height is stored before applyLayoutHeight runs.
                exploreFragment.layoutHeight = bottom - top;
                exploreFragment.applyLayoutHeight();
                return;
            }
            case 3: {
                InsetsOffsetHelper insetsOffsetHelper = (InsetsOffsetHelper) this.target;
                EditorController.Companion companion = EditorController.Companion;
                s4.a_2.g(insetsOffsetHelper, "$offsetHelper");
                ((PlayIndicatorOffsetHelper) insetsOffsetHelper.value).refresh(true);
                return;
            }
            case 4: {
                TrackSttShareDialog trackSttShareDialog = (TrackSttShareDialog) this.target;
                int flags = TrackSttShareDialog.FLAGS;
                s4.a_2.g(trackSttShareDialog, "this$0");
                Log.i(trackSttShareDialog.getTAG(), "layout top: " + top);
                // A negative top shifts the image by minus its own top, so its top becomes 0, e.g.
                // top 40 moves by -40.
                if (top < 0) {
                    ImageView imageView = trackSttShareDialog.shareImageView;
                    ViewCompat.offsetTopAndBottom(imageView, -imageView.getTop());
                    return;
                }
                return;
            }
            default: {
                EmojiPanel emojiPanel = (EmojiPanel) this.target;
                int flags = EmojiPanel.FLAGS;
                s4.a_2.g(emojiPanel, "this$0");
                // Skips zero-height passes and passes where no bound changed. The page count comes
                // from the view pager's size, and a follow-up task is posted 50 ms later.
                if (bottom != top && (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom)) {
                    emojiPanel.updatePageCount(emojiPanel.viewPager.getWidth(), emojiPanel.viewPager.getHeight());
                    view.postDelayed(new androidx.activity.c_2(emojiPanel, 26), 50L);
                    return;
                }
                return;
            }
        }
    }
}
