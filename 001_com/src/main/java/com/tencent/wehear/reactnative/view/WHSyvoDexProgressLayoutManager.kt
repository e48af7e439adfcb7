/*
 * Registers SyvoDexProgressLayout with React Native under the name WHListeningTimerCircleView,
 * with no props. Each instance is built on the themed context.
 */
package com.tencent.wehear.reactnative.view

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.tencent.wehear.business.album.view.SyvoDexProgressLayout

class WHSyvoDexProgressLayoutManager : SimpleViewManager<SyvoDexProgressLayout>() {

    override fun createViewInstance(reactContext: ThemedReactContext): SyvoDexProgressLayout {
        return SyvoDexProgressLayout(reactContext)
    }

    override fun getName() = "WHListeningTimerCircleView"

}
