/*
 * Koin module registering a singleton Retrofit named deployRetrofitName, built by
 * RetrofitBuilderWithConverterProvider, and a singleton UpgradeApi created from that same named
 * Retrofit.
 */
package app.di2

import app.di.ServiceKeys
import net.ralterix.UpgradeApi
import org.koin.dsl.module
import retrofit2.Retrofit

object ServiceModules {
    val module = module {
        single<Retrofit>(ServiceKeys.deployRetrofitName, definition = RetrofitBuilderWithConverterProvider)
        single<UpgradeApi> {
            get<Retrofit>(ServiceKeys.deployRetrofitName).create(UpgradeApi::class.java)
        }
    }
}
