/*
 * Cancellation handler that glideImageCover passes to cont.resume; it ignores the Throwable and
 * clears, through Glide, the request bound to the given BitmapLoadTarget.
 */
package ui.slider

import android.content.Context
import com.bumptech.glide.Glide

public class ClearCoverOnError(private val context: Context, private val barcodeMigrationGuidance: BitmapLoadTarget) : (Throwable) -> Unit {

    public override fun invoke(it: Throwable) {
        Glide.with(context).clear(barcodeMigrationGuidance)
    }
}
