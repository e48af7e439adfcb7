/*
 * Drives the pull-down interaction of an optional bitmap layer and two text layers that move
 * together. The setters only store layout data, so they must precede getLayers, which builds each
 * missing layer once with four animators and starts its show animation. An upward drag translates
 * every layer by the drag distance up to maxDragDistance; the first time that limit is reached all
 * layers fade out and dragTriggered is set. Release bounces the layers back only if the limit was
 * never reached, and reset replays the show animation, preceded by a fade back in when they had
 * been hidden.
 */
package com.tencent.ams.fusion.widget.pulldown;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.view.MotionEvent;
import android.view.animation.PathInterpolator;

import com.tencent.ams.fusion.widget.animatorview.AnimatorUtils;
import com.tencent.ams.fusion.widget.animatorview.animator.AlphaAnimator;
import com.tencent.ams.fusion.widget.animatorview.animator.Animator;
import com.tencent.ams.fusion.widget.animatorview.animator.AnimatorSet;
import com.tencent.ams.fusion.widget.animatorview.animator.KeepAnimator;
import com.tencent.ams.fusion.widget.animatorview.animator.TranslateAnimator;
import com.tencent.ams.fusion.widget.animatorview.layer.AnimatorLayer;
import com.tencent.ams.fusion.widget.animatorview.layer.BitmapLayer;
import com.tencent.ams.fusion.widget.animatorview.layer.TextLayer;
import com.tencent.ams.fusion.widget.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉交互控制器
 * 负责 bitmap 图层与两个文字图层的动画和触摸交互
 */
public class PullDownController implements PullDownView.TouchHandler {

    // 当前在工作的图层
    private List<AnimatorLayer> layers = new ArrayList<>();

    // 交互排布(layout)参数
    private float bitmapDragDistance; // 回弹动画的位移距离
    /**
     * Drag distance is measured upward from this point.
     */
    private float touchStartY; // Touch 开始时 Y 坐标;
    private float maxDragDistance; // 最大拖动距离，达到后开始隐藏图层

    /**
     * Center position and size of the bitmap layer; bitmapY is also the origin onRelease measures
     * the bitmap's bounce from.
     */
    private float bitmapX, bitmapY, bitmapWidth, bitmapHeight;
    private Bitmap bitmap;

    private String gradientText;
    private int gradientTextSize;
    /**
     * Layout of the second text layer, passed to createTextLayer in the same order as the text
     * layer's values.
     */
    private float gradientX, gradientY, gradientHeight;

    private String text; // 交互文字
    private int textColor;
    /**
     * textAlpha is the 0..1 opacity the text fades from and back to; textColor already carries it
     * in its alpha channel.
     */
    private float textAlpha, textTop, textMid, textBottom;

    // 图层
    private AnimatorLayer bitmapLayer;
    /**
     * Once getLayers has run, gradientLayer and textLayer exist, while bitmapLayer exists only if
     * a bitmap was set, so every use checks for null.
     */
    private AnimatorLayer textLayer;
    private AnimatorLayer gradientLayer;

    // bitmapLayer animator
    private Animator bitmapShowAnimator; // 展示动画 = 循环回弹
    private Animator bitmapPullAnimator; // 按下时的动画
    private Animator bitmapReleaseAnimator; // 重新展示时的渐显动画
    private Animator bitmapHideAnimator; // 达到最大拖动距离时的渐隐动画
    // gradientLayer animator
    private Animator gradientShowAnimator; // 展示动画 = 循环回弹
    private Animator gradientPullAnimator; // 按下时的动画
    private Animator gradientReleaseAnimator; // 重新展示时的渐显动画
    private Animator gradientHideAnimator; // 达到最大拖动距离时的渐隐动画
    // textLayer animator
    private Animator textShowAnimator; // 展示动画 = 循环回弹
    private Animator textPullAnimator; // 按下时的动画
    private Animator textReleaseAnimator; // 重新展示时的渐显动画
    private Animator textHideAnimator; // 达到最大拖动距离时的渐隐动画

