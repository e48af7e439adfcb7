package androidx.compose.ui.platform

import android.app.Activity
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.tencent.wehear.combo.editor.EditorController
import java.util.WeakHashMap

/**
 * Hands out one EditorController per activity, over the activity's content frame, created on the
 * first request and dropped when the activity is destroyed (the controller holds the activity's
 * views, so the weak key alone would never clear). Also the token the emoji panels are skinned with.
 */
object EditorControllers {
    @JvmField
    val a: EditorControllers = this

    private val controllers = WeakHashMap<Activity, EditorController>()

    /** The activity's editor controller; null for a finishing activity or one without a content frame. */
    @JvmStatic
    fun a(activity: Activity): EditorController? {
        if (activity.isFinishing) {
            return null
        }
        controllers[activity]?.let { return it }
        val content = activity.findViewById<FrameLayout?>(android.R.id.content) ?: return null
        return EditorController(content, this).also {
            controllers[activity] = it
            (activity as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) controllers.remove(activity)
            })
        }
    }
}
