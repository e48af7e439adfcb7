package playback

import app.bus.EventBus

/**
 * Hands playback commands to whoever listens for them on the app's event bus.
 */
object PlayDispatcher {
    fun dispatch(command: Any) {
        EventBus.post(command)
    }
}
