package app.util

/**
 * The like count of something the current user has liked: never below 1, since that like counts.
 */
fun Int.adjustForLike(): Int = coerceAtLeast(1)
