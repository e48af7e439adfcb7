package ui.slider

import com.tencent.wehear.core.storage.entity.OfflineStatus

/**
 * A no-argument action that reports OfflineStatus.Finished through the given callback.
 */
class SetFinishedStatusAction(val onStatusChange: (OfflineStatus?) -> Unit) : () -> Unit {
    override fun invoke() {
        onStatusChange(OfflineStatus.Finished)
    }
}
