package com.tencent.wehear.business.home.subscribe

import androidx.fragment.app.Fragment
import app.central.AppLoggers

/**
 * Plain stand-in for the marketing-operation service, which is not rebuilt: a change of an album's
 * subscription is only written to the log, with the album and its context.
 */
object MarketOrientedOperationManager {
    private const val TAG = "MarketOrientedOperation"

    fun onSubscribeStateChanged(fragment: Fragment, albumId: String, subscribed: Boolean, context: String) {
        AppLoggers.logger().i(TAG, "subscribe state changed: albumId=$albumId subscribed=$subscribed $context in ${fragment.javaClass.simpleName}")
    }
}
