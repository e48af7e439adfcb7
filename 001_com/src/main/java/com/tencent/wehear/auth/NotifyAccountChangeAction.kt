package com.tencent.wehear.auth

import app.auth.coroutines.ConstantLambda
import com.tencent.wehear.core.storage.entity.Account

internal class NotifyAccountChangeAction(
    private val scope: zq.a_2,
    private val account: Account
) : () -> Unit {
    override fun invoke() {
        // Registers the account instance in the scope under its primary and secondary types
        val registry = scope.d.b
        // ConstantLambda makes every resolution return this same account instance.
        val definition = sq.a_2(scope.a_5, Account::class, null, ConstantLambda(account), 3, emptyList())
        val factory = tq.c_2(definition)
        // The same factory is registered under the primary type and under each secondary type, so
        // a lookup by any of them yields this account.
        registry.e(true, ho.o_2.I(definition.b, definition.c, definition.a_5), factory)
        for (secondaryType in definition.f) {
            registry.e(true, ho.o_2.I(secondaryType, definition.c, definition.a_5), factory)
        }
    }
}
