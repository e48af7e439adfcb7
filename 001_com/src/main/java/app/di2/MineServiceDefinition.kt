package app.di2

import androidx.room.RoomDatabase as AppDatabase
import app.api.MineApi
import app.central.AccountManager
import app.central.DynamicEntityStore
import app.central.IdentityProvider
import app.central.MemberRepository
import app.central.PlaybackControl
import app.central.TeensModeController
import app.di.ServiceKeys
import app.service.coroutine.TrackCacheManager
import app.storage.dao.AlbumPlayRecordDao
import app.storage.dao.PersonalDataDao
import app.storage.dao.SyncKeyDao
import app.storage.dao.TrackSTTDao
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.module.voip.RoomScopeManager
import com.tencent.wehear.service.AlbumLocalService
import com.tencent.wehear.service.AppCacheManageService
import com.tencent.wehear.service.GlobalBtnService
import com.tencent.wehear.service.MineService
import com.tencent.wehear.service.RedPointService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds MineService from nineteen scope dependencies. The entity store and the Room database use
 * the login-scope qualifiers instead of unqualified instances.
 */
object MineServiceDefinition : (Scope, ParametersHolder) -> MineService {
    override fun invoke(scope: Scope, params: ParametersHolder): MineService {
        val mineService = MineService(
            repository = scope.get(DynamicEntityStore::class, ServiceKeys.loginScopeLeveDb),
            memberRepository = scope.get(MemberRepository::class),
            identityProvider = scope.get(IdentityProvider::class),
            albumLocalService = scope.get(AlbumLocalService::class),
            appDatabase = scope.get(AppDatabase::class, ServiceKeys.loginScopeRoomDatabase),
            personalDataDao = scope.get(PersonalDataDao::class),
            userApi = scope.get(MineApi::class),
            audioServiceConnection = scope.get(AudioServiceConnection::class),
            audioPlayRecordDao = scope.get(AlbumPlayRecordDao::class),
            trackSTTDao = scope.get(TrackSTTDao::class),
            syncKeyDao = scope.get(SyncKeyDao::class),
            redPointService = scope.get(RedPointService::class),
            accountManager = scope.get(AccountManager::class),
            appCacheManageService = scope.get(AppCacheManageService::class),
            playbackControl = scope.get(PlaybackControl::class),
            globalBtnService = scope.get(GlobalBtnService::class),
            roomScopeManager = scope.get(RoomScopeManager::class),
            trackCacheManager = scope.get(TrackCacheManager::class),
            teensModeController = scope.get(TeensModeController::class),
        )
        // MineService is registered as a ScopeCallback, so this scope notifies it when it closes.
        // Registration happens before the instance is returned, so every caller gets one the scope
        // tracks.
        scope.registerCallback(mineService)
        return mineService
    }
}
