/*
 * Builds a horizontal bar with a 32dp cover on the left, a 72x24dp subscribe button on the right,
 * and two single-line titles that share the space between them, on the top bar skin background.
 * Assigning titleShown switches which title leads, using view property animations. When set,
 * titleView fades in while albumTitleView fades, shrinks and slides down. When cleared, both go
 * back to their starting state. The setter keeps its own flag, so assigning the current value
 * again starts nothing.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.lazy.grid.q_2
import app.text2.IconSize
import dimen.DimenUtils
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.R
import com.tencent.wehear.ui.btn.FillStyle5Button
import com.tencent.wehear.ui.cover.BasicCoverView
import com.qmuiteam.qmui.kotlin.skin

class SubscribeBar(context: Context) : QMUIConstraintLayout(context) {

    val basicCoverView = BasicCoverView(context, IconSize.Size32).apply {
        // Each child gets a generated id so that the ConstraintLayout params in init can anchor
        // siblings to one another.
        id = View.generateViewId()
        shadowEnabled = false
    }

    val titleView: AppCompatTextView = AppCompatTextView(context).apply {
        id = View.generateViewId()
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        includeFontPadding = false
        typeface = Typeface.DEFAULT_BOLD
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
        // Starts fully transparent and becomes visible only through the titleShown setter.
        alpha = 0f

        skin {
            textColor(R.attr.wh_skin_support_color_05)
        }
    }

    val albumTitleView: AppCompatTextView = AppCompatTextView(context).apply {
        id = View.generateViewId()
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        includeFontPadding = false
        typeface = Typeface.DEFAULT_BOLD
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
        // With the pivot on the left edge, the 0.8 scale in titleShown shrinks the text toward the
        // cover instead of toward its own centre.
        pivotX = 0f

        skin {
            textColor(R.attr.wh_skin_support_color_05)
        }
    }

    val subscribeButton = FillStyle5Button(context, null).apply {
        id = View.generateViewId()
        setPadding(0, 0, 0, 0)
        gravity = Gravity.CENTER
    }

    /**
     * Backing flag for titleShown. Its initial false matches titleView at alpha 0 and
     * albumTitleView unscaled.
     */
    private var _titleShown: Boolean = false

    var titleShown: Boolean
        set(value) {
            // An unchanged value returns before any animate() call, so running animations are not
            // restarted.
            if (value == _titleShown) {
                return
            }
            if (value) {
                // 将 title 弹出
                _titleShown = true
                titleView.animate()
                    .alpha(1f)
                    .start()

                // The album title drops by 10dp converted to pixels, to 80% size and 60% opacity,
                // while titleView fades in aligned to the cover's top.
                albumTitleView.animate()
                    .alpha(0.6f)
                    .translationY(DimenUtils.dp(this@SubscribeBar, 10).toFloat())
                    .scaleX(0.8f)
                    .scaleY(0.8f)
                    .start()
            } else {
                // 隐藏 title
                _titleShown = false
                titleView.animate()
                    .alpha(0f)
                    .start()

                albumTitleView.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .start()
            }
        }
        get(): Boolean {
            return _titleShown
        }

    init {
        basicCoverView.run {
            this@SubscribeBar.addView(this, LayoutParams(
                DimenUtils.dp(this@SubscribeBar, 32),
                DimenUtils.dp(this@SubscribeBar, 32),
            ).apply {
                leftToLeft = LayoutParams.PARENT_ID
                q_2.f(this)
            })
        }

        titleView.run {
            // A width of 0 with both left and right constraints stretches the title between cover
            // and button, so the end ellipsis applies when the text is too long.
            // subscribeButton.id can be used here because all property initializers, which assign
            // the ids, run before this init block.
            addView(this, LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT,
            ).apply {
                leftToRight = basicCoverView.id
                rightToLeft = subscribeButton.id
                topToTop = basicCoverView.id
                leftMargin = DimenUtils.dp(this@SubscribeBar, 8)
            })
        }

        albumTitleView.run {
            addView(this, LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT,
            ).apply {
                leftToRight = basicCoverView.id
                rightToLeft = subscribeButton.id
                q_2.f(this)
                leftMargin = DimenUtils.dp(this@SubscribeBar, 8)
            })
        }

        subscribeButton.run {
            addView(this, LayoutParams(
                DimenUtils.dp(this@SubscribeBar, 72),
                DimenUtils.dp(this@SubscribeBar, 24),
            ).apply {
                rightToRight = LayoutParams.PARENT_ID
                q_2.f(this)
            })
        }

        // The same resource dimension is used as left and right padding, and no vertical padding
        // is added.
        DimenUtils.dimenRes(this, R.dimen.common_space_hor_36).let { padding ->
            setPadding(padding, 0, padding, 0)
        }

        skin {
            background(R.attr.qmui_skin_support_topbar_bg)
        }
    }
}
