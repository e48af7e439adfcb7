/*
 * Binds one row of the folder popup: thumbnail, name, count and check mark. The adapter sets
 * folder and then calls updateSelectionState. A click passes the bound folder to onItemClick and
 * is dropped while no folder is bound. Colours come from fixed palette entries and are picked
 * again on every dark-mode change.
 */
package app.imageselect

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.text.pickInt
import app.text.scalePair
import app.ui.binding.LayoutImageSelectorFolderItemLayoutBinding
import app.ui.director.ColorPalette
import app.ui.director.DarkModeListener
import app.ui.director.StateDrawableBackground
import app.ui.director.ViewDirector
import com.tencent.wehear.module.font.FontRepo

class FolderItemDirector(view: View) : ViewDirector(view) {

    private val normalNameColor = ColorPalette[0]
    private val normalCountColor = ColorPalette[9]
    private val checkedNameColor = ColorPalette[17]
    /**
     * The checked count colour is the checked name colour with both values of its pair scaled by
     * 0.75.
     */
    private val checkedCountColor = ColorPalette[17].scalePair(0.75, 0.75)
    val imageView: AppCompatImageView
    val nameView: AppCompatTextView
    val countView: AppCompatTextView
    val checkedView: View

    var folder: ImageSelectGroup? = null

    var onItemClick: ((ImageSelectGroup) -> Unit)? = null

    init {
        val binding = LayoutImageSelectorFolderItemLayoutBinding.bind(view)
        imageView = binding.imageSelectorFolderItemIv
        nameView = binding.imageSelectorFolderItemTvName
        countView = binding.imageSelectorFolderItemTvCount
        checkedView = binding.imageSelectorFolderItemIvChosen

        setClickListener(View.OnClickListener { folder?.let { f -> onItemClick?.invoke(f) } })

        addAction(StateDrawableBackground(view, 15))
        addAction(object : DarkModeListener {
            override fun apply(darkMode: Boolean) {
                updateSelectionState()
            }
        })

        countView.typeface = FontRepo.loadTypeface("DIN-MEDIUM.otf")
    }

    fun updateSelectionState() {
        // With no folder bound this returns early and leaves the views unchanged.
        val sel = folder ?: return
        // Checked rows show the check view and the checked colours, while other rows remove it
        // with GONE; pickInt chooses each colour by the selected state.
        if (sel.checked) {
            nameView.setTextColor(checkedNameColor.pickInt(selected))
            countView.setTextColor(checkedCountColor.pickInt(selected))
            checkedView.visibility = View.VISIBLE
        } else {
            nameView.setTextColor(normalNameColor.pickInt(selected))
            countView.setTextColor(normalCountColor.pickInt(selected))
            checkedView.visibility = View.GONE
        }
    }

}
