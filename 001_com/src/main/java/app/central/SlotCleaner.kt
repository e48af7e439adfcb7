/*
 * A Compose subcompose reuse policy that keeps and reuses no slot; it also holds mutable static
 * fields that callers set directly.
 */
package app.central

import android.support.v4.media.session.PlaybackStateCompat
import app.selvevia.SelveVia
import androidx.compose.ui.layout.SubcomposeSlotReusePolicy

object SlotCleaner : SubcomposeSlotReusePolicy {
    @JvmField
    var adController: SelveVia? = null

    @JvmField
    var sessionTag: String? = null

    @JvmField
    var playbackState: PlaybackStateCompat? = null

    @JvmField
    var idCounter: Int = 0

    // q1.t0_2
    override fun getSlotsToRetain(slotIds: SubcomposeSlotReusePolicy.SlotIdsSet): Unit {
        // Clearing the set means no slot is retained for later reuse.
        slotIds.clear()
    }

    // q1.t0_2
    override fun areCompatible(first: Any?, second: Any?): Boolean = false
}
