/*
 * Builds a fragment's view once, inside a SkinDirectorRelativeLayout. The optional extra view goes
 * in first. Then the content layout is inflated, passed through initView and added by
 * addToContainer, and finally onContainerReady runs. Skin items are registered in two ways: as
 * DarkModeListener actions kept in pendingActions, or as ViewDirector children of the layout's
 * director. onDestroy releases the director and drops the layout and the actions, so a later
 * onCreateView builds everything again. When a bottom panel is enabled, a full-size FrameLayout
 * with a generated id is appended to the root view.
 */
package com.tencent.wehear.ui.director.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.ui.director.SkinDirectorRelativeLayout
import app.ui.director.DarkModeListener
import app.ui.director.ViewDirector
import inflate.inflateView
import util.WindowInsetsHelper

abstract class DirectorFragment : WehearFragment() {
    private var panelState = 0
    private var skinLayout: SkinDirectorRelativeLayout? = null
    /**
     * Value handed to each action that addPendingAction applies immediately.
     */
    internal var actionFlag = false
    /**
     * Filled only through addBottomPanelView, and only when hasBottomPanel() is true.
     */
    val bottomPanelViews: ArrayList<View> by lazy {
        arrayListOf<View>()
    }
    var onSizeChanged: ((Int, Int) -> Unit)? = null

    /**
     * Holds every registered action, whether or not it was applied at registration; emptied in
     * onDestroy.
     */
    internal val pendingActions = arrayListOf<DarkModeListener>()

    protected val decelerateInterpolator: DecelerateInterpolator by lazy {
        DecelerateInterpolator()
    }

    protected val linearInterpolator: LinearInterpolator by lazy {
        LinearInterpolator()
    }

    @LayoutRes
    abstract fun getContentLayoutId(): Int

    open fun onContainerReady(container: View) {}

    /** Called with the inflated content layout, before it joins the container. */
    open fun initView(view: View) {}

    /**
     * Passed straight to the SkinDirectorRelativeLayout constructor; subclasses may return another
     * style.
     */
    open fun getContainerStyle(): Int = 2

    /**
     * Null means hasBottomPanel falls back to the "hasBottomPanel" argument.
     */
    open fun getBottomPanelFlag() : Boolean? = null

    /**
     * A non-null result is added to the layout before the content, so it sits beneath it.
     */
    open fun createExtraView(): View? = null

    open val isTransparent: Boolean = true

    override fun getRootViewInsetsType(): Int =
        0

    /**
     * Without a bottom panel, the view is dropped and a warning is logged with a stack trace to
     * locate the caller.
     */
    fun addBottomPanelView(view: View) {
        if (!hasBottomPanel()) {
            Log.w(TAG, "addBottomPanelView: init wrong", Throwable())
            return
        }
        bottomPanelViews.add(view)
    }

    /**
     * The override wins; otherwise the argument is used; with no arguments bundle the result is
     * false.
     */
    fun hasBottomPanel() = getBottomPanelFlag() ?: arguments?.getBoolean(
        "hasBottomPanel"
    ) ?: false

    fun getTopBarLayout(): QMUITopBarLayout? = skinLayout?.topBar

    /**
     * With immediate set, the action runs with the current actionFlag first; it is stored either
     * way.
     */
    fun addPendingAction(action: DarkModeListener, immediate: Boolean = false) {
        if (immediate) action.apply(actionFlag)
        pendingActions.add(action)
    }

    /**
     * Attaches only while skinLayout exists, so before onCreateView or after onDestroy the item
     * comes back unattached. A new child is marked selected if the director already is; it is
     * never unselected here.
     */
    fun <T : ViewDirector> attachSkinItem(item: T) : T = item.apply {
        skinLayout?.let {
            val director = it.director
            director.children.add(this)
            if (director.selected) {
                selected = true
            }
        }
    }

    // The skin items a page adds: state actions (applied at once) and child view directors.
    fun addDirector(action: DarkModeListener) = addPendingAction(action, true)

    fun <T : ViewDirector> addDirector(item: T): T = attachSkinItem(item)

    fun addLayoutDirector(action: DarkModeListener, immediate: Boolean) = addPendingAction(action, immediate)

    /** Re-applies the page's status bar style after the window insets change. */
    private fun fixStatusBarStyle() {
        activity?.let { systemUiViewModel.systemBarStyle.applyDefaultStyle(it) }
    }

    /**
     * Default target is the skin layout itself; subclasses redirect content elsewhere.
     */
    open fun addToContainer(view: View) {
        skinLayout?.addView(view)
    }

    /**
     * Builds only while skinLayout is null, so repeat calls return the cached layout until
     * onDestroy. skinLayout is assigned before inflating because the default addToContainer, and
     * attachSkinItem calls made from initView or onContainerReady, read it; otherwise the content
     * and items would be silently dropped.
     */
    final override fun onCreateView(): View {
        var layout = this.skinLayout
        if (layout == null) {
            layout = SkinDirectorRelativeLayout(this, getContainerStyle(), isTransparent)
            layout.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            createExtraView()?.also { layout.addView( it) }
            skinLayout = layout
            addToContainer(inflateView(getContentLayoutId()).also { initView(it) })
            onContainerReady(layout)
            layout.fitsSystemWindows = true
            // Re-applies the default system bar style each time insets are applied to the layout.
            WindowInsetsHelper.applyWindowInset(layout, { fixStatusBarStyle() }, false)
        }
        return layout
    }

    /**
     * The bottom panel is appended only when the created root is a ViewGroup; otherwise it is
     * skipped.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val onCreateView = super.onCreateView(inflater, container, savedInstanceState)
        if (hasBottomPanel()) {
            val bottomPanel = FrameLayout(requireContext()).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                id = View.generateViewId()
            }
            (onCreateView as? ViewGroup)?.addView(bottomPanel)
        }
        return onCreateView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the director before clearing the reference so the next build starts fresh.
        skinLayout?.apply {
            director.release()
            skinLayout = null
        }
        pendingActions.clear()
    }

    override fun onPause() {
        super.onPause()
        Log.i(TAG, "onPause: ")
    }

    override fun onResume() {
        super.onResume()
        Log.i(TAG, "onResume: ")
    }

    /**
     * Focus is requested first so the keyboard targets this view; nothing is shown when detached
     * from an activity.
     */
    fun showInputMethod(view: View) {
        view.requestFocus()
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.let {
            it.showSoftInput(view, 0)
        }
    }

    /**
     * Returns true only when the input method is active for the view and the hide request
     * succeeds; false otherwise, including with no context.
     */
    fun hideInputMethod(view: View): Boolean {
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.let {
            if (it.isActive(view)) {
                return it.hideSoftInputFromWindow(
                        view.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }
        return false
    }
}
