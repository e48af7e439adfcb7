/*
 * A top-aligned overlay card that explains device permission use, showing a bold title over a
 * message on a rounded, shadowed, skinned card. attach adds it to a host FrameLayout at the top;
 * showMessage sets the text and slides it down while fading it in, and hide runs the reverse
 * animation and then makes it invisible. It starts out GONE, so nothing is shown until showMessage
 * is called.
 */
package com.tencent.wehear

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.kotlin.dip
import app.topbar.ViewInsetsUtils
import app.overlay.ViewOverlay
import com.qmuiteam.qmui.kotlin.skin

class PermissionTipLayout(context: Context) : FrameLayout(context), ViewOverlay {

    override fun attach(layout: FrameLayout) {
        layout.addView(
            this,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.TOP
            }
        )
        // Insets are requested after adding, because a view receives window insets only while
        // attached and this view applies status bar insets.
        requestApplyInsets()
    }

    private val titleView = TextView(context).apply {
        textSize = 15f
        typeface = Typeface.DEFAULT_BOLD
        text = "设备权限使用说明"
        skin(block = TitleTextSkin)
    }

    val infoLayout = TextView(context).apply {
        textSize = 14f
        setLineSpacing(dip(2).toFloat(), 1F)
        skin(block = BodyTextSkin)
    }

    override fun showMessage(text: String) {
        infoLayout.text = text
        visibility = View.VISIBLE
        // Starts 25 dp above its resting position and fully transparent, so the 300 ms animation
        // moves it down to 0 while fading it in.
        translationY = -dip(25).toFloat()
        alpha = 0f
        animate().apply {
            duration = 300L
            translationY(0f)
            alpha(1f)
        }.start()
    }

    override fun hide() {
        animate().apply {
            duration = 300L
            translationY(-dip(25).toFloat())
            alpha(0f)
            // Visibility changes only after the animation ends so the fade-out stays visible;
            // INVISIBLE keeps its layout space, unlike the initial GONE.
            withEndAction {
                visibility = View.INVISIBLE
            }
        }.start()
    }

    init {
        val cardLayout = QMUILinearLayout(context).apply {
            orientation = QMUILinearLayout.VERTICAL
            shadowElevation = dip(8)
            radius = dip(12)
            setPadding(dip(16), dip(12), dip(16), dip(12))
            skin(block = BlockBackgroundSkin)
            addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT))
            addView(infoLayout,LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT).apply {
                topMargin = dip(3)
            })
        }
        // Hidden with GONE until showMessage runs; fitsSystemWindows together with the status bar
        // insets keeps the card below the status bar.
        visibility = View.GONE
        fitsSystemWindows = true
        addView(cardLayout,LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT).apply {
            leftMargin = dip(16)
            rightMargin = dip(16)
            topMargin = dip(20)
            bottomMargin = dip(20)
        })
        ViewInsetsUtils.applyStatusBarInsets(this)
    }
}
