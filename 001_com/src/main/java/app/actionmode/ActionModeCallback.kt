package app.actionmode

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

/**
 * What a floating text action mode asks of its owner: the menu to create, the item clicks, and
 * where the selected content lies (a RectF in the view's coordinates).
 */
interface ActionModeCallback {
    fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean

    fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean

    val contentRectSource: Any
}
