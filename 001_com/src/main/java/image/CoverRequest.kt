package image

import android.content.res.Resources
import android.graphics.Bitmap
import app.text2.IconSize
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager

/**
 * A centre-cropped bitmap request for the cover at [url], with the url this size's shape asks for
 * and sized to [config]'s size (dp) in pixels.
 */
fun RequestManager.loadCover(url: String, config: IconSize): RequestBuilder<Bitmap> {
    val px = (config.size * Resources.getSystem().displayMetrics.density).toInt()
    return asBitmap().load(config.shape.toUrl(url)).override(px).centerCrop()
}
