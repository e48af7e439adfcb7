/*
 * Holds two fixed lists of PlaybackConfig voice presets and joins them into allVoices. It resolves
 * a name by comparing it with each entry's title, in list order. Any name that matches no title
 * gets the first alternate preset as the fallback.
 */
package app.audio

import com.tencent.wehear.R

/**
 * 音色预设目录，可按名称查找，找不到时回退到默认音色。
 */
object VoiceCatalog {

    /**
     * Every preset here and in altPresetVoices uses the same string for title and backingName, so
     * a lookup by title also matches the backing name.
     */
    val presetVoices = listOf(
        PlaybackConfig(
            icon = R.mipmap.icon_z,
            title = "newsman",
            backingTitle = "正",
            backingName = "newsman",
            rate = 2f,
        ),
        PlaybackConfig(
            icon = R.mipmap.icon_y,
            title = "male0",
            backingTitle = "阳",
            backingName = "male0",
            rate = 3f,
        ),
        PlaybackConfig(
            icon = R.mipmap.icon_q,
            title = "db3",
            backingTitle = "轻",
            backingName = "db3",
            rate = 2f,
        ),
    )

    val altPresetVoices = listOf(
        PlaybackConfig(
            icon = R.mipmap.icon_r,
            title = "femalen",
            backingTitle = "柔",
            backingName = "femalen",
            rate = 7f,
        ),
        PlaybackConfig(
            icon = R.mipmap.icon_n,
            title = "db1",
            backingTitle = "暖",
            backingName = "db1",
            rate = 1.6f,
        ),
        PlaybackConfig(
            icon = R.mipmap.icon_j,
            title = "kefu2",
            backingTitle = "静",
            backingName = "kefu2",
            rate = 4f,
        ),
        PlaybackConfig(
            icon = R.mipmap.icon_l,
            title = "db7",
            backingTitle = "灵",
            backingName = "db7",
            rate = 2f,
        ),
    )

    /**
     * The order is presetVoices first, then altPresetVoices. Since findVoice takes the first
     * match, a title repeated across both lists would resolve to the presetVoices entry.
     */
    val allVoices: List<PlaybackConfig> = presetVoices + altPresetVoices

    /**
     * The default is the femalen entry, and first() cannot throw on this literal list. For
     * example, findVoice("db1") returns the db1 entry, while findVoice("unknown") falls back to
     * femalen.
     */
    val defaultVoice: PlaybackConfig = altPresetVoices.first()

    /** 按 title 查找预设音色，找不到则回退到默认 */
    fun findVoice(name: String): PlaybackConfig =
        allVoices.find { it.title == name } ?: defaultVoice
}
