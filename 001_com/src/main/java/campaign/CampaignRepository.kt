package campaign

import kotlinx.coroutines.flow.MutableSharedFlow

object CampaignRepository {

    class Updates {
        val flow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

        fun notifyChanged() {
            flow.tryEmit(Unit)
        }
    }

    /** Emits whenever the campaigns shown on the mine page changed. */
    val updates = Updates()
}
