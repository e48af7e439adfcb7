package com.tencent.wehear.business.setting

import app.setting.ConfigItemBase
import app.setting.ConfigItemNode
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class FeatureSearchClickAction(private val item: ConfigItemBase, private val query: String): Action(),
    suspend (CoroutineScope) -> Unit {
    /** The form the Java dialog listener creates to run it blocking; the third argument is unused. */
    constructor(item: ConfigItemBase, query: String, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : this(item, query)

    override suspend fun invoke(scope: CoroutineScope) = run()

    /**
     * The item must be a ConfigItemNode; the cast throws otherwise.
     */
    override suspend fun run() {
        (item as ConfigItemNode).configItem.setValue(query)
    }
}
