/*
 * Builds a vertical popup: a rounded container holding the agreement tip text, with a centred
 * arrow beneath it. All views are created in the two-argument constructor, and the one-argument
 * constructor delegates to it with null attributes. The container background and the arrow share
 * one skin colour attribute, so they appear as a single shape. fadeOut draws attention to the tip
 * by making the text blink a given number of times.
 */
package com.tencent.wehear.business.login

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import dimen.DimenUtils
import views.applySkin
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.tencent.wehear.R
import com.tencent.wehear.combo.view.ArrowView

internal class LoginPopupView: QMUILinearLayout {
    private lateinit var arrowView: ArrowView
    private var arrowWidth = DimenUtils.dpToPx(this, 12)
    /**
     * The arrow is twice as wide as it is tall; at density 2 the 12dp width becomes 24px and the
     * height 12px.
     */
    private var arrowHeight = arrowWidth / 2
    lateinit var textView: AppCompatTextView
    private lateinit var agreeContainer: QMUILinearLayout
    private val gravityMode: Int

    constructor(context: Context): this(context, null) {

    }

    /**
     * Each call dims the text to 0.3 alpha over 100ms, restores it over 100ms, then recurses with
     * breakMode - 1, so fadeOut(3) blinks three times; zero or a negative count does nothing.
     */
    fun fadeOut(
        breakMode: Int,
    ) {
        if (breakMode > 0) {
            textView.animate()
                .alpha(0.3f)
                .setDuration(100)
                .withEndAction {
                    textView.animate()
                        .alpha(1f)
                        .setDuration(100)
                        .withEndAction { fadeOut(breakMode - 1) }
                        .start()
                }
                .start()
        }
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        textView = AppCompatTextView(context).apply {
            text = resources.getString(R.string.login_agree_tips)
            setTextColor(ContextCompat.getColor(context, R.color.wh_skin_support_color_15))
            textSize = 13f
            val paddingH = DimenUtils.dpToPx(this, 10)
            val paddingV = DimenUtils.dpToPx(this, 8)
            setPadding(paddingH, paddingV, paddingH, paddingV)
        }

        agreeContainer = QMUILinearLayout(context).apply {
            addView(textView)

            radius = DimenUtils.dimenToPx(this, R.dimen.btn_radius)
            applySkin {
                background(R.attr.wh_skin_support_color_17)
            }
        }

        arrowView = ArrowView(context, null)
        // Uses the same skin attribute as the container background so the arrow keeps the bubble's
        // colour when the skin changes.
        arrowView.setArrowStyle(arrowWidth, arrowHeight, 4, R.attr.wh_skin_support_color_17)

        orientation = VERTICAL
        // The container is added before the arrow, so in this vertical layout the arrow sits below
        // the text bubble.
        addView(agreeContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(arrowView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        })
        addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        }

        gravityMode = 2
    }
}
