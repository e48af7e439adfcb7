/*
 * Announces room entry to the React Native side by sending one model-update event of room type
 * with the enter action, keyed by the room id and carrying the configured album id.
 */
package app.voip.room

import app.collections.ModelEvent
import app.hear.jsontype.NamedJsonType
import app.reactnative.wizard.ReactNativeEventBridge
import app.reactnative.wizard.WizardAction
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent

internal class RoomModelUpdateJob(
    private val service: RoomScope,
) {
    fun run() {
        ReactNativeEventBridge.sendEvent(
            name = ModelUpdateEvent,
            event = ModelUpdateEvent(
                type = NamedJsonType.roomType,
                action = WizardAction.enter,
                localId = ModelEvent(service.roomId),
                albumId = service.roomConfig.albumId
            ),
        )
    }
}
