package chat.callbacks

import cache.RequestCache

/**
 * One shared RequestCache, so every sender removes drafts from the same instance.
 */
internal object SendDispatcherHolder {

    private val dispatcher: RequestCache = RequestCache(15)

    fun getDispatcher(): RequestCache {
        return dispatcher
    }
}
