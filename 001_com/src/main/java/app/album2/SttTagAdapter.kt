/*
 * Fills a QMUIFloatLayout with SttTagView chips for DataAppendTagUrls items. createView attaches
 * the click listener once per chip, and bind resets tag, text, clickability and skin on every
 * reuse.
 */
package app.album2

import android.view.ViewGroup
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import com.tencent.wehear.business.album.SttTagView
import views.ViewExtensions
import app.track.DataAppendTagUrls
import com.qmuiteam.qmui.widget.QMUIItemViewsAdapter

/**
 * 标签适配器
 */
class SttTagAdapter(adapted: QMUIFloatLayout) : QMUIItemViewsAdapter<DataAppendTagUrls, SttTagView>(adapted) {
    override fun createView(parentView: ViewGroup): SttTagView {
        return SttTagView(parentView.context).apply {
            ViewExtensions.onClick(this, block = SttTagClickListener(this, this@SttTagAdapter))
        }
    }

    override fun bind(item: DataAppendTagUrls, view: SttTagView, position: Int) {
        // The item is stored as the view tag, where SttTagClickListener reads it.
        view.tag = item
        view.text = "#" + item.key
        // A null or blank url makes the chip unclickable with UnclickableTagSkinSetter; otherwise
        // the chip is clickable with the support colour.
        if (item.url.isNullOrBlank()) {
            view.isClickable = false
            ViewExtensions.skin(view, block = UnclickableTagSkinSetter)
        } else {
            view.isClickable = true
            ViewExtensions.skin(view, block = SkinSupportColorSetter)
        }
    }
}
