/*
 * Shows one comment bullet: a 20dp avatar at the left and a single bold white line of text beside
 * it. The avatarPath, content and self setters skip unchanged values; otherwise they update a
 * child view or the background at once. The view also records the x of its last touch and exposes
 * its shadow elevation as locationZ.
 */
package com.tencent.wehear.business.album.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import dimen.DimenUtils
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.skin
import util.AttrResolver

class CommentBulletItemView(context: Context) : QMUIFrameLayout(context) {
    private val avatarSize = DimenUtils.dp(this, 20)
    private val defaultAvatar = context.getDrawable(R.drawable.icon_me_user_avatar)?.also {
        it.setBounds(Rect(0, 0, avatarSize, avatarSize))
    }

    /**
     * Image swaps from the avatarPath setter never trigger a layout pass; the view's size stays
     * fixed by its avatarSize layout params.
     */
    private val avatarView = object : AppCompatImageView(context) {
        override fun requestLayout() {
            // Intentionally ignores layout requests
        }
    }.apply {
        id = View.generateViewId()
        setImageDrawable(defaultAvatar)
    }

    private val contentView = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        setTypeface(Typeface.DEFAULT_BOLD)
        setTextSize(DimenUtils.dp(this, 14))
        setTextColor(Color.WHITE)
        setSingleLine(true)
        setEllipsize(TextUtils.TruncateAt.END)
    }

    /**
     * Starts false to match the default background set in init, so assigning false first does
     * nothing. Each real change sets the colour immediately and registers a skin rule for later
     * skin changes.
     */
    var self = false
        set(value) {
            if (field == value) {
                return
            }
            field = value
            if (value) {
                setBackgroundColor(AttrResolver.getAttrColor(context, R.attr.wh_skin_support_color_17))
                skin { SelfBgSkinApplier(this) }
            } else {
                setBackgroundColor(AttrResolver.getAttrColor(context, R.attr.wh_skin_support_color_10))
                skin { UnselfBgSkinApplier(this) }
            }
        }

    var avatarPath = ""
        set(value) {
            if (field == value) {
                return
            }
            field = value
            // Empty paths and paths starting with '/' show the default avatar without Glide. Other
            // paths load circle-cropped at avatarSize, falling back to the default. Assigning the
            // same path again never retries a load.
            if (value.isEmpty() || value.startsWith("/")) {
                avatarView.setImageDrawable(defaultAvatar)
            } else {
                Glide.with(context).load(value).error(defaultAvatar).override(avatarSize)
                    .placeholder(defaultAvatar).circleCrop().into(avatarView)
            }
        }

    var content = ""
        set(value) {
            // Newlines are flattened before the comparison, so "a\nb" followed by "a b" counts as
            // unchanged and skips setText.
            val realValue = value.replace('\n', ' ')
            if (field == realValue) {
                return
            }
            field = realValue
            contentView.setText(realValue)
        }

    var lastTouchX = -1
        private set

    var locationZ: Int
        get() = shadowElevation
        set(value) {
            shadowElevation = value
        }


    init {
        setRadius(-1)
        setBackgroundColor(AttrResolver.getThemeAttrColor(context.theme, R.attr.wh_skin_support_color_10))
        skin { DefaultBgSkinApplier(this) }

        // The avatar takes 4 + 20 + 4 = 28dp of width, so the text's 30dp left margin clears it by
        // 2dp.
        addView(avatarView, FrameLayout.LayoutParams(avatarSize, avatarSize).apply {
            val avatarPadding = DimenUtils.dp(this@CommentBulletItemView, 4)
            setMargins(avatarPadding, avatarPadding, avatarPadding, avatarPadding)
        })
        addView(contentView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = DimenUtils.dp(this@CommentBulletItemView, 30)
            rightMargin = DimenUtils.dp(this@CommentBulletItemView, 12)
        })

        setShadowAlpha(0f)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Stores x in this view's coordinates, truncated to Int, or -1 for a null event; the value
        // is kept until the next touch.
        lastTouchX = event?.x?.toInt() ?: -1
        return super.onTouchEvent(event)
    }
}
