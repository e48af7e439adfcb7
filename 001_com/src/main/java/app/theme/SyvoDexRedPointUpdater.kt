package app.theme

import com.tencent.wehear.service.RedPointService
import org.koin.core.scope.Scope as KoinScope

/**
 * Function object that consumes the syvoDex red point in the given scope.
 */
object SyvoDexRedPointUpdater : (KoinScope) -> Unit {
    override fun invoke(scope: KoinScope) {
        scope.get<RedPointService>().consumePoint("syvoDex")
    }
}
