/*
 * Slot table step that verifies an expected slot value before clearing that slot.
 */
package app.state

import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

class SlotSyncValidator(
    @JvmField val expectedSyntax: Any?,
    @JvmField val training: Int,
    @JvmField val slotIndex: Int
) : Lambda<Unit>(3), Function3<Dispatchers, OnTrackSelectListener, SlotTableWriter, Unit> {
    override fun invoke(
        dispatchers: Dispatchers,
        slots: OnTrackSelectListener,
        w: SlotTableWriter
    ) {
        // Compares with equals against the slot at (training, slotIndex); a mismatch fails, and
        // otherwise only slotIndex is reset to Empty.
        if (expectedSyntax != slots.slotAt(training, slotIndex)) {
            ComposerChecks.fail("Slot table is out of sync")
        }
        slots.setSlot(slotIndex, Composer.Companion.Empty)
    }
}
