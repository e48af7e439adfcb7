package app.compat;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.layout.QMUIConstraintLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabView;
import com.tencent.wehear.R;
import com.tencent.wehear.app.WeHearApplicationLike;
import com.tencent.wehear.arch.NavTabHostFragment;
import com.tencent.wehear.arch.PanelFragmentActivity;
import com.tencent.wehear.arch.webview.WebViewFragment;
import com.tencent.wehear.push.PushServiceImpl;
import com.vivo.push.IPushActionListener;

import app.central.AppLoggers;
import app.ui.dispatch.UrlParams;
import dimen.DimenUtils;
import androidx.core.graphics.Insets;
import kotlin.jvm.internal.Intrinsics;
import util.DisplayUtils;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.util.QMUIWindowInsetHelper;
import androidx.core.widget.ImageViewCompat;

/**
 * One object implements four unrelated listener interfaces plus an app-event method, and each
 * callback casts the shared target to the type it needs. The top-bar action expects UrlParams, tab
 * clicks expect NavTabHostFragment, insets expect QMUIConstraintLayout, push state expects
 * PushServiceImpl and app events expect WeHearApplicationLike. Only handleInset reads kind, so
 * whoever creates the object must pair each target with the interface it is registered under, or
 * the cast throws ClassCastException.
 */
public final class CallbackDispatcher implements QMUIBasicTabSegment.OnTabClickListener, QMUIWindowInsetHelper.InsetHandler, QMUITopBar.Action, IPushActionListener {

    /**
     * The switch in handleInset reads this value; no other callback reads it.
     */
    public final int kind;

    /**
     * Each callback null-checks this value after casting it, so a null target throws instead of
     * being ignored.
     */
    public final Object target;

    public CallbackDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void call(View view, int index, boolean flag) {
        UrlParams urlParams = (UrlParams) this.target;
        int defaultIndex = WebViewFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(urlParams, "$urlConfig");
        // Only image buttons are tinted with the configured nav bar colour, and the skin provider
        // tag is cleared first; any other view is left unchanged.
        if (view instanceof QMUIAlphaImageButton) {
            view.setTag(R.id.qmui_skin_default_attr_provider, null);
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(urlParams.getNavBarTintColor()));
        }
    }

    @Override
    public boolean onTabClick(QMUITabView tabView, int index) {
        NavTabHostFragment fragment = (NavTabHostFragment) this.target;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // A click on the tab that is already shown notifies the reselect callback.
        if (fragment.getNavSegment().getSelectedIndex() == index) {
            fragment.onTabReselected(index);
        }
        // Returning false lets the segment select the tab whether or not it was already current.
        return false;
    }

    @Override
    public void handleInset(View view, Insets insets) {
        switch (this.kind) {
            // Kinds other than 4 expect a QMUIConstraintLayout target.
            default: {
                QMUIConstraintLayout layout = (QMUIConstraintLayout) this.target;
                Intrinsics.checkNotNullParameter(layout, "$this_apply");
                // The bottom padding is 16dp in pixels plus the bottom inset; for example, at
                // density 2, 16dp is 32px, and a 48px inset makes the padding 80px.
                int bottom = insets.bottom;
                QMUIViewHelper.setPaddingBottom(layout, DimenUtils.dp(layout, 16) + bottom);
                return;
            }
        }
    }

    @Override
    public void onStateChanged(int state) {
        PushServiceImpl pushService = (PushServiceImpl) this.target;
        Intrinsics.checkNotNullParameter(pushService, "this$0");
        // The log reads true only when the state code is 0 and false for any other code.
        AppLoggers.INSTANCE.getLogger().i(pushService.getTAG(), "vivo push closed: " + (state == 0));
    }

    /**
     * Both strings go unchanged to the static handler, with the target as the application
     * instance.
     */
    public void dispatchAppEvent(String first, String second) {
        WeHearApplicationLike.handleCrashEvent((WeHearApplicationLike) this.target, first, second);
    }
}
