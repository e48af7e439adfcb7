/*
 * Constrain lambda that stretches a composable from the parent's start to the start of the given
 * reference, pinned to the parent's top and bottom.
 */
package app.album2

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ConstraintBlock(val scope: ConstrainedLayoutReference) : (ConstrainScope) -> Unit
{
    override fun invoke(it: ConstrainScope)
    {
        it.width = Dimension.fillToConstraints

        it.top.linkTo(it.parent.top)
        it.start.linkTo(it.parent.start)
        it.end.linkTo(scope.start)
        it.bottom.linkTo(it.parent.bottom)
    }
}
