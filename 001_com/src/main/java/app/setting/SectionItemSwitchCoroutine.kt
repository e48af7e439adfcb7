package app.setting

/**
 * Throws ClassCastException when this item is not a ConfigItemListItem.
 */
private suspend fun SwitchItem.switchConfigValue(isChecked: Boolean) {
    (this as ConfigItemListItem<*>).configItem.setValue(isChecked)
}
