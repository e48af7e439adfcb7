/*
 * Holds composable lambdas that draw a row of speed labels, a row of time dials, or the
 * SpeedPanel.
 */
package app.unlock

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

class ComposableSingletons {
    companion object {
        var lambda2: @Composable (Dp, Int, Dp) -> Unit = { step: Dp, count: Int, height: Dp ->
            var size = 0f
            repeat(count) { idx ->
                SpeedLabel(idx, false, size, height.value)
                // Each label is drawn at the running offset before it grows by step; with step
                // 10dp and count 3 the offsets are 0, 10 and 20.
                size += step.value
            }
        }
        var lambda3: @Composable (Dp, Int, Dp) -> Unit = { step: Dp, count: Int, height: Dp ->
            var size = 0f
            repeat(count) { idx ->
                TimeDial(idx, false, size, height.value, false, step.value)
                // Same running offset as the labels, and the step is also handed to each dial.
                size += step.value
            }
        }
        var lambda6: @Composable () -> Unit = {
            SpeedPanel()
        }
    }
}
