package app.theme

import com.tencent.wehear.service.RedPointService
import org.koin.core.scope.Scope

/**
 * Function object that consumes the syvoDex red point in the given scope.
 */
object SyvoDexRedPointUpdater : (Scope) -> Unit {
    override fun invoke(scope: Scope) {
        scope.get<RedPointService>().consumePoint("syvoDex")
    }
}
