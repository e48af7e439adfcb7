/*
 * Wraps a StringConfigurationItem as a ConfigItemBase node. isSameItem is always false.
 * isSameContent holds only for another ConfigItemNode with an equal item, and copy rewraps the
 * same item.
 */
package app.setting

import app.configuration.StringConfigurationItem

class ConfigItemNode(val configItem: StringConfigurationItem) : ConfigItemBase() {
    override fun isSameItem(other: ConfigItemBase): Boolean {
        return false
    }

    override fun isSameContent(other: ConfigItemBase): Boolean {
        return other is ConfigItemNode && configItem == other.configItem
    }

    override fun copy(): ConfigItemBase {
        return ConfigItemNode(configItem)
    }
}
