/*
 * Creates a RoomScopeManager from the scope's Context plus a second dependency whose type Koin
 * infers from the constructor.
 */
package app.di2

import android.content.Context
import com.tencent.wehear.module.voip.RoomScopeManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RoomScopeManagerDefinition : Function2<Scope, ParametersHolder, RoomScopeManager> {
    override fun invoke(scope: Scope, params: ParametersHolder): RoomScopeManager {
        return RoomScopeManager(scope.get<Context>(), scope.get())
    }
}
