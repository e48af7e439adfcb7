package metrics

import java.io.File
import java.io.FileFilter

/**
 * Device sizes looked up once per process for the device-info report; -1 means not looked up yet.
 */
object DeviceCache {
    @Volatile var cpuCoreCount: Int = -1
    @Volatile var totalMemory: Long = -1L
    @Volatile var totalDataSpace: Long = -1L
    @Volatile var totalSdcardSpace: Long = -1L
    @Volatile var batteryCapacity: Double = -1.0

    /** Matches the per-core entries of /sys/devices/system/cpu: cpu0, cpu1, ... */
    val cpuFilter = FileFilter { file -> file.name.matches(Regex("cpu[0-9]+")) }

    /**
     * Counts the cores in a kernel cpu list file such as "0-7" or "0,2-3"; 0 when the file
     * can't be read or holds nothing.
     */
    fun readCoreCount(path: String): Int {
        val text = try {
            File(path).readText().trim()
        } catch (e: Exception) {
            return 0
        }
        if (text.isEmpty()) return 0
        return text.split(',').sumOf { part ->
            val range = part.trim().split('-')
            if (range.size == 2) range[1].toInt() - range[0].toInt() + 1 else 1
        }
    }
}
