/*
 * Builds one MmkvStorageProvider on the first getService call, then returns that same instance as
 * PrefsProvider every time after.
 */
package app.storage.migration

import app.central.PrefsProvider
import storage.MmkvStorageProvider

/**
 * 服务持有者，持有服务实例的懒加载代理
 */
object LazyServiceHolder {
    private val serviceLazy: Lazy<PrefsProvider> = lazy { MmkvStorageProvider() }

    /** 使用懒代理获取服务 */
    fun getService(): PrefsProvider {
        return serviceLazy.value
    }
}
