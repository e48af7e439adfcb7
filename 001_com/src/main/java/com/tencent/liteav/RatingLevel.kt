package com.tencent.liteav

/** The rating choices of an album review, best first, with the score each is stored as. */
enum class RatingLevel(val score: Int) {
    GOOD(100),
    FAIR(60),
    POOR(20);

    companion object {
        /** The score of a rating level counted from 1 (1 is GOOD); null for any other level. */
        fun scoreOf(level: Int): Int? = values().getOrNull(level - 1)?.score
    }
}
