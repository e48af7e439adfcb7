/*
 * Adapter that fills a TagInputContainer with one TagView per TagItem through
 * QMUIItemViewsAdapter. Each bind wires the delete icon to onDeleteListener through
 * DeleteTagClickListener. It then sets clickability, delete icon visibility, right padding and
 * skin from the item's hidden and selected flags and the editable mode.
 */
package app.recorder.ui

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.qmuiteam.qmui.widget.QMUIItemViewsAdapter
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin
import dimen.DimenUtils
import app.view.setPaddingRight
import com.tencent.wehear.business.recorder.view.TagInputContainer
import com.tencent.wehear.business.recorder.view.TagView

class TagAdapter(container: TagInputContainer, private val editable: Boolean) : QMUIItemViewsAdapter<TagItem, View>(container) {
    /**
     * Receives the raw tag text, without the "#" added for display. While it is null, delete
     * clicks do nothing.
     */
    var onDeleteListener: ((String) -> Unit)? = null

    override fun bind(item: TagItem, view: View, position: Int) {
        (view as TagView).apply {
            // The click block is set again on every bind, so a reused view deletes the tag it now
            // shows.
            deleteIcon.onClick(block = DeleteTagClickListener(this@TagAdapter, item))

            nameTv.text = "#${item.tag}"

            // Hidden tags are never clickable and never show the delete icon, even when editable.
            // They get a 14 dp right padding.
            if (item.hidden) {
                isClickable = false
                deleteIcon.isVisible = false
                setPaddingRight(DimenUtils.dp(this, 14))
            } else {
                isClickable = true
                deleteIcon.isVisible = editable

                // The right padding is 0 only when the delete icon is visible. Otherwise it is 14
                // dp, the same as for hidden tags.
                if (editable) {
                    setPaddingRight(0)
                } else {
                    setPaddingRight(DimenUtils.dp(this, 14))
                }
            }

            when {
                // Selected is checked first, so a tag that is both selected and hidden gets the
                // selected skins.
                item.selected -> {
                    skin(block = TagSelectedBackgroundSkin)
                    nameTv.skin(block = TagSelectedTextSkin)
                    deleteIcon.skin(block = TagSelectedDeleteSkin)
                }
                // No delete icon skin is set here; the icon was already hidden above.
                item.hidden -> {
                    skin(block = TagDisabledBackgroundSkin)
                    nameTv.skin(block = TagDisabledTextSkin)
                }
                else -> {
                    skin(block = TagNormalBackgroundSkin)
                    nameTv.skin(block = TagNormalTextSkin)
                    deleteIcon.skin(block = TagNormalDeleteSkin)
                }
            }
        }
    }

    override fun createView(parentView: ViewGroup): View {
        return TagView(parentView.context)
    }
}
