package chat

import android.view.View
import androidx.compose.ui.platform.EditorControllers
import chat.callbacks.EditorDataCallback
import com.tencent.wehear.business.chat.ChatFragment

/**
 * Watches the chat content's layout: when its height changes, the current keyboard offset is
 * applied again so the content keeps clear of the input layout.
 */
internal class ChatLayoutChangeListener(
    private val fragment: ChatFragment,
    private val kind: Int,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        if (bottom - top == oldBottom - oldTop) return
        val activity = fragment.activity ?: return
        EditorControllers.a(activity)?.let { EditorDataCallback(fragment).invoke(it) }
    }
}
