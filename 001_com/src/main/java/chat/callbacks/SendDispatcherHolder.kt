package chat.callbacks

import cache.RequestCache

/**
 * One shared RequestCache, so every sender removes drafts from the same instance.
 */
internal object SendDispatcherHolder {

    @JvmField val dispatcher: RequestCache<String> = RequestCache(15)

    /** The same cache under the name the comment layout saves drafts through. */
    val drafts: RequestCache<String> get() = dispatcher

    fun getDispatcher(): RequestCache<String> {
        return dispatcher
    }
}
