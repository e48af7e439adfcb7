/*
 * Provides an install id and a device id, both kept in the "wh_device_info" prefs and cached in
 * memory per instance. getDeviceId builds a real id only after reset() has allowed it, and until
 * then it returns getUserId(). A stored id whose version differs from _deviceId_ver is removed and
 * rebuilt. Both getters are synchronized on the instance.
 */
package app.service.coroutine

import android.app.Application
import app.central.AppLoggers
import app.central.IdentityProvider
import app.central.PrefsProvider
import device.DeviceIdUtils
import encoding.DeviceIdEncoder

class DeviceIdProvider(private val application: Application, private val kvService: PrefsProvider): IdentityProvider {
    /**
     * Set only after a successful lookup. Once set, the getters return it without reading prefs.
     */
    @Volatile
    private var _cacheDeviceId: String? = null

    @Volatile
    private var _cacheInstallId: String? = null

    /**
     * Bumping this value makes every stored deviceId be dropped. A missing "deviceIdVer" reads as
     * 0, so the first run always rebuilds the id.
     */
    private val _deviceId_ver = 1

    /**
     * Read once at construction, false by default. reset() is its only writer.
     */
    private var _canReadDeviceId: Boolean

    init {
        _canReadDeviceId = kvService.getNamedPrefs("wh_device_info")
            .getBoolean("canReadDeviceId", false)
    }

    override fun getUserId(): String = synchronized(this) {
        var value = _cacheInstallId
        if (value != null) {
            return value
        }

        val kv = kvService.getNamedPrefs("wh_device_info")

        value = kv.getString("installId", null)
        // A blank stored id is regenerated and saved with apply(), which writes asynchronously.
        if (value == null || value.isBlank()) {
            value = DeviceIdUtils.generateInstallId(application)
            kvService.editPrefsByName("wh_device_info")
                .putString("installId", value).apply()
        }

        _cacheInstallId = value
        return value!!
    }

    override fun reset() {
        _canReadDeviceId = true
        // Uses commit(), which persists the flag before returning. Cached ids are not cleared.
        kvService.editPrefsByName("wh_device_info").putBoolean("canReadDeviceId", true).commit()
    }

    fun injectXiaomiPushAndroidId() {
        try {
            val androidId = DeviceIdUtils.getAndroidId(application)
            // Any failure in this reflective lookup or write is logged and swallowed, so
            // getDeviceId never fails because of it.
            val field = Class.forName("com.xiaomi.push.i").getDeclaredField("b")
            field.isAccessible = true
            field.set(null, androidId)
        } catch (exception: Exception) {
            AppLoggers.getDefaultLogger()
                .error("DeviceServiceImpl", "reflectXiaomiPushForAndroidId error=$exception", exception)
        }
    }

    override fun getDeviceId(): String = synchronized(this) {
        var value = _cacheDeviceId
        if (value != null) {
            return value
        }

        val kv = kvService.getNamedPrefs("wh_device_info")

        val ver = kv.getInt("deviceIdVer", 0)
        if (ver != _deviceId_ver) {
            kvService.editPrefsByName("wh_device_info").putInt("deviceIdVer", _deviceId_ver).remove("deviceId").apply()
            value = null
        } else {
            value = kv.getString("deviceId", null)
        }

        if (value == null || value.isBlank()) {
            if (!_canReadDeviceId) {
                // This fallback returns before _cacheDeviceId is set, so a call after reset() can
                // still generate a real id.
                return getUserId()
            }

            value = DeviceIdUtils.getDeviceFingerprint(application)
            value = DeviceIdUtils.generateDeviceIdV2(application, value)
            // A null result from encode aborts with a RuntimeException, and nothing is saved or
            // cached.
            value = DeviceIdEncoder.encode(value) ?: throw RuntimeException("生成 DeviceId 失败！！！")
            kvService.editPrefsByName("wh_device_info").putString("deviceId", value).apply()
        }

        // Reached only when the cache was empty, so a successful run does this once per instance.
        injectXiaomiPushAndroidId()

        _cacheDeviceId = value
        return value
    }
}
