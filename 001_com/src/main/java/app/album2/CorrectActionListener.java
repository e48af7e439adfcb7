/*
 * Opens a text-correction editor for the lyrics range the user selected. On click it closes the
 * popup and clears the selection. Only if the fragment is attached to an activity and an editor
 * controller is found for it does it go further. It then prepares a CorrectTextInputLayout cached
 * on the fragment, fills it with the selected text, wires its close and send buttons, hands it to
 * the controller and logs the action. Kind 0 serves LyricsFragment; any other value serves
 * LyricsPanelFragment.
 */
package app.album2;

import androidx.fragment.app.FragmentActivity;

import app.article.PageType;
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction;
import com.tencent.wehear.arch.WehearFragment;
import com.tencent.wehear.business.album.CorrectTextClickHandler;
import com.tencent.wehear.business.album.CorrectTextSubmitClickListener;
import com.tencent.wehear.business.album.EditorClickHandler;
import com.tencent.wehear.business.album.EditorDismissClickListener;
import com.tencent.wehear.business.album.LyricsFragment;
import com.tencent.wehear.business.album.LyricsPanelFragment;
import com.tencent.wehear.combo.editor.EditorController;
import com.tencent.wehear.core.report.LogCollect;
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode;
import com.tencent.wehear.ui.editor.CorrectTextInputLayout;
import com.tencent.weread.ds.hear.track.TrackTO;

import views.ViewExtensions;

public final class CorrectActionListener implements QMUIQuickAction.OnClickListener {
    public final int kind;

    public final Object fragment;

    public final StringBuilder text;

    /**
     * The two offset and node pairs mark the ends of the selection; nothing here reads them except
     * to pass them, with the track, to the send handler.
     */
    public final int startOffset;

    public final TrackSTTPosInfoNode startNode;

    public final int endOffset;

    public final TrackSTTPosInfoNode endNode;

    public final TrackTO track;

    public CorrectActionListener(WehearFragment fragment, StringBuilder text, int startOffset, TrackSTTPosInfoNode startNode, int endOffset, TrackSTTPosInfoNode endNode, TrackTO track, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.text = text;
        this.startOffset = startOffset;
        this.startNode = startNode;
        this.endOffset = endOffset;
        this.endNode = endNode;
        this.track = track;
    }

    @Override
    public final void onClick(QMUIQuickAction action, QMUIQuickAction.Action item, int position) {
        PageType lyrics = PageType.lyrics;
        switch (this.kind) {
            case 0: {
                LyricsFragment lyricsFragment = (LyricsFragment) this.fragment;
                StringBuilder text = this.text;
                int startOffset = this.startOffset;
                TrackSTTPosInfoNode startNode = this.startNode;
                int endOffset = this.endOffset;
                TrackSTTPosInfoNode endNode = this.endNode;
                TrackTO track = this.track;
                action.dismiss();
                // The selection is cleared before the activity and controller are checked, so it
                // is gone even when no editor opens.
                lyricsFragment.clearSelection();
                FragmentActivity activity = lyricsFragment.getActivity();
                // With no activity or no controller, the click ends here after clearing the
                // selection, and nothing is logged.
                if (activity != null) {
                    EditorController controller = androidx.compose.ui.platform.EditorControllers.a(activity);
                    if (controller != null) {
                        // The input layout is created once per fragment and stored back on it, so
                        // later corrections reuse the same view.
                        CorrectTextInputLayout inputLayout = lyricsFragment.correctTextInput;
                        if (inputLayout == null) {
                            inputLayout = new CorrectTextInputLayout(activity);
                            lyricsFragment.correctTextInput = inputLayout;
                        }

                        // Handlers are attached again on every click, so the send handler always
                        // carries this click's range, text and controller rather than those of an
                        // earlier selection.
                        ViewExtensions.onClick(inputLayout.getCloseIcon(), 0L, new EditorDismissClickListener(controller), 1);
                        // The original text is read now, but the same builder is also given to the
                        // send handler, which reads it at its own time.
                        inputLayout.setOriginText(text.toString());
                        ViewExtensions.onClick(inputLayout.getSendBtn(), 0L, new CorrectTextSubmitClickListener(inputLayout, startOffset, startNode, endOffset, endNode, lyricsFragment, text, track, controller), 1);
                        // The layout is fully configured with text and handlers before it is
                        // handed to the controller.
                        controller.attachEditor(inputLayout, false);
                        LogCollect.INSTANCE.logPlayerAction(34, lyrics, "albumId=" + lyricsFragment.getViewModel().getAlbumId() + "&trackId=" + lyricsFragment.getViewModel().getTrackId(), lyricsFragment.getSchemeInfo().getSource());
                        return;
                    }
                }

                return;
            }
            // Same flow as kind 0, but it goes through the panel fragment's accessor methods and
            // uses its own close and send handler classes.
            default: {
                LyricsPanelFragment panelFragment = (LyricsPanelFragment) this.fragment;
                StringBuilder text = this.text;
                int startOffset = this.startOffset;
                TrackSTTPosInfoNode startNode = this.startNode;
                int endOffset = this.endOffset;
                TrackSTTPosInfoNode endNode = this.endNode;
                TrackTO track = this.track;
                action.dismiss();
                panelFragment.clearSelection();
                FragmentActivity activity = panelFragment.getActivity();
                if (activity != null) {
                    EditorController controller = androidx.compose.ui.platform.EditorControllers.a(activity);
                    if (controller != null) {
                        CorrectTextInputLayout inputLayout = panelFragment.getCorrectTextInput();
                        if (inputLayout == null) {
                            inputLayout = new CorrectTextInputLayout(activity);
                            panelFragment.setCorrectTextInput(inputLayout);
                        }

                        ViewExtensions.onClick(inputLayout.getCloseIcon(), 0L, new EditorClickHandler(controller), 1);
                        inputLayout.setOriginText(text.toString());
                        ViewExtensions.onClick(inputLayout.getSendBtn(), 0L, new CorrectTextClickHandler(inputLayout, startOffset, startNode, endOffset, endNode, panelFragment, text, track, controller), 1);
                        controller.attachEditor(inputLayout, false);
                        LogCollect.INSTANCE.logPlayerAction(34, lyrics, "albumId=" + panelFragment.getViewModel().getAlbumId() + "&trackId=" + panelFragment.getViewModel().getTrackId(), panelFragment.getSchemeInfo().getSource());
                        return;
                    }
                }
            }
        }

    }
}
