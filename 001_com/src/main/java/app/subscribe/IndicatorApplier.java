/*
 * Theme listener that rebuilds the indicator of the host layout's option container each time a
 * theme is applied. It picks the colour of a new OfflineBadgeDecoration by theme index and passes
 * 7 dp from DimenUtils.
 */
package app.subscribe;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.tencent.wehear.R;
import com.tencent.wehear.business.home.subscribe.SubscribeHostLayout;

import kotlin.jvm.internal.Intrinsics;
import skin.ThemeApplyListener;
import dimen.DimenUtils;

public final class IndicatorApplier implements ThemeApplyListener {
    public final Context context;
    public final SubscribeHostLayout hostLayout;

    public IndicatorApplier(SubscribeHostLayout subscribeHostLayout, Context context2) {
        this.hostLayout = subscribeHostLayout;
        this.context = context2;
    }

    public void onApply(View view, int i, Resources.Theme theme) {
        SubscribeHostLayout subscribeHostLayout = this.hostLayout;
        Context context2 = this.context;
        int i2 = SubscribeHostLayout.INITIAL_TAB_INDEX;
        Intrinsics.checkNotNullParameter(subscribeHostLayout, "this$0");
        Intrinsics.checkNotNullParameter(context2, "$context");
        Intrinsics.checkNotNullParameter(theme, "theme");
        // Index 2 takes wh_skin_support_color_17 and every other index
        // wh_skin_support_dark_color_17; each call builds a new decoration rather than recolouring
        // the old one.
        if (i == 2) {
            subscribeHostLayout.getOptionContainer().setIndicator(new OfflineBadgeDecoration(context2, context2.getColor(R.color.wh_skin_support_color_17), DimenUtils.dp(context2, 7)));
        } else {
            subscribeHostLayout.getOptionContainer().setIndicator(new OfflineBadgeDecoration(context2, context2.getColor(R.color.wh_skin_support_dark_color_17), DimenUtils.dp(context2, 7)));
        }
    }
}
