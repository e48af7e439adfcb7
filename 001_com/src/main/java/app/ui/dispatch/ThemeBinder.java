/*
 * Second skin-change router: onApply gets the view, the skin index i2 and the theme, and the kind
 * set at construction decides which target takes the new colors. Its cases restyle a web view top
 * bar, a text field hint, a page indicator, a hover circle and a share panel's line drawer. Kinds
 * 1, 3 and 4, negatives, and 7 upward run the default share-panel case.
 */
package app.ui.dispatch;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;

import app.ui.binding.WebViewFragmentBinding;
import app.topbar.TopBarScrollUtils;
import app.widget2.CircleDrawable;

import com.google.android.material.textfield.TextInputLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.tencent.wehear.R;
import com.tencent.wehear.arch.webview.WebViewFragment;
import com.tencent.wehear.business.album.BaseTrackDownloadListLayout;
import com.tencent.wehear.business.album.view.AlbumIntroLayout;
import com.tencent.wehear.combo.view.PointIndicatorView;
import com.tencent.wehear.ui.dialog.ShareDialogBottomPanel;
import com.tencent.xweb.WebView;

import util.AttrResolver;
import skin.ThemeApplyListener;
import kotlin.jvm.internal.Intrinsics;

public final class ThemeBinder implements ThemeApplyListener {

  // Selects which skin callback onApply runs for the target.
  public final int kind;

  /**
   * Object recolored by the chosen case; a type mismatch with kind throws on apply.
   */
  public final Object target;

  /**
   * Stores the pair without checking; errors appear only when a skin is applied.
   */
  public ThemeBinder(Object obj, int i2) {
        this.kind = i2;
        this.target = obj;
    }

  @Override // skin.ThemeApplyListener
  public final void onApply(View view, int i2, Resources.Theme theme) {

        switch (this.kind) {
      case 0: {
        WebViewFragment this$0 = (WebViewFragment) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(theme, "theme");
        // Throws the uninitialized-property exception if the layout was never bound.
        WebViewFragmentBinding layout = this$0.layout;
        if (layout == null) {
        Intrinsics.throwUninitializedPropertyAccessException("layout");
        throw null;
        }
        QMUITopBarLayout topBar = layout.topbar;
        Context context = this$0.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        WebView webView = this$0.getWebView();
        Intrinsics.checkNotNull(webView);
        // Same scroll-based alpha as ThemeApplier kind 1: the ratio is scaled to 0–255 and
        // truncated by the int cast.
        topBar.setBackgroundAlpha((int) (TopBarScrollUtils.computeAlphaRatio(context, webView.getWebScrollY() - 1) * 255));
        return;
      }
      case 2: {
        TextInputLayout textInputLayout = (TextInputLayout) this.target;
        Intrinsics.checkNotNullParameter(textInputLayout, "$textInputLayout");
        Intrinsics.checkNotNullParameter(theme, "theme");
        // ColorStateList.valueOf wraps one color for every state, so the default hint keeps a
        // single color.
        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(AttrResolver.resolveColor(theme, R.attr.wh_skin_support_color_06)));
        return;
      }
      case 5: {
        PointIndicatorView this_apply = (PointIndicatorView) this.target;
        Intrinsics.checkNotNullParameter(this_apply, "$this_apply");
        Intrinsics.checkNotNullParameter(theme, "theme");
        this_apply.setNormalColor(AttrResolver.resolveColor(theme, R.attr.wh_skin_support_color_12));
        this_apply.setSelectColor(AttrResolver.resolveColor(theme, R.attr.wh_skin_support_color_00));
      return;
      }
      case 6: {
        CircleDrawable hoverBg = (CircleDrawable) this.target;
        Intrinsics.checkNotNullParameter(hoverBg, "$hoverBg");
        Intrinsics.checkNotNullParameter(theme, "theme");
        int resolveColor = AttrResolver.resolveColor(theme, R.attr.wh_skin_support_color_00);
        hoverBg.paint.setColor(resolveColor);
        // setColor also replaces the paint's alpha, so alpha is reapplied after it from alphaScale
        // times progress; for example, 255 × 0.4 gives 102.
        hoverBg.paint.setAlpha((int) (hoverBg.alphaScale * hoverBg.progress));
      return;
      }
      // Every other kind lands here.
      default: {
        ShareDialogBottomPanel this$0 = (ShareDialogBottomPanel) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(theme, "theme");
        // Passes the skin index and theme to the line drawer, then invalidates so the panel
        // redraws in the new color.
        this$0.getLineDrawer().updateColor(i2, theme);
        this$0.invalidate();
      return;
      }
    }
    }

}
