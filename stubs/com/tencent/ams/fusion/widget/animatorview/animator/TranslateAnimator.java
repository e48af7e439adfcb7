// Stand-in for the com.tencent.ams.fusion.widget SDK (ad animation widgets), which is not served:
// only the members 002_pulldown calls, written from its callers.
package com.tencent.ams.fusion.widget.animatorview.animator;

import com.tencent.ams.fusion.widget.animatorview.layer.AnimatorLayer;

/**
 * Moves the layer by an offset from its position, from (fromX, fromY) to (toX, toY).
 */
public class TranslateAnimator extends Animator {

    private final float fromX, toX, fromY, toY;

    public TranslateAnimator(AnimatorLayer layer, float fromX, float toX, float fromY, float toY) {
        super(layer);
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
    }

    @Override
    protected void update(float fraction) {
        layer.setTranslation(lerp(fromX, toX, fraction), lerp(fromY, toY, fraction));
    }
}
