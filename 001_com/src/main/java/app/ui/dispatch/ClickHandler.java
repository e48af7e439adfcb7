/*
 * Second click router with the same shape as ClickDispatcher: the kind given at construction picks
 * the case, and target is cast to the type that case expects. Its cases reload a page, refresh or
 * retry lists and drafts, toggle or cancel send UIs, return picked images to the calling activity,
 * and handle folder and image taps in the picker. Kinds 4 and 6 have no case, so they, like
 * negatives and 13 upward, run the default folder-bar toggle.
 */
package app.ui.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.album2.EmptyStateAdapter;
import app.imageselect.FolderBarDirector;
import app.imageselect.FolderItemDirector;
import app.imageselect.ImageItemDirector;
import app.imageselect.ImageSelectGroup;
import app.review2.ReviewSendBar;

import com.tencent.wehear.arch.webview.WebViewForLoginStateFragment;
import com.tencent.wehear.business.album.BaseTrackDownloadSelectFragment;
import com.tencent.wehear.business.album.BaseTrackListFragment;
import com.tencent.wehear.business.recorder.RecorderDraftFragment;
import com.tencent.wehear.combo.xweb.ComboXWebView;
import com.tencent.wehear.ui.director.fragment.ClubReviewSendDialogFragment;
import com.tencent.wehear.ui.director.fragment.ImageSelectorFragment;
import com.tencent.wehear.ui.director.fragment.RatingReviewSendFragment;
import com.tencent.wehear.ui.director.image.ImageItemViewModule;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class ClickHandler implements View.OnClickListener {

  // Selects which click handler onClick runs for the target.
  public final int kind;

  /**
   * Object the chosen case acts on; its runtime type must match that case's cast or onClick
   * throws.
   */
  public final Object target;

  /**
   * Stores the pair without validation; a mismatch only surfaces on click.
   */
  public ClickHandler(Object obj, int i2) {
        this.kind = i2;
        this.target = obj;
    }

  @Override // android.view.View.OnClickListener
  public final void onClick(View view) {

        switch (this.kind) {
      case 0: {
        WebViewForLoginStateFragment this$0 = (WebViewForLoginStateFragment) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Bundle arguments = this$0.getArguments();
        String string;
        // A missing bundle or url key becomes an empty string before decoding.
        if (arguments == null || (string = arguments.getString("url")) == null) {
        string = "";
        }
        String decoded = Uri.decode(string);
        ComboXWebView webView = this$0.getWebView();
        if (webView != null) {
        webView.loadUrl(decoded);
        }
        return;
      }
      case 1: {
        BaseTrackDownloadSelectFragment this$0 = (BaseTrackDownloadSelectFragment) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Kinds 1 and 2 both just ask their fragment's controller to refresh.
        this$0.getController().refresh();
        return;
      }
      case 2: {
        BaseTrackListFragment this$0 = (BaseTrackListFragment) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getController().refresh();
        return;
      }
      case 3: {
        EmptyStateAdapter this$0 = (EmptyStateAdapter) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Both flags are cleared before loading is set, so the adapter leaves the failed or empty
        // state. When onRetry is null, only the state changes.
        this$0.setLoadFailed(false);
        this$0.setNoContent(false);
        this$0.setLoading(true);
        kotlin.jvm.functions.Function0<kotlin.Unit> onRetry = this$0.getOnRetry();
        if (onRetry != null) {
        onRetry.invoke();
        }
        return;
      }
      case 5: {
        RecorderDraftFragment this$0 = (RecorderDraftFragment) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Loading is shown even when arguments are absent; in that case no draft query starts and
        // the loading state stays.
        this$0.rootLayout.showLoading();
        Bundle arguments = this$0.getArguments();
        if (arguments != null) {
        // getLong returns 0 for a missing key, so a bundle without id queries draft 0.
        long id = arguments.getLong("id");
        this$0.getRecordViewModel().queryDraft(id);
        }
        return;
      }
      case 7: {
        ReviewSendBar this$0 = (ReviewSendBar) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        kotlin.jvm.functions.Function1 onResult = this$0.getOnToggleListener();
        if (onResult != null) {
        // Reports true to the toggle listener; ClickDispatcher kind 7 reports false for the same
        // bar.
        onResult.invoke(Boolean.TRUE);
        }
        return;
      }
      case 8: {
        ClubReviewSendDialogFragment this$0 = (ClubReviewSendDialogFragment) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.onCancelClick();
        return;
      }
      case 9: {
        ImageSelectorFragment this$0 = (ImageSelectorFragment) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Activity activity = this$0.getActivity();
        if (activity != null) {
        Intent intent = new Intent();
        ArrayList<ImageItemViewModule> selectImageItems = this$0.selectedImageItems;
        if (selectImageItems == null) {
        Intrinsics.throwUninitializedPropertyAccessException("mSelectImageItems");
        throw null;
        }
        intent.putParcelableArrayListExtra("imageItems", selectImageItems);
        // With no activity no result is set, but the fragment still
        // pops. A null mSelectImageItems throws before the pop.
        activity.setResult(Activity.RESULT_OK, intent);
        }
        this$0.popBackStack();
        return;
      }
      case 10: {
        RatingReviewSendFragment this$0 = (RatingReviewSendFragment) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.onSendClick(view);
        return;
      }
      case 11: {
        FolderItemDirector this$0 = (FolderItemDirector) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ImageSelectGroup group = this$0.getFolder();
        if (group != null) {
        // Sets the check and redraws only for an unchecked folder; a repeated tap skips the redraw
        // but still notifies onItemClick.
        if (!group.getChecked()) {
        group.setChecked(true);
        this$0.updateSelectionState();
        }
        kotlin.jvm.functions.Function1 onGroupClick = this$0.getOnItemClick();
        if (onGroupClick != null) {
        onGroupClick.invoke(group);
        }
        }
        return;
      }
      case 12: {
        ImageItemDirector this$0 = (ImageItemDirector) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ImageItemViewModule item = this$0.getCurrentItem();
        // A cell with no bound item ignores the tap; otherwise both the item and its position go
        // to the check listener.
        if (item != null) {
        this$0.getOnCheckListener().invoke(item, this$0.position);
        }
        return;
      }
      default: {
        FolderBarDirector this$0 = (FolderBarDirector) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Taps during the arrow animation are dropped so the expanded flag and the drawn arrow
        // stay in step.
        if (!this$0.arrowAnimator.isRunning()) {
        // XOR with true flips the flag: false becomes true and true becomes false.
        this$0.expanded ^= true;
        this$0.updateDropArrow();
        }
        return;
      }
    }
    }

}
