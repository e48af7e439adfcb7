package ui.slider

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.colorResource
import theme.LocalThemeColors

/**
 * Full-width line one physical pixel tall, coloured with the current theme's divider colour.
 */
@Composable
fun Divider(
) {
    Spacer(
        Modifier
            .fillMaxWidth()
            .height(hairlineWidth())
            .background(colorResource(LocalThemeColors.current.divider)),
    )
}

/**
 * A function to determine the thickness of a hairline (one physical pixel) based on the display density
 */
@Composable
fun hairlineWidth(): Dp {
    val density = LocalDensity.current
    // dp equals px divided by density, so this is one pixel. At density 3 it gives about 0.333dp.
    return (1 / density.density).dp
}
