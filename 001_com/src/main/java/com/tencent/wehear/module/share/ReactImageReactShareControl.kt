/*
 * Concrete share control that uses the React image flow. CommonImageReactShareControl casts itself
 * to this type when it attaches its dialog listener.
 */
package com.tencent.wehear.module.share

import android.widget.FrameLayout
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

class ReactImageReactShareControl(
    popupController: ReactSharePopupController,
    scope: CoroutineScope,
    reactContextDeferred: Deferred<ReactContext>,
    rootView: FrameLayout,
    internal val rnParams: ReadableMap
) : CommonImageReactShareControl(popupController, scope, reactContextDeferred, rootView, rnParams)
