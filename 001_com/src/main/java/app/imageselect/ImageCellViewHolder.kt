/*
 * One cell in a row of chosen images, holding the picture, a delete button and an add placeholder.
 * Its parent ImageSelectRowHolder fills and shows or hides it. Deleting takes the picture out of
 * the owning ImageSelectDirector's image list and has the director redraw all rows. Tapping the
 * picture opens a viewer over every chosen image, starting at this cell's image.
 */
package app.imageselect

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.tencent.wehear.R
import com.tencent.wehear.arch.WeHearFragmentActivity
import com.tencent.wehear.business.album.PlayerActivity
import com.tencent.wehear.combo.media.MediaItemInfo
import com.tencent.wehear.ui.media.ImageViewerFragment
import com.tencent.wehear.ui.media.WHImageViewerActivity
import app.list.PressAlphaImageView
import app.ui.binding.NinePatchImageCellBinding
import com.qmuiteam.qmui.kotlin.onDebounceClick
import app.ui.director.ViewBackgroundResource
import app.ui.director.ViewDirector
import app.ui.dispatch.ClickDispatcher

@SuppressLint("ClickableViewAccessibility")
class ImageCellViewHolder(
    b: NinePatchImageCellBinding,
    val group: ImageSelectRowHolder,
    val index: Int,
    val removable: Boolean,
) : ViewDirector(b.root) {

    companion object {
        const val CELL_TYPE = 0
    }

    /**
     * Index within the row, used with the group's columns to locate this cell's image in the
     * director's list.
     */
    val picView: AppCompatImageView = b.picView
    val deleteView: View = b.deleteView
    val placeholderModule = PressAlphaImageView(
        b.addView,
        R.drawable.ic_icon_ideadetail_image_add,
        R.drawable.ic_icon_ideadetail_image_add_dark
    )

    init {
        // Registering the placeholder as a child lets it follow this cell's state; it also starts
        // selected when the cell already is.
        children.add(placeholderModule)
        if (selected) placeholderModule.selected = true

        placeholderModule.setClickListener(ClickDispatcher(this, 10))

        // Deleting needs both this cell's removable flag and the row's allowDelete. The position
        // bounds check skips the removal when the list no longer holds that index.
        deleteView.onDebounceClick {
            if (!removable) return@onDebounceClick

            group.run {
                if (!allowDelete) return@onDebounceClick
                val director = director as ImageSelectDirector
                // Example: layoutMode 3, columns 1 and index 2 give position 5.
                val position = (director.layoutMode * columns) + index
                if (position < director.images.size) {
                    director.images.removeAt(position)
                    director.renderImages()
                }
            }
        }

        // Uses the same position formula as deletion, so the viewer opens on the image this cell
        // shows.
        picView.onDebounceClick {
            group.run {
                val layoutMode = director.layoutMode
                val position = (layoutMode * columns) + index
                val director = director as ImageSelectDirector
                val activity = director.activity ?: return@onDebounceClick
                val items = director.images.map { MediaItemInfo(it.uri.toString(), "", 0) }
                // Most fragment activities get the viewer pushed as a fragment, but PlayerActivity
                // and other activities get a separate viewer activity.
                if (activity is WeHearFragmentActivity && activity !is PlayerActivity) {
                    val f = ImageViewerFragment.newInstance(items, position, true, true, true)
                    activity.startFragment(f)
                } else {
                    val i = WHImageViewerActivity.createIntent(activity, items, position, true, true, true)
                    activity.startActivity(i)
                }
            }
        }

        // Attaches the border background to the picture through a director action that holds two
        // drawable resources.
        addAction(
            ViewBackgroundResource(
                picView,
                R.drawable.shape_image_border,
                R.drawable.shape_image_border_night
            )
        )
    }
}
