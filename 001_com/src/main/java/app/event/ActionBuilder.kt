package app.event

/**
 * An event received in a voice room; execute applies it to the room of the calling coroutine and
 * returns whether it was handled.
 */
abstract class ActionBuilder {
    abstract suspend fun execute(): Boolean
}
