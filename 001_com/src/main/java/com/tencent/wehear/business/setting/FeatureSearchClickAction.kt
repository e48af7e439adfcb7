package com.tencent.wehear.business.setting

import app.setting.ConfigItemBase
import app.setting.ConfigItemNode

class FeatureSearchClickAction(private val item: ConfigItemBase, private val query: String): Action() {
    /**
     * The item must be a ConfigItemNode; the cast throws otherwise.
     */
    override suspend fun run() {
        (item as ConfigItemNode).configItem.setValue(query)
    }
}
