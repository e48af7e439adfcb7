/*
 * Exposes SingleTrackDownloadView to React Native as WHSingleTrackDownloadView. The albumId and
 * trackId props are copied straight onto the view, and a null prop is passed through as null.
 */
package com.tencent.wehear.reactnative.view

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.tencent.wehear.business.album.view.SingleTrackDownloadView

class WHSingleTrackDownloadViewManager : SimpleViewManager<SingleTrackDownloadView>() {

    @ReactProp(name = "albumId")
    fun setAlbumId(view: SingleTrackDownloadView, albumId: String?) {
        view.albumId = albumId
    }

    @ReactProp(name = "trackId")
    fun setTrackId(view: SingleTrackDownloadView, trackId: String?) {
        view.trackId = trackId
    }

    /**
     * Each React instance gets a new view built on the themed context.
     */
    override fun createViewInstance(reactContext: ThemedReactContext): SingleTrackDownloadView {
        return SingleTrackDownloadView(reactContext)
    }

    override fun getName(): String = "WHSingleTrackDownloadView"

}
