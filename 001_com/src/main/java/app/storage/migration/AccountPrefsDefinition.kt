package app.storage.migration

import android.app.Application
import com.tencent.wehear.core.storage.entity.Account
import app.kv.LevelDbStorage
import org.koin.core.scope.Scope

/**
 * The storage is named after the current Account's vid, so each account has its own store. Account
 * must resolve in the scope.
 */
class AccountPrefsDefinition : Function2<Scope, wq.a_2, LevelDbStorage> {
    override fun invoke(
        scope: Scope,
        it: wq.a_2
    ): LevelDbStorage = LevelDbStorage(
        scope.get(Application::class),
        scope.get<Account>(Account::class).vid.toString()
    )

    companion object {
        val instance = AccountPrefsDefinition()
    }
}
