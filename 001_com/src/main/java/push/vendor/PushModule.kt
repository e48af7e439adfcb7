/*
 * Registers push dependencies into a Koin module when invoked with that module. Storage,
 * reporting, message handling and the SDK initializer are app-wide singletons built by the
 * definition objects. The token API is scoped, so it can only be resolved from a scope created
 * under the login scope name.
 */
package push.vendor

import app.central.SdkInitializer
import app.di.ServiceKeys
import com.tencent.wehear.push.PushMsgHandler
import com.tencent.wehear.push.PushReport
import com.tencent.wehear.push.GapManager
import com.tencent.wehear.core.central.WakeupRecorder
import org.koin.core.module.Module

/**
 * 推送相关依赖注册
 */
object PushModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        // 1) SdkInitializer <- PushServiceImpl
        module.single<SdkInitializer>(definition = PushServiceDefinition)

        // 2) PushReport
        module.single<PushReport>(definition = PushReportDefinition)

        // 3) PushMsgHandler
        module.single<PushMsgHandler>(definition = PushMsgHandlerDefinition)

        // 4) PushStorage
        module.single<PushStorage>(definition = PushStorageDefinition)

        // 5) GapManager and WakeupRecorder, used by the gap wakeup receiver and start worker
        module.single<GapManager> { GapManager() }
        // get() resolves this constructor's argument from the same Koin container, so that
        // dependency must be registered too.
        module.single<WakeupRecorder> { WakeupRecorder(get()) }

        // The API is declared per scope instance rather than as a singleton; resolving it from the
        // root container fails.
        module.scope(ServiceKeys.userLoginScopeName, PushTokenApiScopeDefinition)
    }
}
