package app.ui.director

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * [DirectorAdapter] that inflates each item view from the layout given by [getLayoutRes].
 */
abstract class InflatingAdapter<T : ViewDirector>(val context: Context) : DirectorAdapter<T>() {

    abstract fun getLayoutRes(viewType: Int): Int

    final override fun createView(parent: ViewGroup?, viewType: Int): View {
        // attachToRoot is false: the parent only supplies layout params, and RecyclerView attaches
        // the view itself.
        return LayoutInflater.from(context)
            .inflate(getLayoutRes(viewType), parent, false)
    }
}
