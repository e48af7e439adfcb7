/*
 * A base fragment for panels that takes its PanelViewModel from the host activity's
 * ViewModelStore, so the activity and every PanelFragment in it share one instance. A back press
 * either resets that shared view model to UiState.defaultState or, if a subclass turns
 * interception off, falls through to the normal handling. Swipe-back drags report direction 0
 * here.
 */
package com.tencent.wehear.arch.webview

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.tencent.wehear.arch.WehearFragment
import app.pagepanel.PanelViewModel
import app.pagepanel.UiState
import app.pagepanel.SystemBarStyle

abstract class PanelFragment: WehearFragment() {
    /**
     * The store and factory are looked up lazily through requireActivity() on the first read of
     * viewModel, so reading it before the fragment is attached throws IllegalStateException.
     */
    private val viewModelDelegate = createViewModelLazy(
        viewModelClass = PanelViewModel::class,
        storeProducer = ActivityViewModelStoreSupplier(this),
        factoryProducer = ActivityViewModelFactorySupplier(this)
    )

    protected val viewModel by viewModelDelegate


    /** Web events raised by the panel go to the callbacks the page registered on the view model. */
    protected val jsEventDispatcher: PanelViewModel get() = viewModel

    /** True when back closes the panel instead of popping this fragment. */
    open val shouldInterceptBack: Boolean get() = true

    override fun onBackPressed() {
        // With interception on, the fragment stays where it is and only the shared panel state
        // goes back to its default.
        if (!shouldInterceptBack) return super.onBackPressed()
        viewModel.setState(UiState.defaultState)
    }


    // Panels do not react to system bar changes.
    override fun onSystemUiInfoUpdated(systemUiInfo: SystemBarStyle) {

    }

    abstract fun isSwipeDismissible(): Boolean


    protected override fun getDragDirection(swipeBackLayout: SwipeBackLayout, viewMoveAction: SwipeBackLayout.ViewMoveAction, moveX: Float, moveY: Float, deltaX: Float, deltaY: Float, dragBackThreshold: Float): Int {
        // Returns 0 for every drag, whatever the deltas or threshold.
        return 0
    }

    /**
     * Uses the activity's store rather than the fragment's, so the view model outlives this
     * fragment.
     */
    private class ActivityViewModelStoreSupplier(private val fragment: Fragment) : () -> ViewModelStore {
        override fun invoke() = fragment.requireActivity().viewModelStore
    }

    private class ActivityViewModelFactorySupplier(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
        override fun invoke() = fragment.requireActivity().defaultViewModelProviderFactory
    }
}
