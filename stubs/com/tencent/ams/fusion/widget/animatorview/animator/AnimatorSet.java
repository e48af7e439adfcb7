// Stand-in for the com.tencent.ams.fusion.widget SDK (ad animation widgets), which is not served:
// only the members 002_pulldown calls, written from its callers.
package com.tencent.ams.fusion.widget.animatorview.animator;

import com.tencent.ams.fusion.widget.animatorview.layer.AnimatorLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs its animators together and finishes when all of them have finished.
 */
public class AnimatorSet extends Animator {

    private final List<Animator> animators = new ArrayList<>();
    private boolean finished;

    public AnimatorSet(AnimatorLayer layer, Animator... animators) {
        super(layer);
        addAnimator(animators);
    }

    public void addAnimator(Animator... animators) {
        Collections.addAll(this.animators, animators);
    }

    /**
     * Gives every animator added so far the same duration.
     */
    @Override
    public void setDuration(long duration) {
        super.setDuration(duration);
        for (Animator animator : animators) {
            animator.setDuration(duration);
        }
    }

    @Override
    public void reset() {
        super.reset();
        finished = false;
        for (Animator animator : animators) {
            animator.reset();
        }
    }

    @Override
    public boolean advance(long now) {
        if (finished) {
            return true;
        }
        boolean done = true;
        for (Animator animator : animators) {
            done &= animator.advance(now);
        }
        if (done) {
            finished = true;
            notifyFinish();
        }
        return done;
    }

    @Override
    protected void update(float fraction) {
    }
}
