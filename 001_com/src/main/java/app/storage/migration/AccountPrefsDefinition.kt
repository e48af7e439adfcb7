/*
 * Builds a LevelDbStorage for the current account as a Koin definition function, passing the
 * Application and the Account's vid, turned into text, as its two constructor arguments.
 */
package app.storage.migration

import android.app.Application
import com.tencent.wehear.core.storage.entity.Account
import app.kv.LevelDbStorage
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

class AccountPrefsDefinition : Function2<Scope, ParametersHolder, LevelDbStorage> {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): LevelDbStorage = LevelDbStorage(
        scope.get(Application::class),
        scope.get<Account>(Account::class).vid.toString()
    )

    companion object {
        val instance = AccountPrefsDefinition()
    }
}
