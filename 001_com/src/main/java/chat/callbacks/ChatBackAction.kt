/*
 * Click handler that opens the fragment's album picker, whichever view was clicked.
 */
package chat.callbacks

import android.view.View

internal class ChatBackAction(private val fragment: com.tencent.wehear.business.chat.ChatFragment) : Function1<View, Unit> {
    override fun invoke(v: View) {
        fragment.openAlbumPicker()
    }
}
