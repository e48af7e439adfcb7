/*
 * Runs skin-change callbacks. The skin system calls onApply with the view, the skin index i2 and
 * the new theme, and the kind chosen at construction decides which target is restyled. Most cases
 * resolve colors from theme attributes; others branch on i2 or store it for later drawing. Kinds 0
 * and 2, negatives, and 7 upward fall to the default, which recolors a progress slider.
 */
package app.ui.dispatch;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import app.ui.binding.WebViewFragmentBinding;
import app.topbar.TopBarScrollUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.tencent.wehear.R;
import com.tencent.wehear.arch.webview.WebViewForLoginStateFragment;
import com.tencent.wehear.business.album.BaseTrackListLayout;
import com.tencent.wehear.business.setting.UserImageEditFragment;
import com.tencent.wehear.business.setting.UserInfoEditFragment;
import com.tencent.wehear.ui.SkinLineTypeView;
import com.tencent.wehear.ui.play.PlayAnimatorIndicatorView;
import com.tencent.wehear.ui.play.PlayerProgressSlider;
import com.tencent.xweb.WebView;

import util.AttrResolver;
import skin.ThemeApplyListener;
import kotlin.jvm.internal.Intrinsics;

public final class ThemeApplier implements ThemeApplyListener {

  // Selects which skin callback onApply runs for the target.
  public final int kind;

  /**
   * Object restyled by the chosen case; its runtime type must match that case's cast.
   */
  public final Object target;

  /**
   * Stores the pair without checking it; a mismatch throws only when a skin is applied.
   */
  public ThemeApplier(Object obj, int i2) {
        this.kind = i2;
        this.target = obj;
      }

  @Override // skin.ThemeApplyListener
  public final void onApply(View view, int i2, Resources.Theme theme) {
    switch (this.kind) {
      case 1: {
        WebViewForLoginStateFragment this$0 = (WebViewForLoginStateFragment) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(theme, "theme");
        // A layout that was never bound throws the uninitialized-property exception here.
        WebViewFragmentBinding layout = this$0.layout;
        if (layout == null) {
        Intrinsics.throwUninitializedPropertyAccessException("layout");
        throw null;
        }
        QMUITopBarLayout topBar = layout.topbar;
        Context context = this$0.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        WebView webView = this$0.getWebView();
        // Throws if the web view is gone, so this callback must only fire while the web view
        // exists.
        Intrinsics.checkNotNull(webView);
        // Reapplies the scroll-based top bar alpha under the new skin, so the bar's fade still
        // matches the page position. The ratio is scaled to 0–255, and the int cast truncates, so
        // a ratio of 0.5 gives 127.
        topBar.setBackgroundAlpha((int) (TopBarScrollUtils.computeAlphaRatio(context, webView.getWebScrollY() - 1) * 255));
      return;
      }
      case 3: {
        UserImageEditFragment this$0 = (UserInfoEditFragment) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(theme, "theme");
        // Only skin index 1 clears the flag; any other index, including 0, sets it.
        this$0.nonDefaultSkin = i2 != 1;
      return;
      }
      case 4: {
        View this_setHoverBg = (View) this.target;
        Intrinsics.checkNotNullParameter(this_setHoverBg, "$this_setHoverBg");
        Intrinsics.checkNotNullParameter(theme, "<anonymous parameter 2>");
        // Skin index 2 selects the ripple_hover_bg_dark_mode drawable; every other index gets
        // ripple_hover_bg.
        if (i2 == 2) {
        this_setHoverBg.setBackground(androidx.core.content.ContextCompat.getDrawable(this_setHoverBg.getContext(), R.drawable.ripple_hover_bg_dark_mode));
        } else {
        this_setHoverBg.setBackground(androidx.core.content.ContextCompat.getDrawable(this_setHoverBg.getContext(), R.drawable.ripple_hover_bg));
        }
      return;
      }
      case 5: {
        SkinLineTypeView this$0 = (SkinLineTypeView) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(theme, "<anonymous parameter 2>");
        // Stores the skin index under key 100 in the environment's spanValues, then invalidates so
        // the next draw reads it.
        this$0.getEnvironment().spanValues.put(100, Integer.valueOf(i2));
        this$0.invalidate();
      return;
      }
      case 6: {
        PlayAnimatorIndicatorView this$0 = (PlayAnimatorIndicatorView) this.target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(theme, "theme");
        // The bar color is resolved from the new theme each time a skin is applied.
        this$0.getDrawable().setBarColor(AttrResolver.resolveColor(theme, R.attr.wh_skin_support_color_17));
      return;
      }
      default: {
        PlayerProgressSlider this$02 = (PlayerProgressSlider) this.target;
        Intrinsics.checkNotNullParameter(this$02, "this$0");
        Intrinsics.checkNotNullParameter(theme, "theme");
        // Both slider colors are re-resolved from the incoming theme, so each skin change replaces
        // them together.
        this$02.setBarNormalColor(AttrResolver.resolveColor(theme, R.attr.wh_skin_support_color_00_with_alpha_03));
        this$02.setBarProgressColor(AttrResolver.resolveColor(theme, R.attr.wh_skin_support_color_09));
      return;
      }
    }
    }

}