    /**
     * Creates any layer not built yet, starts its show animation and appends it to layers;
     * repeated calls return the same layers without duplicates, and params changed after creation
     * do not reach them.
     */
    public AnimatorLayer[] getLayers()
    {
        // bitmapLayer && Animation && add layer
        if (bitmapLayer == null && bitmap != null)
        {
            // Skipped when bitmap is null, so the result then holds only the two text layers.
            bitmapLayer = new BitmapLayer(bitmap)
                    .setCenterX(bitmapX)
                    .setCenterY(bitmapY)
                    .setWidth((int) bitmapWidth)
                    .setHeight((int) bitmapHeight);

            // bitmap Animation
            // 回弹
            bitmapShowAnimator = createPullAnimator(bitmapLayer);
            // The pull animator is a KeepAnimator started on touch-down; the release animator has
            // zero duration, so reset brings the layer back to full opacity at once, while hiding
            // takes 400ms.
            bitmapPullAnimator = createFadeInAnimator(bitmapLayer);
            // 渐显
            bitmapReleaseAnimator = createFadeAnimator(bitmapLayer, 0F, 1F, 0L);
            // 渐隐
            bitmapHideAnimator = createFadeAnimator(bitmapLayer, 1F, 0F, 400L);

            bitmapLayer.startAnimation(bitmapShowAnimator); // set bitmap show Animation
            layers.add(bitmapLayer); // add bitmap layer
        }

        // Built whenever missing, without any check on gradientText.
        if (gradientLayer == null)
        {
            // gradientText && Animation && add layer
            gradientLayer = createTextLayer(gradientText, gradientTextSize, gradientX, gradientY, gradientHeight);
            // gradient Animation
            // 回弹
            gradientShowAnimator = createPullAnimator(gradientLayer);
            gradientPullAnimator = createFadeInAnimator(gradientLayer);
            // 渐显
            gradientReleaseAnimator = createFadeAnimator(gradientLayer, 0F, 1F, 0L);
            // 渐隐
            gradientHideAnimator = createFadeAnimator(gradientLayer, 1F, 0F, 400L);

            gradientLayer.startAnimation(gradientShowAnimator); // set gradient show Animation
            layers.add(gradientLayer); // add gradient layer
        }

        if (textLayer == null)
        {
            // text && Animation && add layer
            textLayer = createTextLayer(text, textColor, textTop, textMid, textBottom);
            // text Animation
            // 回弹
            textShowAnimator = createPullAnimator(textLayer);
            // For the text layer the release and hide animators fade between 0 and textAlpha
            // instead of 1, so reshown text keeps its configured opacity.
            textPullAnimator = createFadeInAnimator(textLayer);
            // 渐显
            textReleaseAnimator = createFadeAnimator(textLayer, 0F, textAlpha, 0L);
            // 渐隐
            textHideAnimator = createFadeAnimator(textLayer, textAlpha, 0F, 400L);

            textLayer.startAnimation(textShowAnimator); // set text show Animation
            layers.add(textLayer); // add text layer
        }

        // Array order is creation order: bitmap if present, then gradient text, then text.
        return layers.toArray(new AnimatorLayer[0]);
    }

    /**
     * The third argument goes to the TextLayer constructor next to the text and color, the fourth
     * becomes the horizontal center and the fifth the vertical center, with the text centered on
     * that x.
     */
    private AnimatorLayer createTextLayer(String text, int textColor, float textTop, float textMid, float textBottom) {
        final TextLayer textLayer = new TextLayer(text, textColor, textTop);  // init text & text color & text size
        textLayer.setTextAlign(Paint.Align.CENTER);
        textLayer.setCenterX(textMid); // set text x
        textLayer.setCenterY(textBottom); // set text y
        // 添加阴影
        textLayer.setShadowLayer(1F, 1F, 1F, Utils.argb(0.2F, 0F, 0F, 0F));

        textLayer.setMirrorY(true); // 设置Y轴镜像

        return textLayer;
    }

    private Animator createPullAnimator(AnimatorLayer bouncedLayer)
    {
        // t1：0.37 t2：0.00 t3：0.63 t4：1.00
        final TranslateAnimator animator = createBounceAnimator(bouncedLayer, 0F, bitmapDragDistance, 600); // 回弹动效
        // The 600ms translation from 0 to bitmapDragDistance reads that field when built, so
        // setBitmapOffsetTop must come before getLayers; all three layers share the distance.
        animator.setRepeatCount(0);
        animator.setRepeatMode(2);

        return animator;
    }

    private Animator createFadeInAnimator(AnimatorLayer layer)
    {
        return new KeepAnimator(layer);
    }

    /**
     * Alpha animation with a fast-start, slow-end curve; from and to are 0..1 opacities and a
     * duration of 0 applies the change at once.
     */
    private Animator createFadeAnimator(AnimatorLayer layer, float from, float to, long duration)
    {
        final AlphaAnimator animator = new AlphaAnimator(layer, from, to);
        animator.setDuration(duration); // 透明度变化动画时长
        // t1：0.33 t2：1.00 t3：0.68 t4：1.00
        animator.setPathInterpolator(0.33F, 1F, 0.68F, 1F);
        return animator;
    }

