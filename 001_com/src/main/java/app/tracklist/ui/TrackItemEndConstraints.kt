/*
 * Places the subtitle under the given reference, lines up the two end edges, and ties the
 * subtitle's bottom to the parent's bottom.
 */
package app.tracklist.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class TrackItemEndConstraints(private val refs: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(refs.bottom)
        scope.end.linkTo(refs.end)
        scope.bottom.linkTo(scope.parent.bottom)
    }
}
