package ui.slider

import com.tencent.wehear.core.storage.entity.OfflineStatus

/**
 * A no-argument action that reports OfflineStatus.Queued through the given callback.
 */
class SetQueuedStatusAction(val onStatusChange: (OfflineStatus?) -> Unit) : () -> Unit {
    override fun invoke() {
        onStatusChange(OfflineStatus.Queued)
    }
}
