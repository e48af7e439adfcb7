package app.storage.dao

/**
 * Posted on the event bus after play records are saved, so cache tasks look at them again.
 */
class CacheTaskEvent
