/*
 * Base for directors that SelectionGroup switches between active and inactive.
 */
package app.list

import android.view.View
import app.ui.director.ViewDirector

abstract class ViewStateHolder(
    view: View
) : ViewDirector(view) {

    abstract fun setActive(active: Boolean)

}
