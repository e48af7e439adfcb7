// Stand-in for the com.tencent.ams.fusion.widget SDK (ad animation widgets), which is not served:
// only the members 002_pulldown calls, written from its callers.
package com.tencent.ams.fusion.widget.animatorview.animator;

import com.tencent.ams.fusion.widget.animatorview.layer.AnimatorLayer;

/**
 * Scales the layer about its center so that it looks fromWidth x fromHeight at the start and
 * toWidth x toHeight at the end (sizes in px).
 */
public class ScaleAnimator extends Animator {

    private final int fromWidth, toWidth, fromHeight, toHeight;

    public ScaleAnimator(AnimatorLayer layer, int fromWidth, int toWidth, int fromHeight, int toHeight) {
        super(layer);
        this.fromWidth = fromWidth;
        this.toWidth = toWidth;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
    }

    @Override
    protected void update(float fraction) {
        if (layer.getWidth() <= 0 || layer.getHeight() <= 0) {
            return;
        }
        layer.setScale(lerp(fromWidth, toWidth, fraction) / layer.getWidth(),
                lerp(fromHeight, toHeight, fraction) / layer.getHeight());
    }
}
