/*
 * Track menu entry labelled 保存到相册, which loads its save icon from the given context when it is
 * built.
 */
package app.unlock

import android.content.Context
import androidx.core.content.ContextCompat
import com.tencent.wehear.R

class SaveToAlbumItem(context: Context) : TrackMenuItem("保存到相册", SaveToAlbumItem::class.java) {
    init {
        image(ContextCompat.getDrawable(context, R.drawable.ic_icon_more_save))
    }
}
