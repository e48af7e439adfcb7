/*
 * Provides a React Native root view component, built with both base-constructor flags set to true,
 * with Koin-backed access to the app's QMUI skin manager and React Native host.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.WHReactNativeHost
import com.tencent.wehear.reactnative.component.RNRootViewComponent
import com.qmuiteam.qmui.skin.QMUISkinManager
import org.koin.core.component.KoinComponent

/**
 * RN推荐布局
 */
class AlbumRecommendLayout(context: Context) : RNRootViewComponent(context, true, true), KoinComponent {

    /**
     * Koin is queried once, on the first read of appSkinManager, and the Lazy caches the instance
     * after that.
     */
    private val appSkinManagerLazy = lazy {
        getKoin().get<QMUISkinManager>()
    }

    private val appSkinManager by appSkinManagerLazy

    private val reactNativeHostLazy = lazy {
        getKoin().get<WHReactNativeHost>()
    }

    private val reactNativeHost by reactNativeHostLazy

    init {
        Constants.RNPlayerRecommend
    }

}
