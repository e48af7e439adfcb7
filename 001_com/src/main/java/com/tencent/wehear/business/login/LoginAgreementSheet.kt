/*
 * Builds a bottom sheet that shows a web page from a pool inside an edge-fading container, with
 * cancel and confirm buttons pinned below it. The init block lays out the title, the content area
 * and the buttons, and then obtains the web view. onAttachedToWindow obtains it again only after
 * onDetachedFromWindow has returned it to the pool. While the page is shown, its scroll listener
 * redraws the fade and lets the sheet be dragged only when the page is at its top.
 */
package com.tencent.wehear.business.login

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import app.pagepanel.SchemeStackViewModel
import com.tencent.wehear.combo.view.CommonRoundButton
import com.tencent.wehear.combo.view.EdgeFadeFrameLayout
import com.tencent.wehear.combo.xweb.ComboXWebView
import com.tencent.wehear.combo.xweb.ComboXWebViewPool
import com.tencent.wehear.combo.xweb.QMUIXWebView
import app.common.WebViewSetup
import com.tencent.wehear.R
import skin.skinApply
import theme.WebViewSkinHelper
import com.tencent.wehear.ui.btn.FillStyle3Button
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import com.tencent.xweb.WebView
import com.tencent.xweb.WebViewClient
import com.tencent.xweb.a0
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import dimen.DimenUtils
import vendor.uikit.core.ktx.LayoutSizes
import vendor.uikit.core.ktx.ViewClickUtil

