/*
 * Uses a set of already exposed ids, held in Compose state, to decide whether an item still needs
 * an exposure report when its layout coordinates arrive.
 */
package app.unlock

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import com.tencent.wehear.core.report.LogCollect
import java.util.HashSet

// Reports the exposure of a non-blank item once
class ExposureReportLambda(
    val exposedIds: MutableState<HashSet<String>>,
    val itemId: String,
    val sourceId: String,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(p1: LayoutCoordinates) {
        // A blank id is neither recorded nor reported.
        if (exposedIds.value.contains(itemId) || itemId.isBlank()) {
            return;
        }
        // The id is recorded before logging, so a later layout pass for the same id returns early.
        exposedIds.value.add(itemId);
        exposedIds.value = exposedIds.value;
        LogCollect.logCommonReport(sourceId, itemId, action = "exposure");
    }

}
