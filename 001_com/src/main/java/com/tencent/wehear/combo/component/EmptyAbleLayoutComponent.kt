/*
 * Base for screens that cover their content with an EmptyView showing a loading, empty or error
 * state, while subclasses add their own content view and hide it in overrides of the show methods.
 * Per instance, the shared emptyStateCallback fires at most once: on the first draw if the loading
 * indicator is hidden, or on showContent if that comes before any draw. dispatchDrawCalled carries
 * this across both paths.
 */
package com.tencent.wehear.combo.component

import android.content.Context
import android.graphics.Canvas
import android.view.View
import androidx.core.view.isVisible
import com.tencent.wehear.R
import com.tencent.wehear.combo.view.EmptyView
import views.applySkin

/**
 * 屏幕脚手架
 */
abstract class EmptyAbleLayoutComponent(context: Context) : WindowInsetBasicComponent(context) {

    companion object {
        /**
         * One slot shared by every instance, and null means nothing is notified.
         */
        var emptyStateCallback: ((View) -> Unit)? = null
    }

    /**
     * Default arguments of showEmpty and showError read these open values on the instance. A
     * subclass override therefore changes the defaults, including for subclasses that override the
     * methods themselves.
     */
    open val defaultEmptyTitle = "暂无内容"
    open val defaultEmptyDetail = ""
    open val errorTitle = "加载失败"
    open val defaultErrorDetail = ""
    open val defaultErrorBtnText = "点击重新加载"

    val emptyView: EmptyView = EmptyView(context).apply {
        id = generateViewId()
        // Being clickable, emptyView takes taps so they do not reach the content beneath it.
        isClickable = true
        applySkin { background(R.attr.combo_skin_support_component_background) }
    }

    var dispatchDrawCalled = false

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // The flag is set after the first draw even when loading is visible, so in that case
        // neither this method nor showContent fires the callback later.
        if (!dispatchDrawCalled &&
            emptyView.loadingView.visibility != View.VISIBLE
        ) {
            // first draw while the loading indicator is hidden
            emptyStateCallback?.invoke(this)
        }
        dispatchDrawCalled = true
    }

    open fun showContent() {
        emptyView.reset()

        // If content is shown before the first draw, the callback runs here, and not again
        // on that first draw.
        if (!dispatchDrawCalled) {
            // content is shown before the first draw
            emptyStateCallback?.invoke(this)
            dispatchDrawCalled = true
        }
    }

    open fun showEmpty(title: String = defaultEmptyTitle, detail: String = defaultEmptyDetail) {
        emptyView.setLoadingShowing(false)
        emptyView.setTitleText(title)
        emptyView.setDetailText(detail)
        emptyView.setButton(null, null)
        emptyView.isVisible = true
    }

    open fun showError(
        title: String = errorTitle,
        detail: String? = defaultErrorDetail,
        buttonText: String? = defaultErrorBtnText,
        listener: View.OnClickListener?
    ) {
        emptyView.show(false, title, detail, buttonText, listener)
    }

    open fun showLoading() {
        emptyView.showLoading(true)
    }

}
