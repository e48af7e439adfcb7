/*
 * Koin definition that builds the AlbumLocalService, pulling all twelve of its dependencies from
 * the given scope and passing them in the constructor's order. Two lookups are qualified: the
 * DynamicEntityStore under loginScopeLeveDb and the RoomDatabase under loginScopeRoomDatabase.
 * Every other dependency is found by type alone, and any parameters passed to the definition are
 * ignored.
 */
package app.di2

import android.app.Application
import app.api.TrackApi
import app.central.AccountManager
import app.central.CacheService
import app.central.DynamicEntityStore
import com.tencent.wehear.service.AlbumLocalService
import app.storage.dao.AlbumPlayRecordDao
import app.storage.dao.SyncKeyDao
import app.storage.dao.TrackOfflineInfoDao
import app.storage.dao.TrackSTTDao
import app.storage.dao.TrackSTTUpsertDao
import androidx.room.RoomDatabase
import app.di.ServiceKeys
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import androidx.work.WorkManager

object AlbumLocalServiceDefinition : Function2<Scope, ParametersHolder, AlbumLocalService> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): AlbumLocalService {
        return AlbumLocalService(
            scope.get<Application>(Application::class, null, null),
            scope.get<AccountManager>(AccountManager::class, null, null),
            scope.get<DynamicEntityStore>(DynamicEntityStore::class, ServiceKeys.loginScopeLeveDb, null),
            scope.get<TrackApi>(TrackApi::class, null, null),
            scope.get<RoomDatabase>(RoomDatabase::class, ServiceKeys.loginScopeRoomDatabase, null),
            scope.get<AlbumPlayRecordDao>(AlbumPlayRecordDao::class, null, null),
            scope.get<SyncKeyDao>(SyncKeyDao::class, null, null),
            scope.get<TrackSTTDao>(TrackSTTDao::class, null, null),
            scope.get<TrackSTTUpsertDao>(TrackSTTUpsertDao::class, null, null),
            scope.get<WorkManager>(WorkManager::class, null, null),
            scope.get<CacheService>(CacheService::class, null, null),
            scope.get<TrackOfflineInfoDao>(TrackOfflineInfoDao::class, null, null),
        ).also {
            // Registering the new service as a callback of this scope lets Koin notify it when the
            // scope closes; without this step it would not learn that the scope has ended.
            scope.registerCallback(it) }
    }
}
