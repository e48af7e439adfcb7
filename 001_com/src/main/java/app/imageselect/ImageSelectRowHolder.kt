/*
 * One row of up to three image cells. It is built from the layout's three cell bindings and filled
 * by resetPics. Its director offset is columns times layoutMode.
 */
package app.imageselect

import android.net.Uri
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.ui.binding.NinePatchImageLayoutBinding
import app.ui.director.ViewDirector
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.tencent.wehear.R

class ImageSelectRowHolder(
    b: NinePatchImageLayoutBinding,
    val director: ImageSelectorFooterDirector,
    val columns: Int,
    val allowDelete: Boolean,
) : ViewDirector(b.root) {

    val cells: List<ImageCellViewHolder>
    val picViews: List<AppCompatImageView>

    init {
        val cellBindings = listOf(b.cellFirst, b.cellSecond, b.cellThird)
        cells = cellBindings.mapIndexed { i, it ->
            val cell = ImageCellViewHolder(it, this, i, allowDelete)
            children.add(cell)
            if (selected) cell.selected = true
            cell
        }
        picViews = cells.map { it.picView }
    }

    /**
     * Fills cells from image index columns × layoutMode and stops when images run out or filled
     * cells reach layoutMode. For example, with columns 3, layoutMode 1 and 5 images, the offset
     * is 3, so cell 0 shows image 3 and filling stops at one cell.
     */
    fun resetPics(images: List<Uri>, layoutMode: Int) {
        val offset = columns * layoutMode
        // The whole row hides when its offset is past the list. It also hides when the offset
        // equals the list size and deletes are off, because no add cell is needed then.
        if (offset > images.size
            || (!allowDelete && offset == images.size)
        ) {
            setVisible(false)
            return
        }
        var i = offset
        val size = images.size
        var cellIndex = 0

        while (i < size) {
            val cell = cells[cellIndex]
            val image = images[i]
            cellIndex++
            Log.d("ImageSelectCellDirector", "resetPic: $image")
            cell.placeholderModule.setVisible(false)
            val radius =
                cell.context.resources.getDimensionPixelSize(R.dimen.image_selector_item_radius)
            // Crop runs before rounding, so the rounded corners apply to the cropped bounds.
            val options = RequestOptions().transform(CenterCrop(), RoundedCorners(radius))
            Glide.with(cell.context)
                .asBitmap()
                .load(image)
                .apply(options)
                .into(cell.picView)
            cell.picView.visibility = View.VISIBLE
            cell.deleteView.visibility = if (cell.removable) View.VISIBLE else View.GONE

            cell.setVisible(true)
            if (cellIndex >= layoutMode) break
            i++
        }

        // remaining cells: the first one shows the add placeholder when deleting is allowed
        var firstHidden = true
        while (cellIndex < 3) {
            val cell = cells[cellIndex]
            if (cell.removable) {
                cell.placeholderModule.setVisible(true)
                cell.picView.visibility = View.GONE
                cell.deleteView.visibility = View.GONE
            }
            if (firstHidden && allowDelete) {
                cell.setVisible(true)
            } else if (!allowDelete && layoutMode == 2) {
                cell.setVisible(false)
            } else {
                // INVISIBLE keeps the cell's space in the layout, so the visible cells keep their
                // positions.
                cell.view.visibility = View.INVISIBLE
            }
            firstHidden = false
            cellIndex++
        }
        setVisible(true)
    }
}
