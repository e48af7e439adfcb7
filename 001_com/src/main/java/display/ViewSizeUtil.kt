package display

import android.app.Activity
import android.content.ContextWrapper
import android.view.View

object ViewSizeUtil {
    /** The activity a view's context wraps, or null for a view outside any activity. */
    @JvmStatic
    fun getActivity(view: View): Activity? {
        var context = view.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }
}
