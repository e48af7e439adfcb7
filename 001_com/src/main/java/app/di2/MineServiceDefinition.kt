/*
 * Assembles MineService from nineteen dependencies taken from the resolving scope, and ties the
 * service to that scope's life. Two of them, the DynamicEntityStore and the RoomDatabase, are
 * looked up by login-scope qualifiers, so those bindings must be reachable from the scope or
 * resolution throws; the rest are found by type alone. After construction the service is
 * registered as a scope callback, so Koin calls it when that scope closes.
 */
package app.di2

import androidx.room.RoomDatabase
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
import app.storage.dao.TtsBagDao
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

object MineServiceDefinition : (Scope, ParametersHolder) -> MineService {
    override fun invoke(scope: Scope, params: ParametersHolder): MineService {
        // The arguments are positional and must follow MineService's constructor order. The
        // database is requested by its base type RoomDatabase under the login-scope key, so
        // whatever concrete database is bound there is passed in.
        val mineService = MineService(
            scope.get(DynamicEntityStore::class, ServiceKeys.loginScopeLeveDb),
            scope.get(MemberRepository::class),
            scope.get(IdentityProvider::class),
            scope.get(AlbumLocalService::class),
            scope.get(RoomDatabase::class, ServiceKeys.loginScopeRoomDatabase),
            scope.get(TtsBagDao::class),
            scope.get(MineApi::class),
            scope.get(AudioServiceConnection::class),
            scope.get(AlbumPlayRecordDao::class),
            scope.get(TrackSTTDao::class),
            scope.get(SyncKeyDao::class),
            scope.get(RedPointService::class),
            scope.get(AccountManager::class),
            scope.get(AppCacheManageService::class),
            scope.get(PlaybackControl::class),
            scope.get(GlobalBtnService::class),
            scope.get(RoomScopeManager::class),
            scope.get(TrackCacheManager::class),
            scope.get(TeensModeController::class),
        )
        // Each invocation that creates a new MineService registers one more callback on the same
        // scope.
        scope.registerCallback(mineService)
        return mineService
    }
}