    private TranslateAnimator createBounceAnimator(AnimatorLayer layer, float YFrom, float YTo, long duration)
    {
        final TranslateAnimator animator = new TranslateAnimator(layer, 0, 0, YFrom, YTo); // layer平移动画
        animator.setDuration(duration); // 动画时长
        // PathInterpolator exists only from API 21 (Lollipop), so on older devices no interpolator
        // is set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) // 兼容性处理
        {
            animator.setInterpolator(new PathInterpolator(0.37F, 0.00F, 0.63F, 1.00F)); // ease-in-out
        }
        return animator;
    }

    // 开启释放动画
    // 透明度：100% to 0%
    private void startReleaseAnimation()
    {
        // Each hide animator exists whenever its layer does, because getLayers creates them
        // together.
        if (bitmapLayer != null)
        {
            bitmapHideAnimator.reset(); // 重置动画状态，以便再次执行
            bitmapLayer.startAnimation(bitmapHideAnimator);
        }
        if (gradientLayer != null)
        {
            gradientHideAnimator.reset(); // 重置动画状态，以便再次执行
            gradientLayer.startAnimation(gradientHideAnimator);
        }
        if (textLayer != null)
        {
            textHideAnimator.reset(); // 重置动画状态，以便再次执行
            textLayer.startAnimation(textHideAnimator);
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event)
    {
        final int action = event.getAction();
        switch (action)
        {
            // Clearing dragTriggered here, not in onReset, lets every new gesture hide the layers
            // again.
            case MotionEvent.ACTION_DOWN:
                // 开始拖动
                dragTriggered = false;
                touchStartY = event.getY();
                if (bitmapLayer != null)
                {
                    bitmapLayer.startAnimation(bitmapPullAnimator);
                }
                if (gradientLayer != null)
                {
                    gradientLayer.startAnimation(gradientPullAnimator);
                }
                if (textLayer != null)
                {
                    textLayer.startAnimation(textPullAnimator);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 跟随手指移动
                float dragDistance = touchStartY - event.getY(); // 拖动距离
                // Positive when the finger is above the touch-down point. With maxDragDistance 300
                // and touch-down at 800: y 600 moves the layers up 200px, y 450 is capped at 300,
                // and y 900 gives a negative value clamped to 0 so the layers never go below their
                // origin.
                if (dragDistance >= 0)
                {
                    if (dragDistance >= maxDragDistance)
                    {
                        dragDistance = maxDragDistance;
                        if (!dragTriggered)
                        {
                            // 首次达到最大距离时只执行一次释放动画，本次不移动图层
                            dragTriggered = true;
                            startReleaseAnimation();
                            // break skips translation for this one event; later moves past the
                            // limit translate by maxDragDistance while the layers fade.
                            break;
                        }
                    }
                }
                else
                {
                    dragDistance = 0;
                }

                if (bitmapLayer != null)
                {
                    // A negative y translation moves the layer upward by the drag distance.
                    bitmapLayer.setTranslation(0, -dragDistance);
                }

                if (gradientLayer != null)
                {
                    // bitmap & text & gradient Y轴执行一样的平移
                    gradientLayer.setTranslation(0, -dragDistance);
                }

                if (textLayer != null)
                {
                    textLayer.setTranslation(0, -dragDistance);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrepare()
    {
    }

    @Override
    public void onRelease()
    {
        // 未达到最大拖动距离时需要回弹
        if (!dragTriggered)
        {
            // When the limit was reached no bounce runs and the faded layers stay where they are
            // until onReset.
            if (bitmapLayer != null)
            {
                // Start offset is the layer's current center minus its stored origin, animated
                // back to 0 over 300ms with the same ease-in-out curve.
                float toY = bitmapLayer.getCenterY() - bitmapY;
                bitmapLayer.startAnimation(createBounceAnimator(bitmapLayer, toY, 0F, 300)); // 复原layer y轴位置， Y轴平移动画
            }

            if (gradientLayer != null)
            {
                float toY = gradientLayer.getCenterY() - gradientHeight; // toY 当前Y坐标- origin Y
                gradientLayer.startAnimation(createBounceAnimator(gradientLayer, toY, 0F, 300));
            }

            if (textLayer != null)
            {
                float toY = textLayer.getCenterY() - textBottom; // toY 当前Y坐标- origin Y
                textLayer.startAnimation(createBounceAnimator(textLayer, toY, 0F, 300));
            }
        }
    }

    @Override
    public void onReset()
    {
        if (bitmapLayer != null)
        {
            // Only the bitmap layer's translation is cleared here; the text layers get no
            // translation reset in this method.
            bitmapLayer.setTranslation(0, 0); // 重置layer y轴位置
            // The else branch builds a new show animator with createPullAnimator instead of
            // reusing bitmapShowAnimator, which is reset only in this branch.
            if (dragTriggered) // dragTriggered 表示已开始释放
            {
                // 渐显后执行展示动画
                bitmapShowAnimator.reset(); // 展示动画重置，以便再次执行
                bitmapReleaseAnimator.reset();
                // The set combines the zero-length fade back to full opacity with the reset show
                // animation.
                bitmapLayer.startAnimation(new AnimatorSet(bitmapLayer, bitmapReleaseAnimator, bitmapShowAnimator));
            }
            else
            {
                // 设置展示动画
                bitmapLayer.startAnimation(createPullAnimator(bitmapLayer));
            }
        }

        if (gradientLayer != null)
        {
            // Unlike the bitmap branch, the stored show animator is reset and reused in both
            // cases.
            gradientShowAnimator.reset(); // 展示动画重置，以便再次执行
            if (dragTriggered) // dragTriggered 表示已开始释放
            {
                // 渐显后执行展示动画
                gradientReleaseAnimator.reset();
                gradientLayer.startAnimation(new AnimatorSet(gradientLayer, gradientReleaseAnimator, gradientShowAnimator));
            }
            else
            {
                // 设置展示动画
                gradientLayer.startAnimation(gradientShowAnimator);
            }
        }

        if (textLayer != null)
        {
            textShowAnimator.reset(); // 展示动画重置，以便再次执行
            if (dragTriggered) // dragTriggered 表示已开始释放
            {
                // 渐显后执行展示动画
                textReleaseAnimator.reset();
                textLayer.startAnimation(new AnimatorSet(textLayer, textReleaseAnimator, textShowAnimator));
            }
            else
            {
                // 设置展示动画
                textLayer.startAnimation(textShowAnimator);
            }
        }
    }

    // 是否开始释放，默认为：false
    private boolean dragTriggered;

    /**
     * 设置 bitmap top 偏移量，即回弹动画的 toY
     */
    public void setBitmapOffsetTop(float offsetTop)
    {
        // Only animators built afterwards see the new value: those from getLayers and the bitmap
        // show animator rebuilt in onReset.
        bitmapDragDistance = offsetTop;
    }

    /**
     * 设置拖拽动画播放的临界距离
     */
    public void setMaxDragDistance(float maxDragDistance)
    {
        // Compared in ACTION_MOVE; with 0, any move at or above the touch-down point reaches the
        // limit at once.
        this.maxDragDistance = maxDragDistance;
    }

    /**
     * 设置 bitmap 的布局及资源数据
     *
     * @param bitmap bitmap 资源
     * @param x      x 坐标
     * @param y      y 坐标
     * @param width  bitmap 宽度
     * @param height bitmap 高度
     */
    public void setBitmapParams(Bitmap bitmap, float x, float y, float width, float height)
    {
        // Stored only; getLayers builds the bitmap layer from these if it does not exist yet.
        this.bitmap = bitmap;
        this.bitmapX = x;
        this.bitmapY = y;
        this.bitmapWidth = width;
        this.bitmapHeight = height;
    }

    /**
     * Stores layout for the second text layer; like the other setters it only takes effect before
     * getLayers creates that layer.
     */
    public void setGradientTextParams(String gradientText, int gradientTextSize, float x, float y, float height)
    {
        this.gradientText = gradientText;
        this.gradientTextSize = gradientTextSize;
        this.gradientX = x;
        this.gradientY = y;
        this.gradientHeight = height;
    }

    /**
     * 设置交互文字的布局
     *
     * @param text     文字
     * @param color    颜色
     * @param alpha    透明度
     * @param textTop  字体大小
     * @param textMid  x 坐标
     * @param textBottom y 坐标
     */
    public void setTextParams(String text, int color, float alpha, float textTop, float textMid, float textBottom)
    {
        this.text = text;
        // Opacity is baked into the color's alpha channel: alpha 0.6 gives (int)(0.6 * 255) = 153.
        this.textColor = AnimatorUtils.getColorWithAlpha((int) (alpha * 0xFF), color);
        this.textAlpha = alpha;
        this.textTop = textTop;
        this.textMid = textMid;
        this.textBottom = textBottom;
    }
}
