/*
 * Sets a view's alpha from its pressed and enabled state. The view is held through a weak
 * reference, so once it is collected every update does nothing. The constructor replaces both 0.5
 * defaults with theme attribute values.
 */
package ui.alpha;

import android.view.View;

import com.tencent.wehear.R;

import java.lang.ref.WeakReference;

import util.AttrResolver;

public class PressAlphaHelper {
    public WeakReference<View> viewRef;
    public boolean clickableAlphaEnabled = true;
    public boolean disabledAlphaEnabled = true;
    public float pressedAlpha = 0.5f;
    public float disabledAlpha = 0.5f;

    public PressAlphaHelper(View view) {
        viewRef = new WeakReference<>(view);
        pressedAlpha = AttrResolver.getAttrFloat(view.getContext(), R.attr.qmui_alpha_pressed);
        disabledAlpha = AttrResolver.getAttrFloat(view.getContext(), R.attr.qmui_alpha_disabled);
    }

    public void updateEnabledAndAlpha(View source, boolean enabled) {
        View view = viewRef.get();
        if (view == null) {
            return;
        }
        float newAlpha = 1f;
        // Alpha is 1 when enabled or when disabled dimming is off; disabled with disabledAlpha 0.5
        // gives 0.5.
        if (disabledAlphaEnabled && !enabled) {
            newAlpha = disabledAlpha;
        }
        // setEnabled is skipped when the change comes from the held view itself.
        if (source != view && view.isEnabled() != enabled) {
            view.setEnabled(enabled);
        }
        view.setAlpha(newAlpha);
    }

    public void updateAlphaByState(View source, boolean pressed) {
        View view = viewRef.get();
        if (view == null) {
            return;
        }
        // The enabled check reads source, not the held view; a disabled source with dimming off
        // leaves alpha unchanged.
        if (source.isEnabled()) {
            float newAlpha = 1f;
            if (clickableAlphaEnabled && pressed && source.isClickable()) {
                newAlpha = pressedAlpha;
            }
            view.setAlpha(newAlpha);
        } else {
            if (disabledAlphaEnabled) {
                view.setAlpha(disabledAlpha);
            }
        }
    }

    public void setDisabledAlphaEnabled(boolean enabled) {
        this.disabledAlphaEnabled = enabled;
        View view = viewRef.get();
        if (view != null) {
            // Reapplies the current enabled state so the new setting shows at once.
            updateEnabledAndAlpha(view, view.isEnabled());
        }
    }
}
