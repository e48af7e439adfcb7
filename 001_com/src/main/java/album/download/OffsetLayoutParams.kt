/*
 * Uses WRAP_CONTENT both ways. size is 0 when the lowest bit of placeholderFlags is set (e.g.
 * flags 3), else defaultHeight.
 */
package album.download

import android.view.ViewGroup

class OffsetLayoutParams(defaultHeight: Int, placeholderFlags: Int) :
    ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ) {
    var size: Int = if ((placeholderFlags and 1) != 0) 0 else defaultHeight
}
