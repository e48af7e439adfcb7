/*
 * Click handler that launches the fragment's album picker with an empty preselected list and false
 * as the second input argument.
 */
package chat.callbacks

import android.view.View
import app.imageselect.ImageSelectInput
import com.tencent.wehear.ui.director.image.ImageItemViewModule

internal class OpenImagePickerAction(private val fragment: com.tencent.wehear.business.chat.ChatFragment) : Function1<View, Unit> {
    override fun invoke(v: View) {
        val selected = ArrayList<ImageItemViewModule>(emptyList())
        fragment.albumLauncher.launch(ImageSelectInput(selected, false))
    }
}
