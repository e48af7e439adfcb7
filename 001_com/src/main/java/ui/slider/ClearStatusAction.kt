/*
 * A no-argument action that reports a cleared (null) offline status.
 */
package ui.slider

import com.tencent.wehear.core.storage.entity.OfflineStatus

class ClearStatusAction(val onStatusChange: (OfflineStatus?) -> Unit) : () -> Unit {
    override fun invoke() {
        onStatusChange(null)
    }
}
