/*
 * Koin module with one singleton TinkerManager; get() resolves all seven of its constructor
 * arguments by type alone, so each type needs an unqualified definition that Koin can reach.
 */
package app.di2

import com.tencent.wehear.module.tinker.TinkerManager
import org.koin.dsl.module

object TinkerModule {
    val module = module {
        single {
            TinkerManager(
                applicationLike = get(),
                singleKVService = get(),
                deployApi = get(),
                appStatus = get(),
                audioServiceConnection = get(),
                authService = get(),
                workManager = get()
            )
        }
    }
}
