/*
 * Reports a common exposure event for the go_member entry at most once, using the key stored in
 * the shared state set as the marker that it was already sent.
 */
package app.unlock

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import com.tencent.wehear.core.report.LogCollect

class GoMemberExposureLogger(
    private val shownSet: MutableState<HashSet<String>>,
    private val pageSource: String
) : Function1<LayoutCoordinates, Unit> {
    /**
     * The coordinates are ignored; each call only checks and updates the shared set.
     */
    override fun invoke(coordinates: LayoutCoordinates) {
        // Report the exposure only the first time the entry is positioned
        if (!shownSet.value.contains("go_member")) {
            val shown = shownSet.value
            shown.add("go_member")
            shownSet.value = shown
            LogCollect.logCommonReport(pageSource, "go_member", "", "exposure")
        }
    }
}
