/*
 * Restores a text selection in the lyrics transcript once the fragment is ready, then shows the
 * selection's quick-action popup. The stored indices, nodes and offsets describe both ends of the
 * selection. A run passes them to the transcript adapter, copies the adapter's resulting anchors
 * onto the root layout's selection indicator, redraws and shows the popup. A completed run clears
 * the fragment's pending runnable; otherwise nothing happens and that reference stays. Kind 0
 * serves LyricsFragment; any other value serves LyricsPanelFragment.
 */
package app.album2;

import android.view.ViewGroup;

import com.tencent.wehear.arch.WehearFragment;
import com.tencent.wehear.business.album.LyricsFragment;
import com.tencent.wehear.business.album.LyricsPanelFragment;
import com.tencent.wehear.business.album.TrackSttAdapter;
import com.tencent.wehear.business.album.view.TrackSttRootLayout;
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode;
import album.download.SelectionIndicatorController;
import kotlin.jvm.internal.Ref;

import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

public final class LyricsRunnable implements Runnable {
    public final int kind;
    public final Object fragment;
    /**
     * Captured when the runnable is built, so later state changes in the fragment are not seen;
     * the restore only proceeds when this captured value is 3.
     */
    public final int loadState;
    public final int startIndex;
    /**
     * The Ref holders are read when run executes, not at construction, so the poster may fill
     * element after creating the runnable; an element still null at that point fails the
     * checkNotNull below.
     */
    public final Ref.ObjectRef<TrackSTTPosInfoNode> startNode;
    public final int startOffset;
    public final int endIndex;
    public final Ref.ObjectRef<TrackSTTPosInfoNode> endNode;
    public final int endOffset;

