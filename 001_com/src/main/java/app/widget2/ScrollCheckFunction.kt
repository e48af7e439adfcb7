/*
 * Reports whether the view can still scroll toward an edge, where start means the negative
 * direction (up or left) and otherwise the positive one.
 */
package app.widget2

import android.view.View

class ScrollCheckFunction(val view: View) : (Boolean, Boolean) -> Boolean {
	override fun invoke(start: Boolean, horizontal: Boolean): Boolean {
		return if (horizontal) {
			(start && view.canScrollHorizontally(-1)) || (!start && view.canScrollHorizontally(1))
		} else {
			(start && view.canScrollVertically(-1)) || (!start && view.canScrollVertically(1))
		}
	}

}
