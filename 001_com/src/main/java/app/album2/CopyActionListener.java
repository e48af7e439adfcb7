/*
 * Handles a click in a lyrics text-selection popup. It closes the popup, copies the selected text
 * to the clipboard and clears the selection. It then shows a success toast and logs the action
 * with the album and track ids. The kind field decides which fragment type the stored fragment is
 * cast to, and both branches do the same work.
 */
package app.album2;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.article.PageType;
import app.bonus.BonusHelper;
import app.recorder.ToastUtil;
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction;
import com.tencent.wehear.arch.WehearFragment;
import com.tencent.wehear.business.album.LyricsFragment;
import com.tencent.wehear.business.album.LyricsPanelFragment;
import com.tencent.wehear.core.report.LogCollect;
import kotlin.jvm.internal.Intrinsics;

public final class CopyActionListener implements QMUIQuickAction.OnClickListener {
    /**
     * With 0 the fragment is cast to LyricsFragment; any other value casts it to
     * LyricsPanelFragment, so a fragment of the wrong type throws ClassCastException on click.
     */
    public final int kind;

    public final RecyclerView anchorView;

    /**
     * Read with toString only when the click happens, so the copied text is whatever the builder
     * holds then, not what it held at construction.
     */
    public final StringBuilder text;

    public final Object fragment;

    public CopyActionListener(RecyclerView anchorView, StringBuilder text, WehearFragment fragment, int kind) {
        this.kind = kind;
        this.anchorView = anchorView;
        this.text = text;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(QMUIQuickAction action, QMUIQuickAction.Action item, int position) {
        PageType lyrics = PageType.lyrics;
        switch (this.kind) {
            case 0: {
                ViewGroup anchor = this.anchorView;
                StringBuilder text = this.text;
                LyricsFragment lyricsFragment = (LyricsFragment) this.fragment;
                // The popup is dismissed first, so it is already closed if a later step fails.
                action.dismiss();
                BonusHelper bonusHelper = BonusHelper.INSTANCE;
                Context context = anchor.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "anchorView.context");
                String copiedText = text.toString();
                Intrinsics.checkNotNullExpressionValue(copiedText, "text.toString()");
                bonusHelper.copyToClipboard(context, copiedText);
                lyricsFragment.clearSelection();
                ToastUtil.show("复制成功");
                // The extra field has the form albumId=<id>&trackId=<id>, for example
                // albumId=12&trackId=7; the source comes from the fragment's scheme info.
                LogCollect.INSTANCE.logPlayerAction(33, lyrics, "albumId=" + lyricsFragment.getViewModel().getAlbumId() + "&trackId=" + lyricsFragment.getViewModel().getTrackId(), lyricsFragment.getSchemeInfo().getSource());
                break;
            }
            // Same steps as kind 0, run against LyricsPanelFragment.
            default: {
                ViewGroup anchor = this.anchorView;
                StringBuilder text = this.text;
                LyricsPanelFragment panelFragment = (LyricsPanelFragment) this.fragment;
                action.dismiss();
                BonusHelper bonusHelper = BonusHelper.INSTANCE;
                Context context = anchor.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "anchorView.context");
                String copiedText = text.toString();
                Intrinsics.checkNotNullExpressionValue(copiedText, "text.toString()");
                bonusHelper.copyToClipboard(context, copiedText);
                panelFragment.clearSelection();
                ToastUtil.show("复制成功");
                LogCollect.INSTANCE.logPlayerAction(33, lyrics, "albumId=" + panelFragment.getViewModel().getAlbumId() + "&trackId=" + panelFragment.getViewModel().getTrackId(), panelFragment.getSchemeInfo().getSource());
            }
        }

    }
}
