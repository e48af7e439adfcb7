/*
 * Shows a bottom sheet with a bold title, a pooled web view that loads contentUrl, and a row of
 * action buttons below it. Tapping a button stores its key in actionId and dismisses the sheet.
 * The web view is taken from ComboXWebViewPool in init, taken again on attach if it was released,
 * and handed back to the pool on detach after its listeners and fade check are cleared. Page
 * scrolling drives both the container's edge fades and, through onAllowDragUpdate, whether the
 * sheet may be dragged. Links tapped in the page are passed to SchemeMatcher instead of loading in
 * the view.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.util.Log
import android.view.ActionMode
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.central.SchemeMatcher
import com.tencent.xweb.a0
import com.tencent.xweb.WebViewClient
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.tencent.wehear.R
import com.tencent.wehear.combo.view.CommonRoundButton
import com.tencent.wehear.combo.view.EdgeFadeFrameLayout
import com.tencent.wehear.combo.xweb.ComboXWebView
import com.tencent.wehear.combo.xweb.ComboXWebViewPool
import com.tencent.wehear.combo.xweb.QMUIXWebView
import com.tencent.wehear.ui.btn.FillStyle3Button
import com.tencent.xweb.WebView
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import org.koin.core.context.GlobalContext
import app.pagepanel.SchemeStackViewModel
import skin.skinApply
import theme.WebViewSkinHelper
import app.webview.WebHelper
import xweb.initXWeb

class WebViewBottomSheet internal constructor(context: Context,
                                             schemeFrameViewModel: SchemeStackViewModel,
                                             private val title: String,
                                             private val contentUrl: String,
                                             private val actions: List<Action>) : BaseBottomSheet(context, schemeFrameViewModel,
    style = R.style.WebViewBottomSheetTheme
) {

    /**
     * One button under the page. Tapping it sets actionId to key. Style 0 picks a FillStyle3Button
     * with weight 0.3, and any other value picks a CommonRoundButton with weight 0.7.
     */
    class Action(val key: String, val label: String, val style: Int)

    /**
     * Non-null only from addWebView until onDetachedFromWindow, which recycles the view to
     * ComboXWebViewPool.
     */
    private var webview: ComboXWebView? = null
    /**
     * Stays empty unless an action button closed the sheet, so callers can tell a button choice
     * from any other dismissal.
     */
    var actionId:String = ""
        private set;

    private val mTitleView = AppCompatTextView(context).apply {
        id = ViewCompat.generateViewId()
        textSize = 18f
        text = title
        typeface = Typeface.DEFAULT_BOLD
        setTextColor(ContextCompat.getColor(context, R.color.wh_skin_support_color_00))
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(0, context.dip(6), 0, 0)
        skin {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    /**
     * Forces the height spec to EXACTLY at the offered size, so this layout takes all the height
     * it is given even though its params ask for WRAP_CONTENT. The zero-height web view container
     * then fills whatever the button row leaves.
     */
    private val mContentLayout = object : QMUIConstraintLayout(context) {
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec), View.MeasureSpec.EXACTLY))
        }
    }

    private val mWebviewContainer = EdgeFadeFrameLayout(context).apply {
        id = ViewCompat.generateViewId()
        fadeHelper.endFadeSize = dip(52)
        fadeHelper.startFadeSize = dip(52)
        // Reports no scrolling in either direction until addWebView installs a check based on the
        // page.
        fadeHelper.canScrollCheck = { _, _ ->
            false
        }
    }

    private val mActions = LinearLayout(context).apply {
        id = ViewCompat.generateViewId()

        for (action in actions) {
            val button = if (action.style == 0) {
                FillStyle3Button(context, null)
            } else {
                CommonRoundButton(context, null)
            } as Button
            // button height is dimen(R.dimen.btn_height_48)
            button.text = action.label
            button.onClick {
                actionId = action.key
                dismiss()
            }
            // Width 0 with weights splits the row by style, so a style-0 button and a style-1
            // button share it about 30% to 70%.
            val buttonLayoutParams = LinearLayout.LayoutParams(0, dimen(R.dimen.btn_height_48)).apply {
                weight = if (action.style == 0) {
                    0.3f
                } else {
                    0.7f
                }
                // childCount is read before addView, so every button except the first gets an 8dp
                // gap on its left.
                leftMargin = if (childCount > 0) dip(8) else 0
            }
            addView(button, buttonLayoutParams)
        }
    }

    init {
        behavior.peekHeight = 0
        // A downward drag is only taken up when it starts within 80dp below the sheet's top.
        behavior.setDownDragDecisionMaker { parent, child, event ->
            isTouchInTopZone(parent, child, event)
        }

        setRadius(context.dimen(R.dimen.sheet_card_radius))

        addContentView(mTitleView, QMUIPriorityLinearLayout.LayoutParams(MATCH_PARENT, context.dip(48)))
        addContentView(mContentLayout, QMUIPriorityLinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))

        mContentLayout.addView(mActions, LayoutParams(0, WRAP_CONTENT).apply {
            leftMargin = context.dimen(R.dimen.common_space_hor_large)
            rightMargin = context.dimen(R.dimen.common_space_hor_large)
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })

        // Fills the space from the top of the content layout down to 20dp above the button row.
        mContentLayout.addView(mWebviewContainer, ConstraintLayout.LayoutParams(0, 0).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToTop = mActions.id
            q_2.d(this)
            bottomMargin = context.dip(20)
        })

        // The web view is added here and again on attach; the null check in addWebView keeps it
        // from being obtained twice.
        addWebView()

        rootView.skin { background(R.attr.wh_skin_support_color_bg_03) }
    }

    private fun addWebView() {
        if (webview != null) return
        webview = ComboXWebViewPool.obtain(context, "PRIVACY").apply {
            id = ViewCompat.generateViewId()
            initXWeb("1.0.50");
            isVerticalScrollBarEnabled = false
            setTag(R.id.qmui_skin_apply_listener, WebViewSkinHelper.skinApplyListener())
            // Each scroll repaints the container so its edge fades follow the page, then rechecks
            // whether the sheet may be dragged.
            addScrollListener(object : QMUIXWebView.ScrollListener {
                override fun onScrolled(webView: WebView, x: Int, y: Int, oldx: Int, oldy: Int) {
                    mWebviewContainer.invalidate()
                    onAllowDragUpdate()
                }
            })
            mWebviewContainer.addView(this, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            // The top check is true once the page is scrolled at all. The bottom check is false
            // only when the scroll height is known, differs from the view height, and the view
            // reaches within 3px of the end. Example: scrollHeight 2000, height 600 and webScrollY
            // 1398 give 1998 >= 1997, so the result is false.
            mWebviewContainer.fadeHelper.canScrollCheck = { isTop, scrollListener ->
                val view = this
                if (isTop) {
                    view.webScrollY > 0
                } else {
                    !(view.scrollHeight != 0 && view.scrollHeight != height && view.webScrollY + view.height >= view.scrollHeight - 3)
                }
            }

            setWebViewClient(object : WebViewClient() {

                override fun onPageFinished(webView: WebView, url: String?) {
                    // Pads .content and makes the body white. The body turns #151515 when the
                    // system prefers dark, and also under .wh_darkTheme, where the text turns
                    // white too.
                    val bg = """
.content{padding:20px 32px;}body{background:#ffffff !important;}@media (prefers-color-scheme: dark){body{background:#151515 !important;}}.wh_darkTheme body{background:#151515 !important;color:#fff !important;}""".trimIndent()
                    // The CSS is injected as a style element in the head after every page finishes
                    // loading. Because it is wrapped in single quotes, it must not contain any.
                    webView.evaluateJavascript("var styles = '$bg';var styleSheet = document.createElement('style');styleSheet.type = 'text/css';styleSheet.innerText = styles;document.head.appendChild(styleSheet);", null)
                    // Skin is applied here only when the system kernel is in use.
                    if (webView.isSysKernel) {
                        webView.skinApply()
                    }

                }

                override fun shouldOverrideUrlLoading4View(
                    view: WebView?,
                    request: a0
                ): Boolean {
                    // The matcher's result is ignored and true is returned, so the web view never
                    // navigates by itself and each link goes only to SchemeMatcher.
                    request.url?.let {
                        GlobalContext.get().get<SchemeMatcher>().matches(it.toString())
                    }

                    return true
                }

                // Same handling for the URL-string form of the callback.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    url?.let {
                        GlobalContext.get().get<SchemeMatcher>().matches(it)
                    }
                    return true
                }
            })

            this.delegate = object : ComboXWebView.Delegate {
                override fun onAttachedToWindow() {}

                override fun onDetachedFromWindow() {}

                override fun drawOverlay(canvas: Canvas) {}

                override fun startActionMode3(
                    actionModeCallback: ActionMode.Callback?,
                    type: Int
                ): ActionMode? {
                    return null
                }

                // Supplies the request headers for each load, as WebHelper prepares them from the
                // URL, the given headers and this web view.
                override fun loadUrl(url: String, headers: Map<String, String>?): Map<String, String>? {
                    return if (url == null) {
                        null;
                    } else {
                        WebHelper.prepareRequestHeaders(url, headers, webview) as Map<String, String>?
                    }
                }
            }
        }
        // Loaded once the delegate is set and webview is assigned, so the delegate prepares its headers.
        webview?.loadUrl(contentUrl)
    }

    /**
     * Called from the page's scroll listener, on attach and on detach, so drag permission follows
     * both the page position and whether a web view is present.
     */
    override fun onAllowDragUpdate() {
        // Dragging needs allowDrag and the page at its top. With no web view, webScrollY is taken
        // as 0.
        behavior.setAllowDrag(if (allowDrag) {
            (webview?.webScrollY ?: 0) < 1
        } else {
            false
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Obtains a fresh pooled view and reloads contentUrl if a previous detach released it;
        // does nothing while init's view is still held.
        addWebView()
        onAllowDragUpdate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.i(TAG, "onDetachedFromWindow: ")
        webview?.let { webView ->
            webView.scrollListeners.clear()
            mWebviewContainer.removeView(webView)
            // The old check reads the recycled view, so it is replaced with one that reports no
            // scrolling.
            mWebviewContainer.fadeHelper.canScrollCheck = { _, _ ->
                false
            }
            ComboXWebViewPool.recycle(webView)
        }
        // With webview null, onAllowDragUpdate reads the scroll as 0 and the next attach obtains a
        // new view.
        webview = null
        onAllowDragUpdate()
    }

    companion object {

        // the sheet may only be dragged down when the touch starts near its top
        fun isTouchInTopZone(parent: CoordinatorLayout, child: View, ev: MotionEvent): Boolean {
            // Example: with child.top at 400 and 80dp at density 3 equal to 240, only touches with
            // y below 640 qualify.
            return ev.y < child.top + child.dip(80)
        }
    }

}
