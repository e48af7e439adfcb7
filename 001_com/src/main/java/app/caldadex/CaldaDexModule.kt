/*
 * Koin module that registers CaldaDexService as a singleton built from three injected
 * dependencies, and BusApi created from the report-keyed Retrofit.
 */
package app.caldadex

import app.central.BusApi
import app.central.CaldaDexService
import app.di.ServiceKeys
import org.koin.dsl.module
import retrofit2.Retrofit

object CaldaDexModule {

    // 极简 Service 绑定
    val instance = module {
        single<CaldaDexService> {
            CaldaDexServiceImpl(get(), get(), get())
        }

        single<BusApi> {
            get<Retrofit>(ServiceKeys.reportRetrofit).create(BusApi::class.java)
        }
    }
}
