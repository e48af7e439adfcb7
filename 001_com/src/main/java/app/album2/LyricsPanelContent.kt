/*
 * Draws one row with the selected topic's title after a "#" and a smaller subtitle built from the
 * same topic. The two texts form a horizontal chain with spread style. The subtitle's baseline is
 * tied to the title's, so text of different font sizes still sits on one line.
 */
package app.album2

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import format.buildSubtitle
import theme.LocalAppColors
import topic.TopicInfo
import ui.themeColor

@Composable
fun LyricsPanelContent(selectedState: State<TopicInfo?>) {
    ConstraintLayout {
        val (first, second) = createRefs()
        createHorizontalChain(first, second, chainStyle = ChainStyle.Spread)
        // With no selected topic the title is just "#"; reading selectedState.value here makes the
        // row recompose when the state changes.
        Text(
            text = "#" + (selectedState.value?.title ?: ""),
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight()
                .constrainAs(first) {
                    end.linkTo(second.start)
                },
            color = themeColor(LocalAppColors.current.primaryText),
            fontSize = 20.sp,
            fontWeight = FontWeight.W800,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // The 8 dp start padding keeps the subtitle apart from the title; both texts keep to one
        // line and end with an ellipsis when cut.
        Text(
            text = buildSubtitle(selectedState.value).toString(),
            modifier = Modifier
                .wrapContentWidth()
                .padding(start = 8.dp, bottom = 1.dp)
                .constrainAs(second) {
                    baseline.linkTo(first.baseline)
                },
            color = themeColor(LocalAppColors.current.secondaryText),
            fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
