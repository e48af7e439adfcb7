/*
 * Moves one bitmap layer with an upward drag, enlarging it to 1.3 times its size while the drag is
 * past pullThreshold and shrinking it when the drag falls back. The setters must come before
 * getLayer, which builds the layer and its animators once and starts the show translation.
 * onRelease slides the layer back to its origin with a duration proportional to the distance, then
 * notifies stateListener and onPullListener; onPrepare instead slides it off upward at its current
 * size, then calls onReleaseListener. Both report true to stateListener as they start.
 */
package com.tencent.ams.fusion.widget.pulldown;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.MotionEvent;
import android.view.animation.PathInterpolator;

import com.tencent.ams.fusion.widget.animatorview.animator.Animator;
import com.tencent.ams.fusion.widget.animatorview.animator.AnimatorSet;
import com.tencent.ams.fusion.widget.animatorview.animator.KeepAnimator;
import com.tencent.ams.fusion.widget.animatorview.animator.ScaleAnimator;
import com.tencent.ams.fusion.widget.animatorview.animator.TranslateAnimator;
import com.tencent.ams.fusion.widget.animatorview.layer.AnimatorLayer;
import com.tencent.ams.fusion.widget.animatorview.layer.BitmapLayer;

/**
 * currentHeight tracks whether the layer is at base or scaled size, so onPrepare can move it far
 * enough upward.
 */
public class ScaleTouchController implements PullDownView.TouchHandler {

    // 状态监听
    private StateListener stateListener;
    // 图层
    private AnimatorLayer layer;
    // 位移动画
    private Animator layerHideAnimator;
    /**
     * fadeAnimator is a KeepAnimator paired with each scale animator during drags.
     */
    private Animator fadeAnimator;
    // 放大动画
    private Animator scaleUpAnimator;
    // 缩小动画
    private Animator scaleDownAnimator;
    // bitmap数据
    private Bitmap bitmap;
    /**
     * Origin and base size; x and y place the layer and are the reference onRelease and onPrepare
     * measure offsets from.
     */
    private float bitmapX, bitmapY, bitmapWidth, bitmapHeight;
    // 放大后尺寸（原尺寸的1.3倍）
    private float scaledWidth, scaledHeight;
    // 当前高度
    private float currentHeight;
    // 回弹动画位移距离
    private float pullStartOffset;

    // 开始触达偏移量
    private float pullThreshold;
    // 按下时的Y坐标
    private float touchStartY;

    // 放大开关
    private boolean scaled;
    // 上一次的点击Y
    private float lastTouchY;

    // 回弹动画时长的参考距离
    private float maxPullSpeed;
    // 监听器
    private Animator.AnimatorListener onPullListener;
    /**
     * onPullListener is called when the release slide back ends, onReleaseListener when the
     * onPrepare exit ends.
     */
    private Animator.AnimatorListener onReleaseListener;

    /**
     * End of the show translation; read when getLayer or onReset builds or replays it, so set it
     * before getLayer.
     */
    public void setPullStartOffset(float pullStartOffset) {
        this.pullStartOffset = pullStartOffset;
    }

    /**
     * Upward drag distance in pixels at which the layer scales up.
     */
    public void setPullThreshold(float pullThreshold) {
        this.pullThreshold = pullThreshold;
    }

    /**
     * Offset at which the release slide takes its full 300ms; shorter offsets take proportionally
     * less time.
     */
    public void setMaxPullSpeed(float maxPullSpeed) {
        this.maxPullSpeed = maxPullSpeed;
    }

    public void setOnPullListener(Animator.AnimatorListener onPullListener) {
        this.onPullListener = onPullListener;
    }

    public void setOnReleaseListener(Animator.AnimatorListener onReleaseListener) {
        this.onReleaseListener = onReleaseListener;
    }

