/*
 * Supplies a view's outline by copying it from the wrapped chip's drawable rather than from the
 * view passed in.
 */
package app.chip;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;

public class ChipOutlineProvider extends ViewOutlineProvider {
    public final Chip chip;

    public ChipOutlineProvider(Chip chip) {
        this.chip = chip;
    }

    @Override
    @TargetApi(21)
    public void getOutline(View view, Outline outline) {
        if (this.chip.getChipDrawable() != null) {
            this.chip.getChipDrawable().getOutline(outline);
        } else {
            // With no chip drawable, the outline is given alpha 0, making it fully transparent.
            outline.setAlpha(0.0F);
        }

    }
}
