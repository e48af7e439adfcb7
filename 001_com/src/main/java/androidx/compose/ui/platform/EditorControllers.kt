package androidx.compose.ui.platform

import android.app.Activity
import android.widget.FrameLayout
import com.tencent.wehear.combo.editor.EditorController
import java.util.WeakHashMap

/**
 * Hands out one EditorController per activity, over the activity's content frame, created on the
 * first request. Also the token the emoji panels are skinned with.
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
        return EditorController(content, this).also { controllers[activity] = it }
    }
}
