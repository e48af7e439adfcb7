package app.event

/**
 * Posted on the event bus each time a play request goes through (not held for a room).
 */
class PlayEvent
