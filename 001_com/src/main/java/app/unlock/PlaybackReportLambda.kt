/*
 * Player index callback that stores the new index in two Compose states and reports a player
 * action whose code and query string depend on that index. The display state always copies the
 * play state after it is written, so both hold the same value when the log call runs.
 */
package app.unlock

import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.core.report.LogCollect
import androidx.compose.runtime.MutableState

class PlaybackReportLambda(
    private val playIndexState: MutableState<Int>,
    private val displayIndexState: MutableState<Int>,
    private val fragment: WehearFragment,
    private val albumId: String,
    private val trackId: String,
    private val playListId: String
) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        playIndexState.value = when (p1) {
            -2 -> {
                -2
            }

            else -> p1
        }

        displayIndexState.value = playIndexState.value
        // Remaps the index for the log only: 0 becomes -2, -2 becomes -1, and anything else is
        // kept. So p1 = 0 logs code 18 with playListId, p1 = -2 logs "&time=-1", and p1 = 7 logs
        // "&time=7".
        val x = when {
            p1 == 0 -> -2
            p1 == -2 -> -1
            else -> p1
        }
        // A remapped value below -1 replaces the time field with playListId.
        LogCollect.logPlayerAction(
            if (p1 == 0) 18 else 17,
            fragment.getBusinessScene(),
            "albumId=${albumId}&trackId=${trackId}${if (x >= -1) { "&time=$x" }else{"&playListId=$playListId"}}",
            fragment.schemeInfo.scheme
        )

    }
}
