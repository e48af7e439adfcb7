/*
 * Routes a view click to one of several unrelated handlers. The kind number fixed at construction
 * picks the handler, and target holds the object that handler acts on. onClick casts target to the
 * type that kind expects, so a kind paired with the wrong target type throws ClassCastException on
 * the first click. Kinds with no case of their own, including 0 and negatives, fall to the
 * default, which treats target as a one-argument callback.
 */
package app.ui.dispatch;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;


import app.director.HandleSendCoroutineKt;
import util.FragmentScopes;
import app.imageselect.FolderBarDirector;
import app.imageselect.ImageCellViewHolder;
import app.imageselect.ImageItemDirector;
import app.imageselect.ImageSelectDirector;
import app.imageselect.ImageSelectInput;
import app.imageselect.ImageSelectRowHolder;
import app.review2.ReviewSendBar;
import scopes.AppScopes;
import app.subscribe.SubscribeRefreshAction;
import app.ui.director.ViewDirector;

import com.tencent.wehear.arch.webview.WebViewFragment;
import com.tencent.wehear.business.album.TrackEditFragment;
import com.tencent.wehear.business.home.subscribe.SubscribeFragment;
import com.tencent.wehear.business.member.MemberHistoryFragment;
import com.tencent.wehear.business.member.MemberHistoryLayout;
import com.tencent.wehear.combo.xweb.ComboXWebView;
import com.tencent.wehear.ui.director.fragment.ClubReviewSendDialogFragment;
import com.tencent.wehear.ui.director.fragment.RatingReviewSendFragment;
import com.tencent.wehear.ui.director.view.LightView;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;


public final class ClickDispatcher implements View.OnClickListener {

  // Selects which click handler onClick runs for the target.
  public final int kind;

  /**
   * Fragment, view, director or callback that the chosen case works on; its runtime type must
   * match the cast in that case.
   */
  public final Object target;

  /**
   * Stores the pair without checking it, so a mismatched kind and target only fails later, inside
   * onClick.
   */
  public ClickDispatcher(Object obj, int i2) {
        this.kind = i2;
        this.target = obj;
    }

