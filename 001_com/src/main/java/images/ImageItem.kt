package images

import android.net.Uri

/** One tile of the review's image grid: a picked image (iconRes 0), or the add tile showing iconRes. */
data class ImageItem(val uri: Uri, val iconRes: Int)
