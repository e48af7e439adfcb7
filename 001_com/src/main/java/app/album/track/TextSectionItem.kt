/*
 * Text section model for section list diffing: any two items count as the same item, and content
 * matches when the texts are equal.
 */
package app.album.track

import com.qmuiteam.qmui.widget.section.QMUISection

class TextSectionItem(val text: String) : QMUISection.Model<TextSectionItem> {
    override fun cloneForDiff(): TextSectionItem {
        return TextSectionItem(text)
    }
    override fun isSameItem(p0: TextSectionItem?): Boolean {
        return true
    }
    override fun isSameContent(p0: TextSectionItem?): Boolean {
        return p0?.text==this.text
    }
}