    public void setBitmapParams(Bitmap bitmap, float x, float y, float width, float height) {
        this.bitmap = bitmap;
        this.bitmapX = x;
        this.bitmapY = y;
        this.bitmapWidth = width;
        this.bitmapHeight = height;
        currentHeight = bitmapHeight;
        // A 200×100 bitmap scales to 260×130; the scale animators cast these values to int.
        scaledWidth = (float)(bitmapWidth * 1.3);
        scaledHeight = (float)(bitmapHeight * 1.3);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (layer != null) {
                    // A new KeepAnimator replaces whatever the layer was running, such as the show
                    // translation.
                    layer.startAnimation(createFadeInAnimator(layer));
                }
                touchStartY = event.getY();
                scaled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                float diffY = touchStartY - y;
                // Direction comes from the previous move event: y below lastTouchY means the
                // finger went up. With pullThreshold 100 and touch-down at 800, moving up to 690
                // gives diffY 110 and scales up; moving back down to 720 gives 80 and scales down.
                // The scaled flag keeps each scale animation from restarting on every event.
                if (layer != null) {
                    // 向上移动时超过阈值放大，向下移动时回到阈值内缩小
                    if (y - lastTouchY < 0) {
                        if (diffY >= pullThreshold && !scaled) {
                            scaled = true;
                            currentHeight = scaledHeight;
                            scaleUpAnimator.reset();
                            // Scale animators are reused, so they are reset before each run.
                            layer.startAnimation(new AnimatorSet(layer, scaleUpAnimator, fadeAnimator));
                        }
                    } else {
                        if (diffY <= pullThreshold && scaled) {
                            scaled = false;
                            currentHeight = bitmapHeight;
                            scaleDownAnimator.reset();
                            layer.startAnimation(new AnimatorSet(layer, scaleDownAnimator, fadeAnimator));
                        }
                    }
                    // The layer follows the finger upward only; a finger below the start leaves it
                    // at its origin.
                    float fixedDiffY = (diffY < 0) ? 0 : diffY;
                    layer.setTranslation(0, -fixedDiffY);
                }
                lastTouchY = event.getY();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrepare() {
        if (stateListener != null) {
            stateListener.onStateChanged(true);
        }
        if (layer == null) {
            return;
        }
        // The target moves the layer up by its starting y plus its current height: with bitmapY
        // 500 and currentHeight 130, toY is -630, reached from the present offset over 500ms.
        float toY = -bitmapY;
        float currentY = layer.getY();
        float fromY = currentY - bitmapY;
        toY = toY - currentHeight;
        AnimatorSet animatorSet = new AnimatorSet(layer);
        Animator animator = createFadeAnimator(layer, fromY, toY, 500);

        animatorSet.addAnimator(new Animator[]{animator});
        // Scaling from the current size to itself keeps the layer at its size during the exit.
        float currentWidth = (currentHeight == scaledHeight) ? scaledWidth : bitmapWidth;
        animator = new ScaleAnimator(layer, (int) currentWidth, (int) currentWidth, (int) currentHeight, (int) currentHeight);
        animatorSet.addAnimator(new Animator[]{animator});
        animatorSet.setDuration((long)500);
        // onReleaseListener runs only after the whole 500ms set ends.
        animatorSet.setAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationFinish() {
                if (onReleaseListener != null) {
                    onReleaseListener.onAnimationFinish();
                }
            }
        });
        layer.startAnimation(animatorSet);
    }

    @Override
    public void onRelease() {
        if (stateListener != null) {
            stateListener.onStateChanged(true);
        }
        if (layer == null) {
            return;
        }
        // This listener is put on the translation, so stateListener gets false and onPullListener
        // runs when the slide back ends.
        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationFinish() {
                if (stateListener != null) {
                    stateListener.onStateChanged(false);
                }
                if (onPullListener != null) {
                    onPullListener.onAnimationFinish();
                }
            }
        };
        AnimatorSet animatorSet = new AnimatorSet(layer);

        float fromY = layer.getY() - bitmapY;
        // 距离小于参考距离时按比例缩短时长
        long duration = 300L;
        // With maxPullSpeed 400, an offset of -200 gives 200 / 400 * 300 = 150ms; offsets of 400
        // or more, or a maxPullSpeed of 0 or less, keep 300ms, and an offset of 0 gives 0ms.
        if (maxPullSpeed > 0 && Math.abs(fromY) < maxPullSpeed) {
            duration = (long) (Math.abs(fromY) / maxPullSpeed * 300);
        }
        Animator animator = createFadeAnimator(layer, fromY, 0, duration);
        animator.setAnimatorListener(listener);
        animatorSet.addAnimator(new Animator[]{animator});

        // Only an enlarged layer needs to shrink back, in step with the slide.
        if (scaled) {
            animator = new ScaleAnimator(layer, (int) scaledWidth, (int) bitmapWidth, (int) scaledHeight, (int) bitmapHeight);
            animatorSet.addAnimator(new Animator[]{animator});
        }
        animatorSet.setDuration(duration);
        layer.startAnimation(animatorSet);
    }

    @Override
    public void onReset() {
        // Restores the base height so a later onPrepare moves the layer by its unscaled height.
        currentHeight = bitmapHeight;
        if (layer != null) {
            // The show animator is reset so it replays from 0 to pullStartOffset.
            layerHideAnimator.reset();
            layer.startAnimation(layerHideAnimator);
        }
    }

    /**
     * Builds the layer on the first call only, placing it by x and y rather than by center, and
     * starts the show translation; later calls return the same layer.
     */
    public AnimatorLayer getLayer() {
        if (layer == null) {
            layer = new BitmapLayer(bitmap).setX( bitmapX)
                    .setY(bitmapY).setWidth((int) bitmapWidth).setHeight((int) bitmapHeight);

            layerHideAnimator = createPullAnimator(layer);
            fadeAnimator = createFadeInAnimator(layer);
            // Both scale animators run 200ms between base and 1.3 times size.
            scaleUpAnimator = new ScaleAnimator(layer, (int) bitmapWidth, (int) scaledWidth, (int) bitmapHeight, (int) scaledHeight);
            scaleUpAnimator.setDuration((long)200);
            scaleDownAnimator = new ScaleAnimator(layer, (int) scaledWidth, (int) bitmapWidth, (int) scaledHeight, (int) bitmapHeight);
            scaleDownAnimator.setDuration( (long)200);

            layer.startAnimation(layerHideAnimator);
        }

        return layer;
    }

    /**
     * Translation from 0 to pullStartOffset over 600ms, read when built.
     */
    private Animator createPullAnimator(AnimatorLayer bouncedLayer) {
        // t1：0.37 t2：0.00 t3：0.63 t4：1.00
        final TranslateAnimator animator = createFadeAnimator(bouncedLayer, 0F, pullStartOffset, 600); // 回弹动效
        animator.setRepeatCount(0);
        animator.setRepeatMode(2);
        return animator;
    }

    private Animator createFadeInAnimator(AnimatorLayer layer) {
        return new KeepAnimator(layer);
    }

    /**
     * Static helper that builds a vertical TranslateAnimator; the ease-in-out curve is applied
     * only from API 21, where PathInterpolator exists.
     */
    private static TranslateAnimator createFadeAnimator(AnimatorLayer layer, float YFrom, float YTo, long duration) {
        final TranslateAnimator animator = new TranslateAnimator(layer, 0, 0, YFrom, YTo); // layer平移动画
        animator.setDuration(duration); // 动画时长
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) // 兼容性处理
        {
            animator.setInterpolator(new PathInterpolator(0.37F, 0.00F, 0.63F, 1.00F)); // ease-in-out
        }
        return animator;
    }


    /**
     * 状态监听
     */
    protected interface StateListener {
        /**
         * Receives true when onPrepare or onRelease begins and false when the release slide back
         * finishes.
         */
        void onStateChanged(boolean prepared);
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }
}
