/*
 * Click handler that SttTagAdapter builds for each chip; it reads the item stored as the chip's
 * tag and acts only when that tag is present.
 */
package app.album2

import android.view.View
import com.tencent.wehear.business.album.SttTagView
import java.util.Objects

/**
 * 标签单击事件监听器
 */
class SttTagClickListener(private val sttTagView: SttTagView, private val sttTagAdapter: SttTagAdapter) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        val tag = sttTagView.getTag()
        if (tag != null) {
            Objects.requireNonNull(sttTagAdapter)
        }
    }
}
