/*
 * Drives the folder title bar of the image picker. A tap on the bar toggles an expanded flag,
 * which shows or hides the folder popup and turns the drop arrow. A folder chosen in the popup
 * while expanded becomes the selected folder: the old folder's checked flag is cleared, the title
 * is updated, the folder goes to onFolderSelect and the popup rebinds its rows. Any choice then
 * collapses the bar. The popup gets this director's folder list and is added as a child, so it
 * shares the same selected state.
 */
package app.imageselect

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import app.list.TextViewState
import app.ui.binding.LayoutImageSelectorFolderRowLayoutBinding
import app.ui.director.ThemeDrawableIcon
import app.ui.director.ViewDirector
import com.tencent.wehear.R

class FolderBarDirector(
    view: View,
    mFolderItems: List<ImageSelectGroup>,
    val folderPopup: FolderPopupDirector,
    private val onFolderSelect: (ImageSelectGroup) -> Unit,
) : ViewDirector(view) {

    private val titleDirector: TextViewState
    @JvmField val arrowAnimator: ObjectAnimator

    val folderList = mFolderItems

    /**
     * This is the bar's own open state; the popup keeps a separate flag, and updateDropArrow keeps
     * the two in step by passing this value to setVisible.
     */
    @JvmField var expanded = false
    var selectedFolder: ImageSelectGroup? = null

    init {
        val binding = LayoutImageSelectorFolderRowLayoutBinding.bind(view)
        view.setTag(R.id.qmui_skin_intercept_dispatch, true)

        val dropView = binding.imageSelectorIvDrop
        // Turns the arrow from 0 to 180 degrees over 250 ms; start plays it on expand and reverse
        // turns it back on collapse.
        arrowAnimator = ObjectAnimator.ofFloat(dropView, "rotation", 0f, 180f).setDuration(250L)
        arrowAnimator.interpolator = DecelerateInterpolator()

        folderPopup.onFolderSelected = {
            if (expanded) {
                // Picking the current folder again skips the title and callback work but still
                // collapses the bar.
                if (it != selectedFolder) {
                    selectedFolder?.checked = false
                    selectedFolder = it
                    updateTitle()
                    onFolderSelect(it)
                    folderPopup.notifyFolderChanged()
                }
                expanded = false
                updateDropArrow()
            }
        }
        folderPopup.folders = mFolderItems
        folderPopup.notifyFolderChanged()
        // A click on the popup view toggles the same flag as the bar, so it closes an open list.
        folderPopup.setClickListener(View.OnClickListener { expanded = !expanded; updateDropArrow() })

        titleDirector = TextViewState(binding.imageSelectorTvTitle)
        children.add(titleDirector)
        if (selected) titleDirector.selected = true
        view.setOnClickListener { expanded = !expanded; updateDropArrow() }

        children.add(folderPopup)
        if (selected) folderPopup.selected = true

        addAction(
            ThemeDrawableIcon(
                dropView,
                R.drawable.icon_album_arrow,
                R.drawable.icon_album_arrow_night
            )
        )
    }

    /** Reports a folder chosen by the page (not by a tap in the popup). */
    fun onFolderPicked(folder: ImageSelectGroup) = onFolderSelect(folder)

    override fun release() {
        super.release()
        arrowAnimator.end()
    }

    fun updateTitle() {
        // With no folder selected, the title falls back to a fixed default text.
        val title = selectedFolder?.groupName ?: "选择图片"
        titleDirector.text = title
    }

    fun updateDropArrow() {
        folderPopup.setVisible(expanded)
        if (expanded) {
            arrowAnimator.start()
        } else {
            arrowAnimator.reverse()
        }
    }

}
