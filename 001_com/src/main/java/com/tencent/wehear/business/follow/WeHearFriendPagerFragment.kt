/*
 * Base page for the friend lists: builds a FriendPagerLayout from the subclass's view model,
 * loader, empty text and title function. It forwards the layout's search-mode changes to the host
 * callback and refreshes the loader on every FriendRefreshEffect. The callback is read only when a
 * change fires, so the host may set it any time after construction. rootLayout is assigned only in
 * onCreateView, so getFriendLayout throws if called before the view exists.
 */
package com.tencent.wehear.business.follow

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.qmuiteam.qmui.arch.effect.EffectHandler
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.wehear.arch.ArchTouchDispatcher
import com.tencent.wehear.business.follow.view.FriendBaseLayout
import com.tencent.wehear.business.follow.view.FriendPagerLayout

abstract class WeHearFriendPagerFragment : FriendBaseFragment(), ArchTouchDispatcher {

    interface SearchModeListener {

        fun onSearchModeChanged(search: Boolean)

    }

    /**
     * Stays null until the host sets it; while null, search-mode changes are dropped.
     */
    private var hostCallback: SearchModeListener? = null

    private lateinit var rootLayout: FriendPagerLayout

    fun getHostCallback(): SearchModeListener? = hostCallback

    fun setHostCallback(callback: SearchModeListener?) {
        hostCallback = callback
    }

    override fun getFriendLayout(): FriendBaseLayout {
        return rootLayout
    }

    override fun onCreateView(): View {
        return FriendPagerLayout(
            requireContext(),
            getViewModel(),
            getFriendListLoader(),
            getEmptyText(),
            ::getPageTitle
        ).also { fl ->
            fl.onSearchModeChange = {
                getHostCallback()?.onSearchModeChanged(it)
            }
            // The IME search action only hides the keyboard here.
            fl.onImeSearchClick = {
                com.qmuiteam.qmui.util.QMUIKeyboardHelper.hideKeyboard(fl)
            }
            bindFriendLayout(fl)
            fl.setup()
            // Assigned after bindFriendLayout and setup have run on the layout.
            rootLayout = fl
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerEffect(this, object: EffectHandler<FriendRefreshEffect>(){
            // Accepts every FriendRefreshEffect, so each one reloads this page's loader.
            override fun shouldHandleEffect(effect: FriendRefreshEffect): Boolean = true

            override fun handleEffect(effect: FriendRefreshEffect) {
                getFriendListLoader().refresh()
            }
        })
    }

    /**
     * Turns a number into header text; the WeChat page, for example, shows it as a person count.
     */
    protected abstract fun getPageTitle(position: Int): CharSequence

    /**
     * The superclass and ArchTouchDispatcher both supply these members, so Kotlin needs an
     * explicit choice; each of the four overrides calls the interface's version.
     */
    override fun canHandleTouch(x: Float, y: Float): Boolean {
        return super<ArchTouchDispatcher>.canHandleTouch(x, y)
    }

    override fun handleTouchEvent(rootView: ViewGroup, ev: MotionEvent): Boolean {
        return super<ArchTouchDispatcher>.handleTouchEvent(rootView, ev)
    }

    override fun setListener(topBar: QMUITopBarLayout) {
        super<ArchTouchDispatcher>.setListener(topBar)
    }

    override fun cancel() {
        super<ArchTouchDispatcher>.cancel()
    }

}
