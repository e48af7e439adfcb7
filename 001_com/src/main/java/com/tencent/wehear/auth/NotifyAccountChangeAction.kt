package com.tencent.wehear.auth

import com.tencent.wehear.core.storage.entity.Account
import org.koin.core.scope.Scope

internal class NotifyAccountChangeAction(
    private val scope: Scope,
    private val account: Account
) : () -> Unit {
    override fun invoke() {
        // Registers the account instance in the scope under its primary and secondary types
        scope.declare(account, null, emptyList(), true)
    }
}
