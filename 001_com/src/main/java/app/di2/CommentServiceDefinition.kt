package app.di2

import androidx.work.WorkManager
import app.di.ServiceKeys
import com.tencent.wehear.api.TrackApiService
import com.tencent.wehear.core.central.KvService
import com.tencent.wehear.service.CommentService
import com.tencent.wehear.storage.PersonalDataBase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

/**
 * Koin definition for CommentService, in the login scope: its API is built on sessionRetrofit, and its
 * tables are the signed-in account's database.
 */
object CommentServiceDefinition : Function2<Scope, ParametersHolder, CommentService> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CommentService {
        val retrofit = scope.get<Retrofit>(ServiceKeys.sessionRetrofit)
        val database = scope.get<PersonalDataBase>(ServiceKeys.loginScopeRoomDatabase)
        return CommentService(retrofit.create(TrackApiService::class.java), database.albumDao(), database.trackDao(),
            database, database.syncKeyDao(), scope.get<WorkManager>(), KvService())
    }
}
