package app.subscribe

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * The item animator of the app's lists: items fade in, out and move as usual, but an item changed
 * in place is rebound without a cross-fade, so a checked mark or a new cover does not flicker.
 */
class ListItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
