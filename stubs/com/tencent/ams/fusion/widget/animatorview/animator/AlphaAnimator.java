// Stand-in for the com.tencent.ams.fusion.widget SDK (ad animation widgets), which is not served:
// only the members 002_pulldown calls, written from its callers.
package com.tencent.ams.fusion.widget.animatorview.animator;

import com.tencent.ams.fusion.widget.animatorview.layer.AnimatorLayer;

/**
 * Fades the layer; from and to are opacities in 0..1.
 */
public class AlphaAnimator extends Animator {

    private final float from, to;

    public AlphaAnimator(AnimatorLayer layer, float from, float to) {
        super(layer);
        this.from = from;
        this.to = to;
    }

    @Override
    protected void update(float fraction) {
        layer.setAlpha(Math.round(lerp(from, to, fraction) * 255));
    }
}
