/*
 * Bridges a project ActionModeCallback to the platform ActionMode.Callback2. Create and item-click
 * events are forwarded to the callback, destroy is ignored, and the floating toolbar's anchor rect
 * is read from the callback's contentRectSource each time the framework asks for it.
 */
package app.actionmode

import android.graphics.Rect
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.graphics.RectF

/**
 * Forwards floating action mode events to [callback] and places the floating toolbar
 * around the callback's content rect.
 */
class ActionModeCallbackWrapper(internal val callback: ActionModeCallback) : ActionMode.Callback2() {
    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        return callback.onActionItemClicked(mode, item)
    }

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        callback.onCreateActionMode(mode, menu)
        // Returns true whatever the callback does, so the mode always starts.
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
    }

    /**
     * Casts contentRectSource to RectF and throws if it is any other type; edges are truncated
     * toward zero, so 10.7 becomes 10.
     */
    override fun onGetContentRect(mode: ActionMode?, view: View?, outRect: Rect?) {
        (callback.contentRectSource as RectF).run {
            outRect?.set(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
        }
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        // False tells the framework the menu was not changed.
        return false
    }
}
