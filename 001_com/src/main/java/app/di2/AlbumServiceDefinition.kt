package app.di2

import android.app.Application
import androidx.work.WorkManager
import app.central.AccountManager
import app.di.ServiceKeys
import com.tencent.wehear.api.TrackApiService
import com.tencent.wehear.core.central.KvService
import com.tencent.wehear.service.AlbumService
import com.tencent.wehear.storage.PersonalDataBase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

/**
 * Koin definition for the album pages' AlbumService, in the login scope: its API is built on
 * sessionRetrofit, and its tables are the signed-in account's database.
 */
object AlbumServiceDefinition : Function2<Scope, ParametersHolder, AlbumService> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AlbumService {
        val retrofit = scope.get<Retrofit>(ServiceKeys.sessionRetrofit)
        val database = scope.get<PersonalDataBase>(ServiceKeys.loginScopeRoomDatabase)
        return AlbumService(scope.get<Application>(), scope.get<AccountManager>(), KvService(),
            retrofit.create(TrackApiService::class.java), database, database.albumPlayRecordDao(), database.albumDao(),
            database.syncKeyDao(), database.trackDao(), database.trackSTTUpsertDao(), scope.get<WorkManager>())
    }
}
