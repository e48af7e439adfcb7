/*
 * Loads the stored account for vid from the service's account store, and the result may be null.
 */
package com.tencent.wehear.auth

import com.tencent.wehear.core.storage.entity.Account

internal class LoadAccountCoroutine(
    private val impl: AuthServiceImpl,
    private val vid: Long
) {
    suspend operator fun invoke(): Account? {
        return impl.accountStore.getAccount(vid)
    }
}
