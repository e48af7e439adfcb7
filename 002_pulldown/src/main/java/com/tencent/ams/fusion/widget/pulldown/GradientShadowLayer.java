/*
 * Draws a dome-shaped shadow along the bottom of the layer, filled with a black-to-transparent
 * vertical gradient, whose outline grows as an upward drag progresses. setup must run first: it
 * loads the dp dimensions, sizes the layer, builds the path and shader, creates the three
 * animators and starts the opening one. Touch moves turn upward drag into a progress value in 0..1
 * through onProgress, and draw rebuilds the path from the stored progress. Full progress starts
 * the fade-out and marks the layer finished; release animates progress back to zero, restoring
 * opacity only if not finished, and reset clears that flag and replays the opening animation.
 */
package com.tencent.ams.fusion.widget.pulldown;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.MotionEvent;

import com.tencent.ams.fusion.widget.animatorview.animator.AlphaAnimator;
import com.tencent.ams.fusion.widget.animatorview.animator.Animator;
import com.tencent.ams.fusion.widget.animatorview.animator.AnimatorSet;
import com.tencent.ams.fusion.widget.animatorview.animator.KeepAnimator;
import com.tencent.ams.fusion.widget.animatorview.animator.ProgressAnimator;
import com.tencent.ams.fusion.widget.animatorview.layer.AnimatorLayer;
import com.tencent.ams.fusion.widget.animatorview.layer.PathLayer;
import com.tencent.ams.fusion.widget.utils.Utils;

public class GradientShadowLayer extends PathLayer implements PullDownView.TouchHandler {

    private Animator fadeInAnimator;
    private Animator revealAnimator;
    private Animator fadeOutAnimator;

    /**
     * Start and end outline values in pixels: top and bottom are heights above the layer's bottom
     * edge, and the ctrl values place the curve control points; all are filled by initDimensions.
     */
    private int topFrom, topTo, bottomFrom, bottomTo;
    private int ctrlX1From, ctrlX1To, ctrlY1From, ctrlY1To, ctrlX2From, ctrlX2To;
    /**
     * End minus start, so each coordinate is start + delta * progress; top, for example, moves
     * from 256dp to 318dp, a delta of 62dp.
     */
    private int bottomDelta, ctrlX1Delta, ctrlY1Delta, ctrlX2Delta, topDelta;

    /**
     * Last value passed to onProgress; draw reads it, and createPullAnimator animates back from
     * it.
     */
    private float progress;
    private float touchStartY;
    /**
     * Drag distance in pixels that maps to progress 1; it should be set before touches arrive.
     */
    private float maxDrag;
    private boolean finished;

    public void setMaxDrag(float maxDrag) {
        this.maxDrag = maxDrag;
    }

    public void setup(Context context, int x, int y) {
        initDimensions(context);

        // Size comes before createGradientShader, which spans the gradient over getHeight(), and
        // before updatePath, which places every point relative to width and height.
        setWidth(x);
        setHeight(y);
        Path path = new Path();
        path.setFillType(Path.FillType.WINDING);
        setPath(path);
        // initDimensions has already filled the from and delta values this uses, so the first path
        // matches progress 0.
        updatePath(0f);

        Shader shader = createGradientShader();
        setShader(shader);
        setStyle(Paint.Style.FILL);

        fadeInAnimator = createRevealAnimator(this);
        revealAnimator = new KeepAnimator(this);
        fadeOutAnimator = createFadeOutAnimator(this);

        startAnimation(fadeInAnimator);
    }

    private void initDimensions(Context context) {
        topFrom = Utils.dp2px(context, 256);
        topTo = Utils.dp2px(context, 318);
        bottomFrom = Utils.dp2px(context, 424);
        bottomTo = Utils.dp2px(context, 560);

        ctrlX1From = Utils.dp2px(context, 208);
        ctrlX1To = Utils.dp2px(context, 184);
        ctrlY1From = Utils.dp2px(context, 322);
        ctrlY1To = Utils.dp2px(context, 410);

        ctrlX2From = Utils.dp2px(context, 248);
        ctrlX2To = Utils.dp2px(context, 253);

        topDelta = topTo - topFrom;
        bottomDelta = bottomTo - bottomFrom;
        ctrlX1Delta = ctrlX1To - ctrlX1From;
        ctrlY1Delta = ctrlY1To - ctrlY1From;
        ctrlX2Delta = ctrlX2To - ctrlX2From;

        finished = false;
    }

    private Shader createGradientShader() {
        // With null positions the three stops are evenly spaced: the darkest at y 0, a lighter one
        // halfway, fully transparent at the bottom; MIRROR only matters outside 0..height.
        int[] rgba = {0xB3000000, 0x4D000000, 0x00000000};
        return new LinearGradient(0, 0, 0, getHeight(), rgba, null, Shader.TileMode.MIRROR);
    }

    private Animator createRevealAnimator(AnimatorLayer layer) {
        // Runs a ProgressAnimator from 0 to 0.35 over 600ms with an ease-in-out curve, so the
        // shape opens partway before any drag.
        ProgressAnimator revealAnim = new ProgressAnimator(layer, 0f, 0.35f);
        revealAnim.setDuration(600L);
        revealAnim.setPathInterpolator(0.37f, 0.0f, 0.63f, 1.00f);
        revealAnim.setRepeatMode(2);
        revealAnim.setRepeatCount(0);
        return revealAnim;
    }

