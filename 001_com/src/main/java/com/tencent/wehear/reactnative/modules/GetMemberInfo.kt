/*
 * Resolves the current account's member info as a React Native map. It reads the LiveData's
 * present value and does not wait for a load.
 */
package com.tencent.wehear.reactnative.modules

import com.facebook.react.bridge.Promise
import com.tencent.wehear.reactnative.ext.toRNWritableMap
import com.tencent.wehear.service.MineService
import app.central.AccountManager
import org.koin.core.context.GlobalContext

// 获取用户会员信息
suspend fun getMemberInfo(
    promise: Promise
) {
    try {
        val accountManger = GlobalContext.get().get<AccountManager>()
        val scope = accountManger.getCurrentAccount()

        // With no account the promise is rejected with "not login status". With an account whose
        // member info is not yet set, it is rejected with "data is empty".
        if (scope != null) {
            val info = scope.get<MineService>().memberInfoLiveData.value
            if (info != null) {
                promise.resolve(info.toRNWritableMap())
            } else {
                promise.reject(RuntimeException("data is empty"))
            }
        } else {
            promise.reject(RuntimeException("not login status"))
        }
    } catch (e: Throwable) {
        promise.reject(e)
    }
}
