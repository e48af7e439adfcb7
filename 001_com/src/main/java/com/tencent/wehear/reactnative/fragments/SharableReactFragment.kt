/*
 * Lets fragments reuse one React root view per reactId() by taking it from a view model scoped to
 * the host activity, rather than building a new one each time. onCreateView stores the returned
 * component in rootLayout and its reactRootView in mReactRootView. The inset and app-id getters
 * then read from rootLayout, so they must run only after onCreateView. The content offset is kept
 * in the shared view model.
 */
package com.tencent.wehear.reactnative.fragments

import android.view.View
import androidx.fragment.app.activityViewModels
import com.tencent.wehear.reactnative.component.RNRootViewComponent

/**
 * ReactFragment使用ViewModel共享了ReactRootView View
 *
 * @HostActivity 使用了[SingleReactViewHolderViewModel]的Activity
 */
abstract class SharableReactFragment: BaseReactFragment() {

    /**
     * @HostActivity内业务唯一标识Id
     */
    abstract fun reactId(): Int

    /**
     * Used only when the view model creates the component on the first request for this reactId();
     * later requests ignore it.
     */
    protected open fun keepTopBarArea() = false

    protected lateinit var rootLayout: RNRootViewComponent

    override fun getInsetTopDp(): Float = rootLayout.getInsetTopDp()

    override fun getInsetBottomDp(): Float = rootLayout.getInsetBottomDp()

    override fun getLastWindowInsetTop(): Float = rootLayout.lastWindowInsetTop.toFloat()

    override fun getRNAppId(): Int = rootLayout.rnAppId

    /**
     * Scoped to the activity, so fragments of one host activity share this instance.
     */
    private val reactViewHolder by activityViewModels<SingleReactViewHolderViewModel>()

    /**
     * 共享SharableReactFragment的contentOffsetY
     */
    val contentOffsetY: Int
        get() = reactViewHolder.contentOffsetY

    override fun onSetContentOffsetY(offset: Int) {
        reactViewHolder.contentOffsetY = offset
    }

    override fun onCreateView(): View {
        // transparentNavigation and hideTopBar are always true here.
        return reactViewHolder.requireReactView(
            reactId(),
            requireContext(),
            true,
            true,
            keepTopBarArea()
        ).also {
            mReactRootView = it.reactRootView
        }.also {
            rootLayout = it
        }
    }
}
