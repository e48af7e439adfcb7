package app.action

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.lifecycle.LifecycleOwner

/** The back dispatcher and lifecycle of the page a popup is shown over. */
class ActionPair(val backDispatcher: OnBackPressedDispatcher?, val lifecycleOwner: LifecycleOwner?) {
    companion object {
        /** Those of the activity behind context; both null when there is none. */
        @JvmStatic
        fun from(context: Context): ActionPair {
            var current: Context? = context
            while (current is ContextWrapper) {
                if (current is ComponentActivity) {
                    return ActionPair(current.onBackPressedDispatcher, current)
                }
                current = current.baseContext
            }
            return ActionPair(null, null)
        }
    }
}
