/*
 * Theme listener that restyles one GradientDrawable each time a theme is applied to a view,
 * handing the drawable, view, int argument and theme to
 * SubscribeAddOnItemView.applyBackgroundSkin.
 */
package app.subscribe;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.tencent.wehear.business.home.subscribe.SubscribeAddOnItemView;

import skin.ThemeApplyListener;

public final class AddOnItemApplier implements ThemeApplyListener {
    public final int kind;
    public final GradientDrawable drawable;

    public AddOnItemApplier(GradientDrawable gradientDrawable, int i) {
        this.kind = i;
        this.drawable = gradientDrawable;
    }

    public void onApply(View view, int i, Resources.Theme theme) {
        int i2 = this.kind;
        GradientDrawable gradientDrawable = this.drawable;
        // kind is stored, but every value takes the default branch, so it has no effect.
        switch (i2) {
            default:
                SubscribeAddOnItemView.applyBackgroundSkin(gradientDrawable, view, i, theme);
                return;
        }
    }
}
