/*
 * Supplies the resource id of the not-downloaded album icon to the drawable provider.
 */
package album.download

import com.tencent.wehear.R

object ToDownloadDrawable : () -> Int {
    override fun invoke(): Int = R.drawable.ic_icon_album_undownload
}
