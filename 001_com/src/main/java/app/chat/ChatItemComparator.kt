package app.chat

import kotlin.comparisons.compareValues
import app.hear.store.ChatMsg

/**
 * Orders by the message's chatId. Null ids are handled by compareValues, but a null pair throws.
 */
internal class ChatItemComparator<T> : Comparator<Pair<ChatMsg, T>> {
    override fun compare(
        o1: Pair<ChatMsg, T>?,
        o2: Pair<ChatMsg, T>?,
    ) = compareValues(o1!!.first.chat_id, o2!!.first.chat_id)
}
