package app.di2

import central.AppContextHolder
import central.AppStatus
import central.ChannelProvider
import central.DeviceInfoProvider
import central.PushManager
import central.ReportManager
import app.di2.ServiceModuleConfig
import central.WXApiService
import com.tencent.wehear.core.rentavex.RTLogConfig
import com.tencent.wehear.module.version.AppVersionManager
import core.ConfigCenter
import feature.FeatureSwitch
import app.di.ServiceKeys
import org.koin.dsl.module
import ui.ThemeManager
import ui.ToastManager
import work.WorkScheduler

/**
 * Koin singles are created lazily on first lookup, not when this module loads. Declaration order
 * here does not decide creation order.
 */
val serviceModule = module {
    single<WorkScheduler>(definition = WorkSchedulerDefinition)
    single<ServiceModuleConfig>(definition = ServiceModuleConfigDefinition)
    single<DeviceInfoProvider>(definition = DeviceInfoProviderDefinition)
    single<AppContextHolder>(definition = AppContextHolderDefinition)
    single<AppVersionManager>(definition = AppVersionManagerDefinition)
    single<ConfigCenter>(definition = ConfigCenterDefinition)
    single<ChannelProvider>(definition = ChannelProviderDefinition)
    single<WXApiService>(definition = WxApiServiceDefinition)
    single<AppStatus>(definition = AppStatusDefinition)
    single<FeatureSwitch>(definition = FeatureSwitchDefinition)
    // This block and the later one share a scope name. Each adds its definitions to the same login
    // scope.
    scope(ServiceKeys.userLoginScopeName, LoginScopeServices)
    single<PushManager>(definition = PushManagerDefinition)
    single<RTLogConfig>(definition = RTLogConfigFactory)
    single<ReportManager>(definition = ReportManagerDefinition)
    single<ThemeManager>(definition = ThemeManagerDefinition)
    single<ToastManager>(definition = ToastManagerDefinition)
    scope(ServiceKeys.userLoginScopeName, LoginScopeHandlers)
}
