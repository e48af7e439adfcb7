/*
 * Builds a TrackCacheManager from the AlbumLocalService, CacheService and AudioServiceConnection
 * found unqualified in the resolving scope. Koin throws if any of the three is missing, and each
 * call returns a new manager; whether it is shared depends on how the definition is registered.
 */
package app.di2

import app.service.coroutine.TrackCacheManager
import app.central.CacheService
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.service.AlbumLocalService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AlbumProgressFactory :
    Function2<
        Scope,
        ParametersHolder,
        TrackCacheManager
    > {
    override fun invoke(
        scopeInstance: Scope,
        params: ParametersHolder
    ): TrackCacheManager {
        return TrackCacheManager(
            albumLocalService=scopeInstance.get<AlbumLocalService>(qualifier=null, parameters=null),
            cacheService=scopeInstance.get<CacheService>(qualifier=null, parameters=null),
            audioServiceConnection=scopeInstance.get<AudioServiceConnection>(qualifier=null, parameters=null)
        )
    }
}
