package app.setting

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Throws ClassCastException when this item is not a ConfigItemListItem.
 */
private suspend fun ConfigItemBase.switchConfigValue(isChecked: Boolean) {
    (this as ConfigItemListItem).configItem.setValue(isChecked)
}

/**
 * The switch change of one config item as a coroutine body, which CoroutineToggleListener runs
 * blocking. The third argument is not used.
 */
class SectionItemSwitchCoroutine(
    private val item: ConfigItemBase,
    private val isChecked: Boolean,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = item.switchConfigValue(isChecked)
}
