package theme

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** The main choice of a sheet: white text on the primary colour. */
@Composable
fun PrimaryView(value: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    SheetButton(value, modifier, colorResource(LocalThemeColors.current.primary), Color.White, onClick)
}

/** The other choice of a sheet: primary text on a faint primary background. */
@Composable
fun SecondaryView(value: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val primary = colorResource(LocalThemeColors.current.primary)
    SheetButton(value, modifier, primary.copy(alpha = 0.1f), primary, onClick)
}

@Composable
private fun SheetButton(value: String, modifier: Modifier, background: Color, textColor: Color, onClick: () -> Unit) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(background)
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Text(
            value,
            color = textColor,
            fontSize = with(LocalDensity.current) { 16.dp.toSp() },
            fontWeight = FontWeight.Bold
        )
    }
}
