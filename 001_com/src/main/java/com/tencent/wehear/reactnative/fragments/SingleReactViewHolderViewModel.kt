/*
 * Caches one RNRootViewComponent per integer id for the view model's lifetime and creates it
 * lazily on first request. It also holds a content offset that its fragments share. When the view
 * model is cleared, every cached React application is unmounted and the cache is emptied.
 */
package com.tencent.wehear.reactnative.fragments

import android.content.Context
import android.util.SparseArray
import androidx.core.util.forEach
import androidx.lifecycle.ViewModel
import com.tencent.wehear.core.check.NullGuard
import com.tencent.wehear.reactnative.component.RNRootViewComponent

class SingleReactViewHolderViewModel: ViewModel() {
    var contentOffsetY: Int = 0
    private val reactViewList = SparseArray<RNRootViewComponent>()

    override fun onCleared() {
        super.onCleared()
        // Unmounting must happen before clear(), or the mounted apps would lose their last
        // reference without being torn down.
        reactViewList.forEach { idx, reactView ->
            NullGuard.ensure(reactView)
            reactView.reactRootView.unmountReactApplication()
        }
        reactViewList.clear()
    }

    fun requireReactView(
        index: Int,
        context: Context,
        transparentNavigation: Boolean,
        hideTopBar: Boolean,
        keepTopBarArea: Boolean = false
    ): RNRootViewComponent {
        val id = index
        var rnRootViewComponent = reactViewList.get(id)
        // If the id is already cached, the component from the first call is returned, along with
        // its original context and flags.
        if (rnRootViewComponent == null) {
            rnRootViewComponent = RNRootViewComponent(
                context,
                transparentNavigation,
                hideTopBar,
                keepTopBarArea
            )
            reactViewList.put(id, rnRootViewComponent)
        }
        NullGuard.ensure(rnRootViewComponent)
        return rnRootViewComponent
    }
}
