/*
 * Shows the album download icon in React Native as a LightView built from
 * AlbumDownloadIconContent. The playListId prop is handed to that content through the view's
 * state.
 */
package com.tencent.wehear.reactnative.view

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.tencent.wehear.ui.director.view.LightView
import album.download.AlbumDownloadIconContent

class WHRCTAlbumDownloadViewManager : SimpleViewManager<LightView>() {

    @ReactProp(name = "playListId")
    fun setPlayListId(view: LightView, playListId: String?) {
        // The playListId value, which may be null, is stored under the "playListId" key through a
        // lambda rather than passed as a plain value.
        view.createState("playListId") { playListId }
    }

    override fun createViewInstance(reactContext: ThemedReactContext): LightView {
        // AlbumDownloadIconContent is used as the object itself, so every view instance is built
        // from that same content.
        val content = AlbumDownloadIconContent
        val builderView = LightView.buildView(reactContext, content)
        return builderView
    }

    override fun getName(): String {
        return "WHRCTAlbumDownloadView"
    }
}
