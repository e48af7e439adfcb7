/*
 * List entry that wraps one boolean configuration item, for code that compares entries by identity
 * and by content and makes copies of them.
 */
package app.setting

import app.configuration.BooleanConfigurationItem

class ConfigItemListItem(val configItem: BooleanConfigurationItem) : ConfigItemBase() {
    override fun isSameItem(o: ConfigItemBase): Boolean {
        // Returns false for every pair, including an entry compared with itself.
        return false
    }

    override fun isSameContent(o: ConfigItemBase): Boolean {
        // Matches only another ConfigItemListItem whose configItem is equal.
        return ((o as ConfigItemBase) as? ConfigItemListItem)?.configItem == configItem
    }

    override fun copy(): ConfigItemBase {
        return ConfigItemListItem(configItem)
    }
}