    private Animator createFadeOutAnimator(AnimatorLayer layer) {
        AlphaAnimator fadeOutAnimation = new AlphaAnimator(layer, 1f, 0f);
        fadeOutAnimation.setDuration(400L);
        fadeOutAnimation.setPathInterpolator(0.33f, 1.00f, 0.68f, 1.00f);
        return fadeOutAnimation;
    }

    // 进度归零；未完成时同时恢复透明度，结束后重新开始展示动画
    private Animator createPullAnimator(AnimatorLayer layer) {
        AnimatorSet animatorSet = new AnimatorSet(layer);
        ProgressAnimator resetAnim = new ProgressAnimator(layer, progress, 0f);
        resetAnim.setDuration(300L);
        resetAnim.setPathInterpolator(0.37f, 0.00f, 0.63f, 1.00f);
        animatorSet.addAnimator(new Animator[]{resetAnim});

        if (!finished) {
            // getAlpha() is on a 0..255 scale while AlphaAnimator takes 0..1, so it is divided by
            // 255; an alpha of 51 fades up from 0.2.
            AlphaAnimator fadeIn = new AlphaAnimator(layer, layer.getAlpha() / 255f, 1f);
            fadeIn.setDuration(300L);
            fadeIn.setPathInterpolator(0.37f, 0.00f, 0.63f, 1.00f);
            animatorSet.addAnimator(new Animator[]{fadeIn});
        }

        animatorSet.setDuration(300L);
        animatorSet.setAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationFinish() {
                // When the 300ms set ends, the opening animation is started again.
                GradientShadowLayer.this.startAnimation(fadeInAnimator);
            }
        });

        return animatorSet;
    }

    @Override
    public void onProgress(float progress) {
        this.progress = progress;
        // Only full progress triggers the fade-out; finished then stops createPullAnimator from
        // restoring alpha on release.
        if (this.progress >= 1f) {
            startAnimation(fadeOutAnimator);
            finished = true;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The path is rebuilt on every draw from the latest progress, so a progress change needs
        // no separate path update.
        updatePath(progress);
        super.draw(canvas);
    }

    private void updatePath(float progress) {
        Path path = this.path;
        if (path == null) {
            return;
        }

        // Y values are measured up from the bottom edge: at progress 0.5 the side edges sit 287dp
        // above it and the middle peak 492dp above it, since 424 + 136 * 0.5 = 492.
        float toY = (getHeight() - (topFrom + topDelta * progress));
        float tbaseY = (getHeight() - (bottomFrom + bottomDelta * progress));

        float ctrlX1 = (ctrlX1From + ctrlX1Delta * progress);
        float ctrlY1 = (getHeight() - (ctrlY1From + ctrlY1Delta * progress));

        float ctrlX2 = (ctrlX2From + ctrlX2Delta * progress);

        // 坐标对：左下、右下、左上、左侧曲线控制点、底部中点、右侧曲线控制点、右上
        float mPositions[] = {0, getHeight(), getWidth(), getHeight(), 0, toY,
                ctrlX1, ctrlY1, ctrlX2, tbaseY, getWidth() / 2, tbaseY,
                (getWidth() - ctrlX2), tbaseY, (getWidth() - ctrlX1), ctrlY1, getWidth(), toY,
        };

        // Outline: up the left edge, two mirrored cubic curves over the peak at the horizontal
        // center, down to the bottom-right corner and back, closing the filled area against the
        // bottom edge.
        path.reset();
        path.moveTo(mPositions[0], mPositions[1]);
        path.lineTo(mPositions[4], mPositions[5]);
        path.cubicTo(mPositions[6], mPositions[7], mPositions[8],
                mPositions[9], mPositions[10], mPositions[11]);
        path.cubicTo(mPositions[12], mPositions[13], mPositions[14],
                mPositions[15], mPositions[16], mPositions[17]);
        path.lineTo(mPositions[2], mPositions[3]);
        path.lineTo(mPositions[0], mPositions[1]);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        if (event == null) {
            return;
        }

        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                startAnimation(revealAnimator);
                break;
            case MotionEvent.ACTION_MOVE:
                final float y = event.getY();
                // Only upward motion counts: distance from the touch-down point over maxDrag, so
                // 50px with maxDrag 200 gives 0.25; a finger below the start gives 0.
                if (y <= touchStartY) {
                    // With maxDrag 0 or less every non-negative distance lands here and yields 1,
                    // so the division below never runs with a zero divisor.
                    if (touchStartY - y >= maxDrag) {
                        onProgress(1f);
                    } else {
                        if (maxDrag > 0f) {
                            onProgress((touchStartY - y) / maxDrag);
                        }
                    }
                } else {
                    onProgress(0f);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onRelease() {
        // A new animator is built on every release because it captures the current progress and
        // finished flag.
        Animator pullAnimator = createPullAnimator(this);
        startAnimation(pullAnimator);
    }

    @Override
    public void onReset() {
        finished = false;
        // finished is cleared so the next release restores opacity again; the three animators are
        // reset before the opening one restarts.
        resetState();

        if (fadeInAnimator != null) {
            fadeInAnimator.reset();
        }
        if (revealAnimator != null) {
            revealAnimator.reset();
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.reset();
        }

        startAnimation(fadeInAnimator);
    }
}
