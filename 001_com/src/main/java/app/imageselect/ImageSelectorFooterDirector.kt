/*
 * Creates three image column holders from the bound layout, adds each as a child with this
 * director's selected state, and exposes their picture views as one flat list. layoutMode picks a
 * column count from the set URIs.
 */
package app.imageselect

import android.net.Uri
import android.view.View
import app.ui.binding.NinePatchImageColumnBinding
import app.ui.director.ViewDirector

open class ImageSelectorFooterDirector(view: View, val multiSelect: Boolean) :
    ViewDirector(view) {

    val itemDirectors: List<ImageSelectRowHolder>

    init {
        val binding = NinePatchImageColumnBinding.bind(view)
        val items = arrayOf(binding.columnFirst, binding.columnSecond, binding.columnThird)
        itemDirectors = items.asList().mapIndexed { index, v ->
            ImageSelectRowHolder(v, this, index, multiSelect).also {  children.add(it); if (selected) it.selected = true }
        }
    }

    var selectedUris: List<Uri>? = null

    // 2 when not multi-selecting and two or four uris are set, otherwise 3
    val layoutMode: Int
        get() {
            val size = selectedUris?.size ?: 0
            // E.g. single select with 4 URIs gives 2, while single select with 3 or multi select
            // with 4 gives 3.
            return if (!multiSelect && (size == 2 || size == 4)) {
                2
            } else {
                3
            }
        }

    val allPicViews = itemDirectors.flatMap { it.picViews }

}
