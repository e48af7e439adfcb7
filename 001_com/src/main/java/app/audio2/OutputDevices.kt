package app.audio2

import android.app.Application
import android.media.AudioDeviceInfo
import android.media.AudioManager
import app.observer.KoinHolder

/**
 * Name of the device the audio goes out through (a headset, a speaker, a car), as the request
 * headers send it. Read from the AudioManager on first use and kept until set again.
 */
object OutputDevices {
    @Volatile
    private var deviceName: String? = null

    fun getDeviceName(): String {
        deviceName?.let { return it }
        val context: Application = KoinHolder.get().koin.get()
        val audioManager = context.getSystemService(AudioManager::class.java)
        val devices = audioManager?.getDevices(AudioManager.GET_DEVICES_OUTPUTS) ?: emptyArray()
        // An external device wins over the built-in speaker and earpiece.
        val device = devices.firstOrNull {
            it.type != AudioDeviceInfo.TYPE_BUILTIN_SPEAKER && it.type != AudioDeviceInfo.TYPE_BUILTIN_EARPIECE
        } ?: devices.firstOrNull()
        val name = device?.productName?.toString() ?: ""
        deviceName = name
        return name
    }

    fun setDeviceName(name: String) {
        deviceName = name
    }
}
