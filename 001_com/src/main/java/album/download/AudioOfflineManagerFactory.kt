/*
 * Resolves AudioOfflineManager from the held Koin scope whenever it is invoked, using a lookup
 * with no qualifier and no parameters.
 */
package album.download

import com.tencent.wehear.module.offline.AudioOfflineManager
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class AudioOfflineManagerFactory(val scope: Scope, qualifier: Qualifier?, parameters: ParametersDefinition?) : Lambda<AudioOfflineManager>(0), Function0<AudioOfflineManager> {
    override fun invoke(): AudioOfflineManager = scope.get(AudioOfflineManager::class, null, null)
}
