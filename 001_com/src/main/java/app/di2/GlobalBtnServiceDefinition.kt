/*
 * Koin definition that builds GlobalBtnService from the album, cache, room-scope and
 * audio-connection services, all found in the scope by type. It then registers the service as a
 * scope callback so that Koin tells it when the scope closes.
 */
package app.di2

import app.central.CacheService
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.module.voip.RoomScopeManager
import com.tencent.wehear.service.AlbumLocalService
import com.tencent.wehear.service.GlobalBtnService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GlobalBtnServiceDefinition :
    Function2<Scope, ParametersHolder, GlobalBtnService> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): GlobalBtnService = GlobalBtnService(
        scope.get(AlbumLocalService::class, null, null),
        scope.get(CacheService::class, null, null),
        scope.get(RoomScopeManager::class, null, null),
        scope.get(AudioServiceConnection::class, null, null),
    ).also { scope.registerCallback(it) }
}
