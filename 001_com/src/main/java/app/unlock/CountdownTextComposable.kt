/*
 * Composable that shows a CountdownText running for the given number of milliseconds.
 */
package app.unlock

import androidx.compose.runtime.Composable

@Composable
fun CountdownTextComposable(timeMillis: Long) {
     CountdownText(totalMs = timeMillis)
}
