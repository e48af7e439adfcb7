package app.view

import android.view.View
import androidx.fragment.app.Fragment
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

object ViewTreeOwnersHelper {

    /**
     * Makes the fragment the saved-state owner of the view tree, so Compose content inside the
     * page saves its state with the fragment.
     */
    fun bind(view: View, fragment: Fragment) {
        view.setViewTreeSavedStateRegistryOwner(fragment)
    }
}
