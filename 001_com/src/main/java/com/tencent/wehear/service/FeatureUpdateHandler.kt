/*
 * Forwards a feature update to the audio service connection as a command bundle. The bundle holds
 * the feature name under key and its value under value. The command name is chosen by the value
 * type, and events of any other type are dropped.
 */
package com.tencent.wehear.service

import android.os.Bundle
import com.tencent.wehear.module.feature.FeatureUpdateEvent
import com.tencent.wehear.module.feature.FeatureValueType

class FeatureUpdateHandler(private val service: MineService) {
    fun handle(event: FeatureUpdateEvent) {
        when (event.type) {
            FeatureValueType.Int -> {
                val f = service.audioServiceConnection
                val bundle = Bundle()
                bundle.putString("key", event.name)
                // A value that is not an Int is sent as 0, so a mistyped event still produces a
                // command.
                bundle.putInt("value", event.value as? Int ?: 0)
                f.sendCommandOrQueue("COMMEND_INT_FEATURE_UPDATE_EVENT", bundle, 4)
            }

            FeatureValueType.Bool -> {
                val f2 = service.audioServiceConnection
                val bundle2 = Bundle()
                bundle2.putString("key", event.name)
                bundle2.putBoolean("value", event.value as? Boolean ?: false)
                f2.sendCommandOrQueue("COMMEND_BOOL_FEATURE_UPDATE_EVENT", bundle2, 4)
            }

            FeatureValueType.String -> {
                val f3 = service.audioServiceConnection
                val bundle3 = Bundle()
                bundle3.putString("key", event.name)
                // Unlike the Int and Bool cases there is no default here, so a non-String value is
                // sent as null.
                bundle3.putString("value", event.value as? String)
                f3.sendCommandOrQueue("COMMEND_STRING_FEATURE_UPDATE_EVENT", bundle3, 4)
            }

            else -> {}
        }
    }
}
