package common

/**
 * A holder that a listener built before its value exists reads when it runs: the offset helper of
 * an editor (app.album2.ActionDispatchListener, LayoutChangeListener) or a lyrics node
 * (app.album2.LyricsRunnable).
 */
class InsetsOffsetHelper<T>(@JvmField var value: T? = null)
