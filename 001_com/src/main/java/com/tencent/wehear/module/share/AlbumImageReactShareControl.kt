package com.tencent.wehear.module.share

import album.share.AlbumShareData
import android.widget.FrameLayout
import com.facebook.react.bridge.ReactContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

// 专辑分享
internal class AlbumImageReactShareControl(
    popupController: ReactSharePopupController,
    scope: CoroutineScope,
    reactContextDeferred: Deferred<ReactContext>,
    rootView: FrameLayout,
    shareData: AlbumShareData,
    allowSave: Boolean,
) : AlbumBaseReactShareControl(popupController, scope, reactContextDeferred, rootView, shareData, allowSave)
