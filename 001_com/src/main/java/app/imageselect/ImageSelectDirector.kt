/*
 * Keeps the list of chosen images and pushes it to the rows shown in the footer. Picks from the
 * selector are appended with handleSelectedItems, and deletes from cells change images directly.
 * Either way renderImages refreshes every row and then fires onChanged.
 */
package app.imageselect

import android.app.Activity
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import com.tencent.wehear.ui.director.image.ImageItemViewModule

/**
 * v must not be null; the !! throws before the footer is built.
 */
class ImageSelectDirector(
    v: View?,
    var imageSelectLauncher: ActivityResultLauncher<ImageSelectInput>,
    activity: Activity?
) : ImageSelectorFooterDirector(v!!, true) {

    var activity: Activity? = activity
    var onChanged: (() -> Unit)? = null

    var images: ArrayList<ImageItemViewModule> = ArrayList()

    /**
     * Starts the first row with no images and layout mode 0, so it shows its empty state before
     * any picks arrive.
     */
    init {
        itemDirectors[0].resetPics(listOf(), 0)
    }

    /**
     * Clears the callback and activity so the director no longer holds on to them after release.
     */
    override fun release() {
        super.release()
        onChanged = null
        activity = null
    }

    /** Adds the images picked in the selector after those already chosen, and redraws. */
    fun handleSelectedItems(selected: List<ImageItemViewModule>) {
        images.addAll(selected)
        renderImages()
    }

    /**
     * Rows are reset only when the uri list differs from selectedUris, but onChanged runs on every
     * call, including ones with no change.
     */
    fun renderImages() {
        Log.d("ImageSelectDirector", "render: " + images.size)
        val uris = images.map { it.uri }
        if (uris != selectedUris) {
            selectedUris = uris
            val layoutMode = this.layoutMode
            itemDirectors.forEach { it.resetPics(uris, layoutMode) }
        }
        onChanged?.invoke()
    }
}
