package app.album2

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Constraint block that links the item to [reference] and to the parent.
 */
fun constrainToReference(reference: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    d.linkTo(reference.d)
    g.linkTo(reference.e)
    f.linkTo(parent.d)
}
