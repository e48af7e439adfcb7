/*
 * Koin definition function that builds a LevelDbStorage from the Application and the fixed name
 * "global", so unlike AccountPrefsDefinition it does not depend on the current Account.
 */
package app.storage.migration

import android.app.Application
import app.kv.LevelDbStorage
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

class GlobalPrefsDefinition : Function2<Scope, ParametersHolder, LevelDbStorage> {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): LevelDbStorage = LevelDbStorage(
        scope.get(Application::class),
        "global"
    )

    companion object {
        val instance = GlobalPrefsDefinition()
    }
}
