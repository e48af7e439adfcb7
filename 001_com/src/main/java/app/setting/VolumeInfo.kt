package app.setting

/** 音量信息数据类 */
data class VolumeInfo(
    val ringerMode: Int,
    val maxVolume: Int,
    val currentVolume: Int
)
