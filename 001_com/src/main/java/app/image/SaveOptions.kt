package app.image

import android.graphics.Bitmap

/** Where and how ImageWorker writes an image: b folder, c file name, a quality, d format. */
internal class SaveOptions(
    var b: String,
    var c: String,
    var a: Int,
    var d: Bitmap.CompressFormat,
) {
    /** The format under the name the share screens set it by. */
    var imageFormat: Bitmap.CompressFormat
        get() = d
        set(value) {
            d = value
        }
}
