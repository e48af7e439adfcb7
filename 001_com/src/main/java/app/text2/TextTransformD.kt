package app.text2

import app.text2.UrlTransform as LikeDecoder
import app.webview.WebHelper

object TextTransformD : LikeDecoder() {
    /**
     * Maps the URL with toThumb5Url; used by IconSize 24 to 40.
     */
    override fun transform(origin: String): String = WebHelper.toThumb5Url(origin)
}
