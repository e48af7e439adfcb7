package app.di2

import components.ContextService as AppContextHolder
import app.central.PermissionGate as AppStatus
import app.central.ChannelIdSource as ChannelProvider
import app.central.IdentityProvider as DeviceInfoProvider
import app.service.coroutine.AudioCache as PushManager
import app.central.RtlLogSink as ReportManager
import app.central.AppConfig as ServiceModuleConfig
import app.central.WxLoginApi as WXApiService
import com.tencent.wehear.core.rentavex.RTLogConfig
import com.tencent.wehear.module.version.AppVersionManager
import app.central.RtlLoggerApi as ConfigCenter
import app.audio2.AudioFocusHelper as FeatureSwitch
import app.di.ServiceKeys
import org.koin.dsl.module
import app.service.coroutine.AudioCacheService as ThemeManager
import app.central.PlaybackControl as ToastManager
import androidx.work.WorkManager

/**
 * Koin singles are created lazily on first lookup, not when this module loads. Declaration order
 * here does not decide creation order.
 */
val serviceModule = module {
    single<WorkManager>(definition = WorkManagerInitializer.instance)
    single<ServiceModuleConfig>(definition = BuildInfoFactory)
    single<DeviceInfoProvider>(definition = AudioPlaybackServiceDefinition)
    single<AppContextHolder>(definition = ContextServiceFactory.instance)
    single<AppVersionManager>(definition = AppVersionManagerDefinition)
    single<ConfigCenter>(definition = RentaVexApiProvider)
    single<ChannelProvider>(definition = LocalSessionRepositoryDefinition)
    single<WXApiService>(definition = WxApiServiceDefinition)
    single<AppStatus>(definition = AppStatusDefinition)
    single<FeatureSwitch>(definition = CacheServiceFactory)
    // This block and the later one share a scope name. Each adds its definitions to the same login
    // scope.
    scope(ServiceKeys.userLoginScopeName, LoginScopeServices)
    single<PushManager>(definition = ContentRepositoryProvider)
    single<RTLogConfig>(definition = RTLogConfigFactory)
    single<ReportManager>(definition = RentaVexServiceFactory)
    single<ThemeManager>(definition = LocalStorageProvider)
    single<ToastManager>(definition = AudioFocusHelperDefinition)
    scope(ServiceKeys.userLoginScopeName, LoginScopeHandlers)
}