class LoginAgreementSheet(context: Context, schemeFrameViewModel: SchemeStackViewModel) :
    BaseBottomSheet(context, schemeFrameViewModel) {

    /**
     * Null whenever no pooled view is held, so at most one web view is taken from the pool at a
     * time.
     */
    private var webview: ComboXWebView? = null
    /**
     * The two overrides that receive a request or a URL return true for every call; the third
     * calls the base first and then reapplies the skin when the view reports the system kernel.
     */
    class WebPageClient : WebViewClient() {
        override fun p(view: WebView?, request: a0?): Boolean {
            return true
        }

        override fun q(view: WebView?, url: String?): Boolean {
            return true
        }

        override fun d(view: WebView, url: String?) {
            super.d(view, url)
            if (view.isSysKernel) view.skinApply()
        }
    }

    /**
     * Skin block passed to ViewClickUtil.applySkin for the title, setting a text color through the
     * skin builder.
     */
    private object FadeAttrStyler : Function1<QMUISkinValueBuilder, Unit> {
        override fun invoke(builder: QMUISkinValueBuilder) {
            builder.textColor(2130969957)
        }
    }

    private val mTitleView: AppCompatTextView = AppCompatTextView(context).apply {
        id = ViewCompat.generateViewId()
        textSize = 18f
        text = resources.getString(2131755280)
        typeface = Typeface.DEFAULT_BOLD
        setTextColor(ContextCompat.getColor(context, 2131099959))
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(0, DimenUtils.dp(context, 6), 0, 0)
        ViewClickUtil.applySkin(this, block = FadeAttrStyler)
    }
    private val mContentLayout: QMUIConstraintLayout = QMUIConstraintLayout(context)

    private val mWebviewContainer = EdgeFadeFrameLayout(context).apply {
        id = ViewCompat.generateViewId()
        fadeHelper.setTopFadeSize(DimenUtils.viewDp(this, 52))
        fadeHelper.setBottomFadeSize(DimenUtils.viewDp(this, 52))
        // No fade is drawn until addWebView installs a ScrollEdgePredicate; onDetachedFromWindow
        // restores this always-false checker.
        fadeHelper.setFadeChecker { false }
    }
    /**
     * With true, reports whether the page is scrolled below its top. With false, it is true when
     * scrollHeight is 0, equals the view height, or leaves more than 3 px below the visible area:
     * height 500, scrollHeight 2000 and webScrollY 1400 give 1900 < 1997, so true.
     */
    private class ScrollEdgePredicate(private val view: ComboXWebView) :
        Function1<Boolean, Boolean> {

        override fun invoke(isBottom: Boolean): Boolean {
            return if (isBottom) {
                view.webScrollY > 0
            } else {
                (view.scrollHeight == 0) ||
                        (view.scrollHeight == view.height) ||
                        (view.webScrollY + view.height < view.scrollHeight - 3)
            }
        }
    }

    /**
     * Each button stores its SheetAction before calling dismiss, which records which button closed
     * the sheet.
     */
    private val mCancel = FillStyle3Button(context).apply {
        setText(resources.getString(2131755088))
        ViewClickUtil.onClick(this) {
            action = BaseBottomSheet.SheetAction.Cancel
            dismiss()
        }
    }

    private val mConfirm = CommonRoundButton(context).apply {
        setText(resources.getString(2131755412))
        ViewClickUtil.onClick(this) {
            action = BaseBottomSheet.SheetAction.Confirm
            dismiss()
        }
    }

    private val mActions: LinearLayout
    init {
        val actions = LinearLayout(context)
        actions.id = ViewCompat.generateViewId()
        // Both buttons have width 0 and split the row by weight, 0.3 to 0.7, after confirm's 8 dp
        // margin; if that margin is 8 px, a 308 px row gives 90 and 210.
        actions.addView(
            mCancel,
            LinearLayout.LayoutParams(0, DimenUtils.viewDimenPx(actions, 2131165288)).apply { weight = 0.3f }
        )
        actions.addView(
            mConfirm,
            LinearLayout.LayoutParams(0, DimenUtils.viewDimenPx(actions, 2131165288))
                .apply {
                    weight = 0.7f
                    leftMargin = DimenUtils.viewDp(actions, 8)
                }
        )
        mActions = actions
        behavior.setAllowDrag(true)
        setRadius(DimenUtils.dimenPx(context, 2131165650))
        addContentView(
            mTitleView,
            QMUIPriorityLinearLayout.LayoutParams(LayoutSizes.matchParent(), DimenUtils.dp(context, 48))
        )
        addContentView(
            mContentLayout,
            QMUIPriorityLinearLayout.LayoutParams(LayoutSizes.matchParent(), LayoutSizes.wrapContent())
        )
        mContentLayout.addView(mActions,
            ConstraintLayout.LayoutParams(0, LayoutSizes.wrapContent()).apply {
                LayoutSizes.alignParentHorizontally(this)
                leftMargin = DimenUtils.dimenPx(context, 2131165299)
                rightMargin = DimenUtils.dimenPx(context, 2131165299)
                bottomToBottom = 0
            }
        )
        // The container runs from the top of the parent to the top of the actions row. Because of
        // constrainedHeight, its wrap_content height is capped by those constraints, so a long
        // page scrolls inside it and does not push the buttons down.
        mContentLayout.addView(mWebviewContainer,
            ConstraintLayout.LayoutParams(0, LayoutSizes.wrapContent()).apply {
                constrainedHeight = true
                topToTop = 0
                bottomToTop = mActions.id
                LayoutSizes.alignParentHorizontally(this)
                bottomMargin = DimenUtils.dp(context, 20)
            })
        // Runs from init; the null guard in addWebView then makes the first onAttachedToWindow
        // call a no-op.
        addWebView()
    }

    /**
     * Obtains a view with the "PRIVACY" argument, configures it, starts loading the page and
     * inserts it into the fading container.
     */
    private fun addWebView() {
        if (webview != null) {
            return
        }
        Log.i(TAG, "addWebView: ")
        webview = ComboXWebViewPool.obtain(context, "PRIVACY").apply {
            id = ViewCompat.generateViewId()
            WebViewSetup.setupXWebView(this, "")
            isVerticalScrollBarEnabled = false
            setTag(R.id.qmui_skin_apply_listener, WebViewSkinHelper.skinApplyListener())
            loadUrl("https://privacy.example/page/app/privacy_policy")
            addScrollListener(object : QMUIXWebView.ScrollListener {
                override fun onScrolled(
                    webView: WebView,
                    left: Int,
                    top: Int,
                    oldLeft: Int,
                    oldTop: Int
                ) {
                    mWebviewContainer.invalidate()
                    // Dragging is allowed only below offset 1: top 0 allows it and top 40 blocks
                    // it. The invalidate above redraws the fade for the new offset.
                    behavior.setAllowDrag(top < 1)
                }
            })
            mWebviewContainer.addView(
                this,
                ViewGroup.LayoutParams(LayoutSizes.matchParent(), LayoutSizes.wrapContent())
            )
            mWebviewContainer.fadeHelper.setFadeChecker(ScrollEdgePredicate(this))
            setWebViewClient(WebPageClient())
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        addWebView()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.i(TAG, "onDetachedFromWindow: ")
        webview?.let {
            // Clears the listeners and resets the checker before recycling, so the pooled view no
            // longer calls into this sheet and the container no longer reads from that view.
            it.scrollListeners.clear()
            mWebviewContainer.removeView(it)
            mWebviewContainer.fadeHelper.setFadeChecker { false }
            ComboXWebViewPool.recycle(it)
        }
        // Clearing the field lets the next attach obtain a new view. Dragging is re-enabled
        // because the listener that controlled it is gone.
        webview = null
        behavior.setAllowDrag(true)
    }
}
