package app.ui.director

import android.content.Context
import android.view.View
import android.view.ViewStub
import java.util.concurrent.TimeUnit

/**
 * Manages a view together with child directors and actions that run when its selected
 * state changes.
 */
open class ViewDirector(viewOrStub: View) {

    /**
     * A ViewStub is inflated once at construction and replaced by its inflated view. Any other
     * view is used directly.
     */
    val view = viewOrStub.let { (it as? ViewStub)?.inflate() ?: it }

    var selected: Boolean = false
        set(value) {
            // Repeated values are ignored, so children and actions only run on a real change.
            if (field == value) {
                return
            }
            field = value
            // apply selected value to all children
            for (child in children) {
                // Children are updated before this director's own actions run.
                child.selected = value
            }
            // perform all actions that are associated with selected change listener
            for (action in actions) {
                action.apply(value)
            }
        }

    var enabled: Boolean = true
        @JvmName("setEnabledFlag") protected set

    /** View-style name of enabled; assigning goes through setEnabled, which also dims the view. */
    var isEnabled: Boolean
        get() = enabled
        @JvmName("assignEnabled") set(value) = setEnabled(value)

    /** The dark-mode state that selected carries to children and actions (DarkModeListener). */
    val darkMode: Boolean
        get() = selected

    fun applyDarkMode(darkMode: Boolean) {
        selected = darkMode
    }

    open fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
            // Disabled views are drawn at half opacity.
            view.alpha = if (enabled) 1F else 0.5f
        }

    @set:JvmName("assignClickListener")
    var clickListener: View.OnClickListener? = null // wrapper for view click listener to perform debounce
        set(value) {
            if (field == value) {
                return
            }
            field = value
            if (value == null) {
                // disconnect debounce clicker
                view.setOnClickListener(null)
            } else {
                // The wrapper reads clickListener at click time.
                view.setOnClickListener { clicked ->
                    // ignore clicks within the debounce interval of the previous one
                    val now = System.nanoTime()
                    val last = lastClickTime
                    // Clicks less than 200 ms after the last accepted one are dropped. A dropped
                    // click does not reset the timer.
                    if (enabled && (last == null || now - last >= debounceNanos)) {
                        lastClickTime = now
                        clickListener?.onClick(clicked)
                    }
                }
            }
        }

    fun setClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    open fun release() {
        if (clickListener != null) {
            view.setOnClickListener(null)
            // The setter sees the change to null and clears the view listener again.
            clickListener = null
        }
        for (child in children) {
            // release child callbacks
            child.release()
        }
        // release all actions that were associated with the view
        actions.clear()
    }

    val context: Context // access context from view
        get() = view.context

    val children = ArrayList<ViewDirector>() // view directors that are associated with view and that can listen for director changes

    var actions = ArrayList<DarkModeListener>() // list of actions to perform on view change

    @JvmField var lastClickTime: Long? = null // last click time of the view

    fun addAction(action: DarkModeListener, initialize: Boolean = false) {
        if (initialize) {
            // With initialize, the action gets the current state before it is stored.
            action.apply(selected)
        }
        actions.add(action)
    }

    var visible: Boolean
        get() = view.visibility == View.VISIBLE
        @JvmName("assignVisible") set(value) = setVisible(value)

    open fun setVisible(visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {

        @JvmField val debounceNanos = TimeUnit.MILLISECONDS.toNanos(200)

        val DEFAULT_ID = 0
    }
}
