package app.storage.migration

import android.app.Application
import app.kv.LevelDbStorage
import org.koin.core.scope.Scope

/**
 * Each call builds a LevelDbStorage named "global" from the scope's Application.
 */
class GlobalPrefsDefinition : Function2<Scope, wq.a_2, LevelDbStorage> {
    override fun invoke(
        scope: Scope,
        it: wq.a_2
    ): LevelDbStorage = LevelDbStorage(
        scope.get(Application::class),
        "global"
    )

    companion object {
        val instance = GlobalPrefsDefinition()
    }
}
