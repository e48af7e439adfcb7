/*
 * A list item that shows a loading indicator together with a retry button that starts hidden. Both
 * children get generated ids and are added in init. The button's colors come from skin attributes,
 * and its text is a fixed message saying that loading failed and asking the user to retry.
 */
package com.tencent.wehear.ui

import app.theme.backgroundColor
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import dimen.DimenUtils
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.R
import com.tencent.wehear.combo.view.WHLoadingView
import views.applySkin
import app.topbar.ViewInsetsUtils

class LoadStateItemView(context: Context): QMUIConstraintLayout(context) {
    val loadingView: WHLoadingView = WHLoadingView(context).apply {
        id = View.generateViewId()
        // The 12dp top and bottom padding gives the indicator vertical room inside its
        // wrap-content height.
        setPadding(0, DimenUtils.dpToPx(this, 12), 0, DimenUtils.dpToPx(this, 12))
    }
    val retryBtn: QMUIButton = QMUIButton(context).apply {
        id = View.generateViewId()
        ViewInsetsUtils.clearMinSize(this)
        text = "加载失败，请重试"
        setTextSize(14f)
        // The button starts gone, so a freshly built item shows only the loading view.
        visibility = View.GONE
        setPadding(
            DimenUtils.dpToPx(this, 16),
            DimenUtils.dpToPx(this, 12),
            DimenUtils.dpToPx(this, 16),
            DimenUtils.dpToPx(this, 12)
        )
        applySkin {
            backgroundColor(R.attr.qmui_skin_support_s_list_item_bg_1)
            textColor(R.attr.combo_skin_support_loading_color)
        }
    }

    init {
        val loadingParams = ConstraintLayout.LayoutParams(
            DimenUtils.dpToPx(this, 32),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        q_2.c(loadingParams)
        addView(loadingView, loadingParams)
        // A zero width in ConstraintLayout means match constraints, so the button's width comes
        // from its horizontal constraints rather than from its text.
        val retryParams = ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        q_2.c(retryParams)
        addView(retryBtn, retryParams)
    }
}
