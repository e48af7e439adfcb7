/*
 * Builds an AppCacheManageService for a Koin scope by resolving its eight constructor dependencies
 * from that scope and passing them in order. Each invoke looks them up again, and Koin throws if
 * any binding is missing.
 */
package app.di2

import android.content.Context
import app.storage.dao.SyncKeyDao
import app.storage.dao.TrackOfflineInfoDao
import app.storage.dao.TrackSTTDao
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.wehear.service.AlbumLocalService
import com.tencent.wehear.service.AppCacheManageService
import com.tencent.wehear.storage.PersonalDataBase
import app.di.ServiceKeys
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AppCacheManageDefinition : Function2<Scope, ParametersHolder, AppCacheManageService> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): AppCacheManageService {
        return AppCacheManageService(
            scope.get<Context>(),
            scope.get<PersonalDataBase>(ServiceKeys.loginScopeRoomDatabase),
            scope.get<TrackSTTDao>(),
            scope.get<TrackOfflineInfoDao>(),
            scope.get<AudioServiceConnection>(),
            scope.get<AlbumLocalService>(),
            scope.get<SyncKeyDao>(),
            scope.get<AudioOfflineManager>()
        )
    }
}
