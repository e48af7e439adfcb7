/*
 * Shows a SubscribeLayout that displays only the fixed message "暂无收听" through showError.
 * onCreateView creates rootLayout, onViewCreated shows the message, and onDestroy unmounts the
 * React application in its rnRootView. The scheme name is "subscribe_update", and the listener
 * callbacks are empty.
 */
package com.tencent.wehear.business.home.subscribe

import android.os.Bundle
import android.view.View
import app.theme.ListenerCallback
import com.tencent.wehear.arch.WehearFragment
import app.pagepanel.SystemBarStyle
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class SubscribeUpdateForTeensModeFragment: WehearFragment(), ListenerCallback {
    /**
     * Set only in onCreateView. onDestroy reads it, so reaching onDestroy without a created view
     * throws UninitializedPropertyAccessException.
     */
    lateinit var rootLayout: SubscribeLayout

    override fun onBackPressed() {
        super.onBackPressed()
        
    }

    override fun getHashSchemeName(): String =
        "subscribe_update"

    override fun cancel() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(): View {
        rootLayout = SubscribeLayout(requireContext())
        return rootLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        rootLayout.rnRootView.unmountReactApplication()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootLayout.showError("暂无收听", null, null, null)
    }

    override fun onSystemUiInfoUpdated(systemUiInfo: SystemBarStyle) {
    }

    override fun setListener(topBar: QMUITopBarLayout) {
    }
}
