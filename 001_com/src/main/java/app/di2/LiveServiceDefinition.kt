package app.di2

import app.di.ServiceKeys
import com.tencent.wehear.api.LiveApi
import com.tencent.wehear.api.RecommendApi
import com.tencent.wehear.core.central.KvService
import com.tencent.wehear.service.LiveService
import com.tencent.wehear.storage.PersonalDataBase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

/**
 * Koin definition for LiveService, in the login scope: its APIs are built on sessionRetrofit, and its
 * tables are the signed-in account's database.
 */
object LiveServiceDefinition : Function2<Scope, ParametersHolder, LiveService> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): LiveService {
        val retrofit = scope.get<Retrofit>(ServiceKeys.sessionRetrofit)
        val database = scope.get<PersonalDataBase>(ServiceKeys.loginScopeRoomDatabase)
        return LiveService(retrofit.create(RecommendApi::class.java), KvService(), retrofit.create(LiveApi::class.java),
            database, database.albumDao(), database.trackDao())
    }
}
