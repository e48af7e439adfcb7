package app.di2

import app.central.SdkInitializer
import app.central.FlagUpdater
import com.tencent.wehear.module.voip.RoomScopeManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LogoutHandlerListDefinition : Function2<Scope, ParametersHolder, List<*>> {
    override fun invoke(
        scope: Scope,
        holder: ParametersHolder,
    ): List<*> {
        // List order is preserved. LogoutHandler gets the scope so its own dependencies are looked
        // up later. The middle entry is the push service (bound as SdkInitializer), whose
        // applyFlags clears notifications and unbinds the vendor push token.
        return listOf<FlagUpdater>(
            scope.get<RoomScopeManager>(),
            scope.get<SdkInitializer>(),
            LogoutHandler(scope),
        )
    }
}
