// Stand-in for the com.tencent.ams.fusion.widget SDK (ad animation widgets), which is not served:
// only the members 002_pulldown calls, written from its callers.
package com.tencent.ams.fusion.widget.animatorview.animator;

import com.tencent.ams.fusion.widget.animatorview.layer.AnimatorLayer;

/**
 * Feeds a progress value from from to to into the layer's onProgress.
 */
public class ProgressAnimator extends Animator {

    private final float from, to;

    public ProgressAnimator(AnimatorLayer layer, float from, float to) {
        super(layer);
        this.from = from;
        this.to = to;
    }

    @Override
    protected void update(float fraction) {
        layer.onProgress(lerp(from, to, fraction));
    }
}
