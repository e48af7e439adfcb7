/*
 * Resolves AlbumLocalService from the held Koin scope each time it is invoked, with no qualifier
 * and no parameters in the lookup.
 */
package album.download

import com.tencent.wehear.service.AlbumLocalService
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class AlbumLocalServiceLazy(val scope: Scope, qualifier: Qualifier?, parameters: ParametersDefinition?) : Lambda<AlbumLocalService>(0), Function0<AlbumLocalService> {
    override fun invoke(): AlbumLocalService = scope.get(AlbumLocalService::class, null, null)
}
