/*
 * Koin factory that builds an AudioCacheService from the Application and AudioStorage resolved in
 * the current scope; each invocation constructs a new service, so sharing depends on how the
 * definition is registered.
 */
package app.di2

import android.app.Application
import kotlin.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import audio.player.AudioStorage
import app.service.coroutine.AudioCacheService

object LocalStorageProvider : Function2<Scope, ParametersHolder, AudioCacheService> {

  override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AudioCacheService {
    val application = scope.get<Application>()
    val audioStorage = scope.get<AudioStorage>()
    val service = AudioCacheService(application, audioStorage)
    return service
  }
}
