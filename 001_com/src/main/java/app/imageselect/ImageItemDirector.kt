/*
 * Holds the views of one image cell in the picker grid and forwards its two taps. A tap on the
 * image goes to onClickListener with the cell position. A tap on the checkbox goes to
 * onCheckListener with the bound item and position. The binder sets position and currentItem;
 * position stays -1 until then, and a checkbox tap with no item does nothing.
 */
package app.imageselect

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.binding.LayoutImgaeSelectorItemLayoutBinding
import app.ui.director.ViewDirector
import com.tencent.wehear.ui.director.image.ImageItemViewModule

class ImageItemDirector(
    view: View,
    multiple: Boolean,
    val onCheckListener: (ImageItemViewModule, Int) -> Any,
    val onClickListener: (Int) -> Unit
) : ViewDirector(view) {

    val imageView: AppCompatImageView
    val checkContainer: View
    val checkDirector: ImageSelectorCheckboxHolder
    val typeView: AppCompatTextView
    val maskView: View

    var currentItem: ImageItemViewModule? = null
    @JvmField var position = -1

    init {
        val binding = LayoutImgaeSelectorItemLayoutBinding.bind(view)
            imageView = binding.imageSelectorItemIv
            checkContainer = binding.imageSelectorItemLayoutCheckbox.root
            typeView = binding.imageSelectorItemTvType
            maskView = binding.imageSelectorItemViewMask


        imageView.setOnClickListener { onClickListener(position) }

        checkDirector = ImageSelectorCheckboxHolder(checkContainer, multiple)
        checkDirector.setClickListener(View.OnClickListener { currentItem?.let { item -> onCheckListener(item, position) } })
    }

}