  @Override // android.view.View.OnClickListener
  public final void onClick(View view) {
        // Used only by kind 6; true means the click came far enough after the last accepted one.
        boolean isDebounced;

    switch (this.kind) {
      case 1: {
        WebViewFragment this$0 = (WebViewFragment) this.target;
        // Fails fast with an exception naming the parameter when target is null, before any work
        // runs.
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Bundle arguments = this$0.getArguments();
        String string;
        // A missing arguments bundle and a missing url key both fall back to an empty string, so
        // Uri.decode never receives null.
        if (arguments == null || (string = arguments.getString("url")) == null) {
        string = "";
        }
        // Percent escapes in the stored url are decoded before loading; for example, %2F becomes
        // /.
        String decoded = Uri.decode(string);
        ComboXWebView webView = this$0.getWebView();
        // If the web view does not exist yet, the click does nothing.
        if (webView != null) {
        webView.loadUrl(decoded);
        }
        return;
      }
      case 2: {
        TrackEditFragment this$0 = (TrackEditFragment) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getTrackEditViewModel().queryTrack();
        return;
      }
      case 3: {
        EditText editText = (EditText) this.target;
        Intrinsics.checkNotNullParameter(editText, "$editText");
        editText.setText(null);
        return;
      }
      case 4: {
        SubscribeFragment this$0 = (SubscribeFragment) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        new SubscribeRefreshAction(this$0).invoke();
        return;
      }
      case 5: {
        // target is not null-checked here; the check below throws the Kotlin
        // uninitialized-property exception rather than a plain NullPointerException.
        MemberHistoryLayout rootLayout = ((MemberHistoryFragment) this.target).rootLayout;
        if (rootLayout == null) {
        Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
        throw null;
        }
        rootLayout.getAdapter().retry();
        return;
      }
      case 6: {
        ViewDirector this$0 = (ViewDirector) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // A null lastClickTime counts as no earlier click, so the click passes the debounce check.
        Long l2 = this$0.lastClickTime;
        isDebounced = true;
        if (l2 != null) {

        // Worked example: with debounceNanos at 500,000,000, a click 300 ms after the last one
        // gives 300,000,000 <= debounceNanos and is dropped, while one at 600 ms passes. nanoTime
        // is monotonic, so changes to the wall clock cannot skew the gap.
        if (System.nanoTime() - l2.longValue() <= ViewDirector.debounceNanos) {
        isDebounced = false;
        }
        }
        // A disabled director or a too-early click returns without calling the listener or
        // touching the timestamp, so rejected taps do not extend the quiet period.
        if (!this$0.getEnabled() || !isDebounced) {
        return;
        }

        View.OnClickListener onClickListener = this$0.getClickListener();
        if (onClickListener != null) {
        onClickListener.onClick(view);
        }
        // The timestamp is taken after the listener returns, so time spent inside the listener is
        // not counted. It is stored even when no listener is set.
        this$0.lastClickTime = Long.valueOf(System.nanoTime());
      return;
      }
      case 7: {
        ReviewSendBar this$0 = (ReviewSendBar) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        kotlin.jvm.functions.Function1 onResult = this$0.getOnToggleListener();
        if (onResult != null) {
        // Reports false to the toggle listener; ClickHandler kind 7 reports true for the same bar.
        onResult.invoke(Boolean.FALSE);
        }
      return;
      }
      case 8: {
        ClubReviewSendDialogFragment this$0 = (ClubReviewSendDialogFragment) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // isSending stops a second tap from launching a duplicate send; it stays true from here on
        // in this method.
        if (!this$0.isSending && this$0.isSendEnabled()) {
        String tag = this$0.getTAG();
        String sendText = this$0.getSendText();
        String lastText = this$0.getMLastText();
        if (lastText == null) {
        Intrinsics.throwUninitializedPropertyAccessException("mLastText");
        throw null;
        }
        ImageSelectDirector imageSelectDir = this$0.getMImageSelectDir();
        if (imageSelectDir == null) {
        Intrinsics.throwUninitializedPropertyAccessException("mImageSelectDir");
        throw null;
        }
        // The getters above throw if mLastText or mImageSelectDir was never set, which aborts the
        // send before isSending flips.
        Log.i(tag, "handleSend: " + sendText + " " + lastText + " " + imageSelectDir.getImages().size());
        this$0.isSending = true;
        // The send coroutine runs in the app-wide global scope, not the fragment's, so it keeps
        // running after dismissAfterSend closes the dialog on the next line.
        BuildersKt.launch(AppScopes.INSTANCE.getGlobal(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, HandleSendCoroutineKt.HandleSendCoroutine(this$0));
        this$0.dismissAfterSend();
        }
      return;
      }
      case 9:
        ((RatingReviewSendFragment) this.target).onSendClick(view);
      return;
      case 10: {
        ImageCellViewHolder this$0 = (ImageCellViewHolder) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Both the cell and its row must be enabled before the picker opens.
        if (this$0.getEnabled()) {
        ImageSelectRowHolder grid = this$0.getGroup();
        if (grid.getEnabled()) {
        ImageSelectDirector director = (ImageSelectDirector) grid.getDirector();
        // Launches the image picker with the director's current image list and a false flag.
        director.getImageSelectLauncher().launch(new ImageSelectInput(director.getImages(), false));
        }
        }
      return;
      }
      case 11: {
        ImageItemDirector this$0 = (ImageItemDirector) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Passes this item's position to the click callback; that callback is invoked without a
        // null check.
        this$0.getOnClickListener().invoke(this$0.position);
      return;
      }
      case 12: {
        FolderBarDirector this$0 = (FolderBarDirector) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Only collapses: an already collapsed bar or a running arrow animation leaves the state
        // unchanged, unlike ClickHandler's default, which toggles.
        if (this$0.expanded && !this$0.arrowAnimator.isRunning()) {
        this$0.expanded = false;
        this$0.updateDropArrow();
        }
      return;
      }
      default: {
        kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) this.target;
        Intrinsics.checkNotNullParameter(callback, "$it");
        // Clicks on views that are not LightView are ignored; otherwise the callback receives the
        // clicked view cast to LightView.
        LightView lightView = !(view instanceof LightView) ? null : (LightView) view;
        if (lightView != null) {
        callback.invoke(lightView);
        }
      return;
      }
    }
    }

}
