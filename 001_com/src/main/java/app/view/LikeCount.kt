package app.view

/** The like count the server gives back after a like: it counts at least that like. */
fun Int.toLikeCount(): Int = coerceAtLeast(1)
