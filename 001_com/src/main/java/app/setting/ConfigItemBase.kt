package app.setting

import com.qmuiteam.qmui.widget.section.QMUISection

/**
 * An item of the setting and feature lists; the section adapter diffs items through it.
 */
abstract class ConfigItemBase : QMUISection.Model<ConfigItemBase> {
    abstract fun copy(): ConfigItemBase

    override fun cloneForDiff(): ConfigItemBase = copy()
}