    public LyricsRunnable(WehearFragment fragment, int loadState, int startIndex, Ref.ObjectRef<TrackSTTPosInfoNode> startNode, int startOffset, int endIndex, Ref.ObjectRef<TrackSTTPosInfoNode> endNode, int endOffset, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.loadState = loadState;
        this.startIndex = startIndex;
        this.startNode = startNode;
        this.startOffset = startOffset;
        this.endIndex = endIndex;
        this.endNode = endNode;
        this.endOffset = endOffset;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                LyricsFragment lyricsFragment = (LyricsFragment) this.fragment;
                int loadState = this.loadState;
                int startIndex = this.startIndex;
                Ref.ObjectRef<TrackSTTPosInfoNode> startNode = this.startNode;
                int startOffset = this.startOffset;
                int endIndex = this.endIndex;
                Ref.ObjectRef<TrackSTTPosInfoNode> endNode = this.endNode;
                int endOffset = this.endOffset;
                Intrinsics.checkNotNullParameter(lyricsFragment, "this$0");
                                Intrinsics.checkNotNullParameter(startNode, "$startNode");
                Intrinsics.checkNotNullParameter(endNode, "$endNode");
                // The resumed state is checked at run time, so a runnable that fires while the
                // fragment is not resumed does nothing and stays pending.
                if (lyricsFragment.isResumed() && loadState == 3) {
                    Object startValue = startNode.element;
                    Intrinsics.checkNotNull(startValue);
                    TrackSTTPosInfoNode startPosNode = (TrackSTTPosInfoNode) startValue;
                    Object endValue = endNode.element;
                    Intrinsics.checkNotNull(endValue);
                    TrackSTTPosInfoNode endPosNode = (TrackSTTPosInfoNode) endValue;
                    // Indices are shifted by one before they reach the adapter; for example a
                    // start of 0 and an end of 2 become adapter positions 1 and 3.
                    lyricsFragment.getSttAdapter().restoreSelection(startIndex + 1, startPosNode, startOffset, endIndex + 1, endPosNode, endOffset);
                    TrackSttRootLayout rootLayout = lyricsFragment.rootLayout;
                    // rootLayout is a late-initialised property; with it unset the intrinsic
                    // throws UninitializedPropertyAccessException, so the throw null after it is
                    // never reached.
                    if (rootLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                        throw null;
                    }
                    // Scrolling is switched off first. The anchors are then read back from the
                    // adapter after restoreSelection, so the indicator follows the adapter's
                    // stored selection rather than the raw values held here.
                    rootLayout.getSttSelection().setScrolling(false);
                    TrackSttRootLayout rootLayout2 = lyricsFragment.rootLayout;
                    if (rootLayout2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                        throw null;
                    }
                    SelectionIndicatorController sttSelection = rootLayout2.getSttSelection();
                    TrackSttAdapter adapter = lyricsFragment.getSttAdapter();
                    sttSelection.setAnchor(adapter.getStartHolderIndex(), adapter.getStartPos(), adapter.getEndHolderIndex(), adapter.getEndPos(), adapter.getSelectState());
                    TrackSttRootLayout rootLayout3 = lyricsFragment.rootLayout;
                    if (rootLayout3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                        throw null;
                    }
                    rootLayout3.invalidate();
                    ViewGroup rootLayout4 = lyricsFragment.rootLayout;
                    if (rootLayout4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                        throw null;
                    }
                    rootLayout4.invalidate();
                    // The popup is shown only after the anchors are set and the layout is
                    // invalidated. The pending reference is cleared last, so the fragment stops
                    // holding this finished runnable.
                    lyricsFragment.showQuickAction();
                    lyricsFragment.setPendingRunnable$wehear(null);
                }
                return;
            }
            // Same steps as kind 0, run against LyricsPanelFragment.
            default: {
                LyricsPanelFragment panelFragment = (LyricsPanelFragment) this.fragment;
                int loadState = this.loadState;
                int startIndex = this.startIndex;
                Ref.ObjectRef<TrackSTTPosInfoNode> startNode = this.startNode;
                int startOffset = this.startOffset;
                int endIndex = this.endIndex;
                Ref.ObjectRef<TrackSTTPosInfoNode> endNode = this.endNode;
                int endOffset = this.endOffset;
                Intrinsics.checkNotNullParameter(panelFragment, "this$0");
                                Intrinsics.checkNotNullParameter(startNode, "$startNode");
                Intrinsics.checkNotNullParameter(endNode, "$endNode");
                if (panelFragment.isResumed() && loadState == 3) {
                    Object startValue = startNode.element;
                    Intrinsics.checkNotNull(startValue);
                    TrackSTTPosInfoNode startPosNode = (TrackSTTPosInfoNode) startValue;
                    Object endValue = endNode.element;
                    Intrinsics.checkNotNull(endValue);
                    TrackSTTPosInfoNode endPosNode = (TrackSTTPosInfoNode) endValue;
                    panelFragment.getSttAdapter().restoreSelection(startIndex + 1, startPosNode, startOffset, endIndex + 1, endPosNode, endOffset);
                    TrackSttRootLayout rootLayout = panelFragment.rootLayout;
                    if (rootLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                        throw null;
                    }
                    rootLayout.getSttSelection().setScrolling(false);
                    TrackSttRootLayout rootLayout2 = panelFragment.rootLayout;
                    if (rootLayout2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                        throw null;
                    }
                    SelectionIndicatorController sttSelection = rootLayout2.getSttSelection();
                    TrackSttAdapter adapter = panelFragment.getSttAdapter();
                    sttSelection.setAnchor(adapter.getStartHolderIndex(), adapter.getStartPos(), adapter.getEndHolderIndex(), adapter.getEndPos(), adapter.getSelectState());
                    TrackSttRootLayout rootLayout3 = panelFragment.rootLayout;
                    if (rootLayout3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                        throw null;
                    }
                    rootLayout3.invalidate();
                    ViewGroup rootLayout4 = panelFragment.rootLayout;
                    if (rootLayout4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
                        throw null;
                    }
                    rootLayout4.invalidate();
                    panelFragment.showQuickAction();
                    panelFragment.setPendingRunnable$wehear(null);
                }
                return;
            }
        }
    }
}
