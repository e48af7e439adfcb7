/*
 * Registers this app's native pieces with React Native. It supplies two native modules,
 * WRRCTManager and WRRCTNavigator, and sixteen view managers. React Native calls the two factory
 * methods with its application context and exposes the returned objects to JavaScript. Every call
 * builds fresh instances, so nothing is shared between contexts.
 */
package com.tencent.wehear.reactnative

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.LayoutShadowNode
import com.facebook.react.uimanager.ViewManager
import com.tencent.wehear.reactnative.modules.WRRCTManager
import com.tencent.wehear.reactnative.modules.WRRCTNavigator
import com.tencent.wehear.reactnative.view.RNCMaskedViewManager
import com.tencent.wehear.reactnative.view.WHActivityIndicatorManager
import com.tencent.wehear.reactnative.view.WHAlbumCoverViewManager
import com.tencent.wehear.reactnative.view.WHBlurHashImageViewManager
import com.tencent.wehear.reactnative.view.WHBlurViewManager
import com.tencent.wehear.reactnative.view.WHFreeTimeCircleViewManager
import com.tencent.wehear.reactnative.view.WHMemberSummaryLayoutManager
import com.tencent.wehear.reactnative.view.WHRCTAlbumDownloadViewManager
import com.tencent.wehear.reactnative.view.WHRCTRefreshControlManager
import com.tencent.wehear.reactnative.view.WHReactModalManager
import com.tencent.wehear.reactnative.view.WHSingleTrackDownloadViewManager
import com.tencent.wehear.reactnative.view.WHSoundViewManager
import com.tencent.wehear.reactnative.view.WHTextViewManager
import com.tencent.wehear.reactnative.view.WHSyvoDexProgressLayoutManager
import com.tencent.wehear.reactnative.view.WRDiscoverCardShadowContainerManager
import com.tencent.wehear.reactnative.view.imageCapInsets.RCTImageCapInsetManager

class WHCorePackage : ReactPackage {
    /**
     * Both modules receive the React context they belong to, so they are tied to that context's
     * lifetime.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf(
            WRRCTManager(reactContext),
            WRRCTNavigator(reactContext)
        )
    }

    /**
     * The view managers take no context and are built anew on each call; each must fit
     * ViewManager<out View, LayoutShadowNode>.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<out View, LayoutShadowNode>> {
        return listOf(
            WRDiscoverCardShadowContainerManager(),
            WHAlbumCoverViewManager(),
            WHBlurHashImageViewManager(),
            WHBlurViewManager(),
            WHRCTRefreshControlManager(),
            WHActivityIndicatorManager(),
            WHSyvoDexProgressLayoutManager(),
            WHMemberSummaryLayoutManager(),
            WHSoundViewManager(),
            WHTextViewManager(),
            RCTImageCapInsetManager(),
            WHSingleTrackDownloadViewManager(),
            WHReactModalManager(),
            WHRCTAlbumDownloadViewManager(),
            WHFreeTimeCircleViewManager(),
            RNCMaskedViewManager()
        )
    }
}
