/*
 * Parses a raw React Native map into an event for the app's bus, keeping the whole map as params,
 * with back-pressure dropping turned off for it.
 */
package com.tencent.wehear.reactnative.event

import app.bus.EventSubscriber
import app.central.AppLoggers
import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.ext.getStringSafe

@EventSubscriber(backPressureDrop = false)
data class RNJSEvent(
    val moduleName: String,
    val eventName: String,
    val rnAppId: Int,
    val params: ReadableMap
) {
    companion object {
        fun from(rawEvent: ReadableMap): RNJSEvent? {
            // A missing moduleName becomes an empty string rather than failing the parse.
            val moduleName = rawEvent.getStringSafe("moduleName").orEmpty()
            // The name is read from eventName first, then event; if both are missing, the map is
            // logged and null is returned.
            val eventName = rawEvent.getStringSafe("eventName") ?: rawEvent.getStringSafe("event")
            val rnAppId = rawEvent.getIntSafe("rnAppId")
            if (eventName == null) {
                AppLoggers.fileLogger.error(
                    "RNJSEvent",
                    "Receive onJSEvent with moduleName:$moduleName, eventName:$eventName"
                )
                return null
            }

            return RNJSEvent(moduleName, eventName, rnAppId, rawEvent)
        }
    }
}
