/*
 * Holds the checkbox image and number text of one selector item, with the number drawn in the font
 * loaded from DIN-MEDIUM.otf. The singleMode flag is stored as given.
 */
package app.imageselect

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.binding.ImageSelectorCheckboxBinding
import app.ui.director.ViewDirector
import com.tencent.wehear.module.font.FontRepo

class ImageSelectorCheckboxHolder(v: View, val singleMode: Boolean) : ViewDirector(v) {

    val checkboxView: AppCompatImageView
    val numberView: AppCompatTextView

    init {
        val b = ImageSelectorCheckboxBinding.bind(v)
        checkboxView = b.checkboxView
        numberView = b.numberView
        numberView.typeface = FontRepo.loadTypeface("DIN-MEDIUM.otf")
    }
}
