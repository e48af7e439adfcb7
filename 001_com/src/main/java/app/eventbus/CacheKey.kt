package app.eventbus

/** An event an [EventChannel] carries; its string form is what the channel logs. */
interface CacheKey
