package app.di2

import androidx.work.WorkManager
import app.central.MemberRepository
import app.di.ServiceKeys
import com.tencent.wehear.api.SubscribeApi
import com.tencent.wehear.api.TrackApiService
import com.tencent.wehear.service.RedPointService
import com.tencent.wehear.service.SubscribeService
import com.tencent.wehear.storage.PersonalDataBase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

/**
 * Koin definition for SubscribeService, in the login scope: its APIs are built on sessionRetrofit,
 * and its tables are the signed-in account's database.
 */
object SubscribeServiceDefinition : Function2<Scope, ParametersHolder, SubscribeService> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SubscribeService {
        val retrofit = scope.get<Retrofit>(ServiceKeys.sessionRetrofit)
        val database = scope.get<PersonalDataBase>(ServiceKeys.loginScopeRoomDatabase)
        return SubscribeService(retrofit.create(SubscribeApi::class.java), retrofit.create(TrackApiService::class.java),
            database, database.syncKeyDao(), database.subscribeDao(), database.albumDao(), database.trackDao(),
            scope.get<WorkManager>(), scope.get<MemberRepository>(), scope.get<RedPointService>())
    }
}
