package app.central

import android.support.v4.media.session.PlaybackStateCompat
import app.selvevia.SelveVia

/**
 * Singleton, so its public fields are shared by every caller.
 */
object SlotCleaner : q1.t0_2 {
    @JvmField
    var adController: SelveVia? = null

    @JvmField
    var sessionTag: String? = null

    @JvmField
    var playbackState: PlaybackStateCompat? = null

    @JvmField
    var idCounter: Int = 0

    // q1.t0_2
    override fun a(slotIds: q1.t0_2.a_2): Unit {
        // Empties the given collection in place, so the caller's reference sees it empty.
        slotIds.a.clear()
    }

    // q1.t0_2
    override fun b(first: Any?, second: Any?): Boolean = false
}
