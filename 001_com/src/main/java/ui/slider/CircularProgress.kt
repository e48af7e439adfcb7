/*
 * Draws a ring progress indicator: a full circle as the track and, on top, an arc whose sweep is
 * proportional to progress, both starting at 12 o'clock and running clockwise. The strokes are
 * built outside the Canvas because LocalDensity can only be read in composition, and the draw
 * lambda then reuses them. Progress semantics on the Canvas expose the value to accessibility
 * services.
 */
package ui.slider

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.progressSemantics
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

@Composable
fun CircularProgressIndicator(
    progress: Float,  // 0..1
    size: Dp,
    strokeWidth: Dp,
    backgroundColor: Color,
    color: Color,
    alignment: Alignment = Alignment.Center
) {
    Box(
        modifier = Modifier.size(size),
        contentAlignment = alignment
    ) {
        // The track uses a butt cap, the progress arc a round cap
        val backgroundStroke = Stroke(width = with(LocalDensity.current) { strokeWidth.toPx() }, cap = StrokeCap.Butt)
        val progressStroke = Stroke(width = with(LocalDensity.current) { strokeWidth.toPx() }, cap = StrokeCap.Round)
        Canvas(
            modifier = Modifier
                .progressSemantics(progress)
                .size(size)
                .focusable()
                .align(alignment)
        ) {
            val strokeWidthPx = backgroundStroke.width
            // Strokes are centered on their path, so the circle is inset by half a stroke on each
            // side, and both strokes share one width; e.g. 40px wide with a 3.2px stroke gives a
            // 36.8px diameter.
            val diameter = this.size.width - 2 * (strokeWidthPx / 2)

            // With the example numbers, left and top are both 1.6px, since Modifier.size makes the
            // canvas square.
            val left = (this.size.width - diameter) / 2
            val top = (this.size.height - diameter) / 2

            // Draw the background circle
            drawArc(
                color = backgroundColor,
                startAngle = 270f,
                sweepAngle = 360f,
                useCenter = false,
                topLeft = Offset(left, top),
                size = Size(diameter, diameter),
                style = backgroundStroke
            )

            // Draw the progress arc
            drawArc(
                color = color,
                startAngle = 270f,
                sweepAngle = progress * 360f,
                useCenter = false,
                topLeft = Offset(left, top),
                size = Size(diameter, diameter),
                style = progressStroke
            )
        }
    }
}
