// Stand-in for the com.tencent.ams.fusion.widget SDK (ad animation widgets), which is not served:
// only the members 002_pulldown calls, written from its callers.
package com.tencent.ams.fusion.widget.animatorview.animator;

import com.tencent.ams.fusion.widget.animatorview.layer.AnimatorLayer;

/**
 * Leaves the layer as it is; it replaces a running animator so the layer holds still.
 */
public class KeepAnimator extends Animator {

    public KeepAnimator(AnimatorLayer layer) {
        super(layer);
    }

    @Override
    protected void update(float fraction) {
    }
}
