/*
 * Draws a vertical card with a bold title in the secondary text color, body text in the primary
 * text color, and a link row tinted with the primary color. The link row shows the link text
 * followed by an arrow icon, and tapping it calls onLinkClick.
 */
package app.selvevia

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.tencent.wehear.R

@Composable
fun LinkCard(
    modifier: Modifier,
    title: String,
    content: String,
    link: String,
    onLinkClick: () -> Unit
) {
    Column(
        modifier = modifier
    ) {
        // Sizes are given in dp and converted to sp through the current density, which divides by
        // fontScale, so the text ignores the user's font scale; at fontScale 1.5, 14.dp becomes
        // about 9.33.sp and still renders 14dp tall.
        Text(
            text = title,
            modifier = Modifier.fillMaxWidth(),
            color = getClTextSecond(),
            fontSize = with(LocalDensity.current) { 14.dp.toSp() },
            fontWeight = FontWeight.Bold
        )
        Text(
            text = content,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 3.dp),
            color = getClTextPrimary(),
            fontSize = with(LocalDensity.current) { 14.dp.toSp() },
            lineHeight = with(LocalDensity.current) { 22.dp.toSp() }
        )
        // Only this row is clickable, so its tap target covers the link text and the arrow, but
        // not the title or the body.
        Row(
            modifier = Modifier
                .padding(top = 3.dp)
                .clickable {
                    onLinkClick()
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = link,
                color = getClPrimary(),
                fontSize = with(LocalDensity.current) { 14.dp.toSp() },
                lineHeight = with(LocalDensity.current) { 22.dp.toSp() }
            )
            // The tint replaces the drawable's own colors so the arrow matches the link text; the
            // empty contentDescription gives it no text of its own.
            Image(
                painter = painterResource(id = R.drawable.icon_time_arrow),
                contentDescription = "",
                modifier = Modifier.padding(start = 2.dp),
                colorFilter = ColorFilter.tint(getClPrimary())
            )
        }
    }
}
