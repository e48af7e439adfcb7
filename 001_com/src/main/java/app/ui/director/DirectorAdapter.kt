package app.ui.director

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Intended to be overriden for item management of [ViewDirector] based views.
 */
abstract class DirectorAdapter<T : ViewDirector> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Added to a director's actions, it pushes that director's selected state to all items.
     */
    inner class ActiveListener : DarkModeListener {

        override fun apply(darkMode: Boolean) {
            // Rebinds every item only when the state actually changes.
            if (active != darkMode) {
                active = darkMode
                notifyDataSetChanged()
            }
        }
    }

    var active = false

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder, so the cast holds.
        val viewHolder: DirectorViewHolder<T> = holder as DirectorViewHolder<T>
        // Set before bindDirector so binding sees the current state. Recycled holders take the
        // adapter's state.
        viewHolder.director.selected = active
        bindDirector(viewHolder.director, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = createView(parent, viewType)
        val director = createDirector(itemView, viewType)
        return DirectorViewHolder(itemView, director)
    }

    /**
     * Method should create the item view to be placed in a [DirectorViewHolder].
     */
    abstract fun createView(parent: ViewGroup?, viewType: Int): View

    /**
     * Method for linking a [T] to the given [View]
     */
    abstract fun createDirector(itemView: View, viewType: Int): T

    /**
     * Method for binding view to the respective [T]
     */
    abstract fun bindDirector(director: T, position: Int)
}
