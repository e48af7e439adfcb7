/*
 * Maps player command strings to enum constants; each constant's value matches its own name.
 */
package com.tencent.wehear.reactnative

enum class WHPlayerCommand(val value: String) {
    play("play"), pause("pause"), resume("resume"), stop("stop"),
    prev("prev"), next("next"), seek("seek"), setTiming("setTiming"),
    setSpeed("setSpeed"), catalog("catalog"), subscribe("subscribe"),
    share("share"), intro("intro"), refBook("refBook"),
    jumpAlbum("jumpAlbum"), seekEnd("seekEnd"), updateTiming("updateTiming"),
    prepare("prepare"), checkStatus("checkStatus"),
    showMorePanel("showMorePanel"), syncSyvoDex("syncSyvoDex"),
    selectCatalog("selectCatalog"), download("download"), changeWavefilter("changeWavefilter"),
    lyrics("lyrics");

    companion object {
        /**
         * Exact, case-sensitive lookup: "seek" gives seek, while "Seek", an unknown string, a
         * blank string or null all give null.
         */
        fun of(value: String?): WHPlayerCommand? {
            if (value == null || value.isBlank()) {
                return null
            }

            return values().find {
                it.value == value
            }
        }
    }
}
