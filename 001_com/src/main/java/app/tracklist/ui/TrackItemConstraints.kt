/*
 * Constrains the title to fill the parent's width between the start and end edges. Its top is tied
 * to the parent's top and its bottom to the top of the given reference.
 */
package app.tracklist.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class TrackItemConstraints(private val refs: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.width = Dimension.fillToConstraints
        
        scope.start.linkTo(scope.parent.start) // start
        scope.top.linkTo(scope.parent.top) // top
        scope.bottom.linkTo(refs.top) // bottom
        scope.end.linkTo(scope.parent.end) // end
    }
}
