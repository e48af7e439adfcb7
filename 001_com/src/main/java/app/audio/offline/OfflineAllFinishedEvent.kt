package app.audio.offline

import app.bus.EventSubscriber

/** Posted once every queued offline download has finished (the queued count dropped to 0). */
@EventSubscriber(backPressureDrop = false)
class OfflineAllFinishedEvent
