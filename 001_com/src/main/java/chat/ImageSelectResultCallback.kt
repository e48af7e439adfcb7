package chat

import androidx.activity.result.ActivityResultCallback
import app.requireLoginSession
import chat.callbacks.sendImagesCoroutine
import com.tencent.wehear.business.chat.ChatFragment
import com.tencent.wehear.ui.director.image.ImageItemViewModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Receives the images picked for a chat and sends them to the chat's sessionVid, one message
 * each. Nothing is sent without a numeric sessionVid or without images.
 */
internal class ImageSelectResultCallback(
    private val fragment: ChatFragment,
    private val kind: Int,
) : ActivityResultCallback<List<ImageItemViewModule>> {
    override fun onActivityResult(result: List<ImageItemViewModule>?) {
        if (result.isNullOrEmpty()) return
        val vid = fragment.arguments?.getString("sessionVid")?.toLongOrNull() ?: return
        requireLoginSession().launch(Dispatchers.IO) {
            sendImagesCoroutine(result, vid, fragment)
        }
    }
}
