/*
 * Koin definition that assembles AudioOfflineManager from ten constructor arguments taken from the
 * calling scope, then registers the new manager as a callback of that same scope. Most lookups are
 * by type alone; the Room database and the key-value store use login-scope qualifiers, and the
 * logger uses ServiceKeys.common.
 */
package app.di2

import app.central.CacheService
import app.central.DynamicEntityStore
import app.central.Logger2
import androidx.room.RoomDatabase
import app.di.ServiceKeys
import app.storage.dao.SyncKeyDao
import app.storage.dao.TrackOfflineInfoDao
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.wehear.service.AlbumLocalService
import audio.player.AudioStorage
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AudioOfflineManagerDefinition :
    Function2<Scope, ParametersHolder, AudioOfflineManager> {
    override fun invoke(
        scope: Scope,
        parameter: ParametersHolder
    ): AudioOfflineManager {
        val appContext = scope.androidContext()
        val logger2 = scope.get<Logger2>(ServiceKeys.common)
        val albumLocalService =
            scope.get<AlbumLocalService>(null, null)
        val appDatabase = scope.get<RoomDatabase>(ServiceKeys.loginScopeRoomDatabase)
        val audioTrackOfflineInfoDao =
            scope.get<TrackOfflineInfoDao>(null, null)
        val cacheService = scope.get<CacheService>(null, null)
        val audioServiceConnection =
            scope.get<AudioServiceConnection>(
                null,
                null
            )
        val levelDb =
            scope.get<DynamicEntityStore>(ServiceKeys.loginScopeLeveDb)
        val syncKeyDao = scope.get<SyncKeyDao>(null, null)
        // Arguments are positional, so their order must match AudioOfflineManager's constructor
        // parameters.
        val instance = AudioOfflineManager(
            appContext,
            logger2,
            albumLocalService,
            appDatabase,
            audioTrackOfflineInfoDao,
            cacheService,
            audioServiceConnection,
            levelDb,
            syncKeyDao,
            scope.get<AudioStorage>(null, null)
        )
        // Koin calls the registered callback when this scope closes, so the manager is told when
        // the scope that owns it ends.
        scope.registerCallback(instance)
        return instance
    }
}
