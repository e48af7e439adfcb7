package com.tencent.wehear.service.account.state

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.Transformations
import app.central.AccountManager
import app.central.currentAccount
import app.central.getAuthService
import org.koin.core.scope.Scope

/**
 * The signed-in account as a screen observes it: [AccountManager.accountState] as LiveData, each
 * value paired with the account seen before it.
 */
class AccountService private constructor(private val manager: AccountManager) {

    /** One [AccountState] per account value; the account current at the call is the first "previous". */
    fun accountState(): LiveData<AccountState> {
        var last: Scope? = manager.currentAccount
        return Transformations.map(manager.accountState.asLiveData()) { account ->
            AccountState(last, account).also { last = account }
        }
    }

    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun of(context: Context): AccountService = AccountService(getAuthService())
    }
}

class AccountState(val previous: Scope?, val current: Scope?) {
    /** Another account is signed in now, so data loaded for the previous one is stale. */
    fun shouldRefresh(): Boolean = current != null && current != previous
}
