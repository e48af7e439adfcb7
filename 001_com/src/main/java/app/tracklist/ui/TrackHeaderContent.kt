/*
 * Composes a two-line header inside a constraint layout: a bold title built from the collected
 * play list's name, with a summary line beneath it. The two texts form a packed vertical chain.
 * Each text is placed by a constraint object that points at the other text's reference. The layout
 * scope is reset and rebuilt on every composition, and onChanged runs only when the scope's
 * helpers hash differs once both texts are placed.
 */
package app.tracklist.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayoutScope
import app.format.buildSummary
import app.playlist.PlayList
import app.theme.LocalThemeColors
import kotlinx.coroutines.flow.StateFlow

class TrackHeaderContent(
    private val layoutScope: ConstraintLayoutScope,
    private val onChanged: () -> Unit,
    private val scope: StateFlow<PlayList?>
) {
    @Composable
    operator fun invoke() {
        // Remember the helpers hash so a change in chains/helpers can be reported after composing
        val previousHelpersHashCode = layoutScope.helpersHashCode
        // Reset clears the references and helpers from the previous pass so that createRefs and
        // the chain below start from an empty scope.
        layoutScope.reset()
        val state = scope.collectAsState()
        val (refA, refB) = layoutScope.createRefs()
        // A packed chain with bias 0 keeps the two texts together at the top of the chain.
        layoutScope.createVerticalChain(refA, refB, chainStyle = ChainStyle.Packed(0f))
        val screenState = state.value
        // A null play list still renders a title, just "#".
        val title = "#" + (screenState?.name ?: "")
        val titleColor = colorResource(id = LocalThemeColors.current.titleText)
        val titleSize = 20.sp
        // Keyed on the reference, so the constraint object is rebuilt only when createRefs hands
        // out a different reference.
        val titleConstraints = remember(refB) { TrackItemConstraints(refB) }
        Text(
            text = title,
            modifier = with(layoutScope) {
                Modifier.wrapContentHeight().wrapContentWidth().constrainAs(refA, titleConstraints)
            },
            color = titleColor,
            fontSize = titleSize,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        val subtitle = buildSummary(state.value).toString()
        val subtitleColor = colorResource(id = LocalThemeColors.current.subtitleText)
        val subtitleSize = 12.sp
        val subtitleConstraints = remember(refA) { TrackItemEndConstraints(refA) }
        Text(
            text = subtitle,
            modifier = with(layoutScope) {
                Modifier.wrapContentHeight().padding(start = 8.dp, bottom = 1.dp).constrainAs(refB, subtitleConstraints)
            },
            color = subtitleColor,
            fontSize = subtitleSize,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // Creating the chain changes this hash, so onChanged runs only when this pass built
        // different helpers from the last one.
        if (layoutScope.helpersHashCode != previousHelpersHashCode) {
            onChanged.invoke()
        }
    }
}
