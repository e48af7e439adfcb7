/*
 * Declares the app-wide service singletons. Koin creates each one on first request and shares it
 * afterwards. The module also adds two sets of login-scope definitions. Several singletons are
 * registered under an interface type rather than their own class, so consumers must look them up
 * by that type; for example, the AppStatusImpl built by AppStatusDefinition is found as
 * PermissionGate.
 */
package app.di2

import components.ContextService
import app.central.PermissionGate
import app.central.ChannelIdSource
import app.central.IdentityProvider
import app.service.coroutine.AudioCache
import app.central.RtlLogSink
import app.central.AppConfig
import app.central.WxLoginApi
import com.tencent.wehear.core.rentavex.RTLogConfig
import com.tencent.wehear.module.version.AppVersionManager
import app.central.RtlLoggerApi
import app.audio2.AudioFocusHelper
import app.di.ServiceKeys
import org.koin.dsl.module
import app.service.coroutine.AudioCacheService
import app.central.PlaybackControl
import androidx.work.WorkManager

val serviceModule = module {
    single<WorkManager>(definition = WorkManagerInitializer.instance)
    single<AppConfig>(definition = BuildInfoFactory)
    single<IdentityProvider>(definition = AudioPlaybackServiceDefinition)
    single<ContextService>(definition = ContextServiceFactory.instance)
    single<AppVersionManager>(definition = AppVersionManagerDefinition)
    single<RtlLoggerApi>(definition = RentaVexApiProvider)
    single<ChannelIdSource>(definition = LocalSessionRepositoryDefinition)
    single<WxLoginApi>(definition = WxApiServiceDefinition)
    single<PermissionGate>(definition = AppStatusDefinition)
    single<AudioFocusHelper>(definition = CacheServiceFactory)
    // These two scope blocks and the one in dataModules use the same scope name, so all their
    // definitions join that one login scope and can be resolved only from it.
    scope(ServiceKeys.userLoginScopeName, LoginScopeServices)
    single<AudioCache>(definition = ContentRepositoryProvider)
    single<RTLogConfig>(definition = RTLogConfigFactory)
    single<RtlLogSink>(definition = RentaVexServiceFactory)
    single<AudioCacheService>(definition = LocalStorageProvider)
    single<PlaybackControl>(definition = AudioFocusHelperDefinition)
    scope(ServiceKeys.userLoginScopeName, LoginScopeHandlers)
}
