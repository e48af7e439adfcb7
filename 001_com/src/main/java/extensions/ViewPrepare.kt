package extensions

import android.view.View

/**
 * Called on a row view once its children's layout params were replaced: asks for a fresh layout
 * pass so the new constraints apply.
 */
fun View.prepare() {
    requestLayout()
}
