/*
 * Events passed to post are sent from new coroutines into a rendezvous channel, which one consumer
 * coroutine started in init reads. Without EventSubscriber or with backPressureDrop set, a newer
 * event cancels the handling of an older one. Otherwise each event runs in its own coroutine on
 * the dispatcher. handleEvent passes exceptions to onError when it is given.
 */
package app.bus

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class EventDispatcher2<T> (
    private val eventClass: Class<T>,
    private val coroutineScope: CoroutineScope,
    private val eventDispatcher: CoroutineDispatcher,
    private val onNext: suspend (T) -> Unit,
    private val onError: ((Throwable) -> Unit)?
) {
    /**
     * Rendezvous channel: send suspends until the consumer takes the event, which is why post
     * sends from a launched coroutine.
     */
    internal val channel = Channel<T>()

    init {
        coroutineScope.launch {
            val subscriber = eventClass.getAnnotation(EventSubscriber::class.java)
            if (subscriber == null || subscriber.backPressureDrop) {
                channel.consumeAsFlow()
                    .collectLatest {
                        withContext(eventDispatcher) {
                            handleEvent(it)
                        }
                    }
            } else {
                // consume cancels the channel once the loop ends or fails.
                channel.consume {
                    channel.iterator().let { iterator ->
                    while (iterator.hasNext()) {
                        val event = iterator.next()
                        // Reading does not wait for handlers, so handlers may run at the same time
                        // and finish in any order.
                        coroutineScope.launch(eventDispatcher) {
                            handleEvent(event)
                        }
                    }
                    }
                }
            }
        }
    }

    private suspend fun handleEvent(event: T) {
        if (onError != null) {
            try {
                onNext(event)
            } catch (e: Exception) {
                onError(e)
            }
        } else {
            onNext(event)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun post(event: Any?) {
        // The channel can still close after this check, so the send below also catches
        // ClosedSendChannelException.
        if (!channel.isClosedForSend) {
            coroutineScope.launch {
                try {
                    channel.send(event as T)
                } catch (e: ClosedSendChannelException) {
                    println("Channel is closed for post")
                }
            }
        } else {
            println("Channel is closed for post")
        }
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventDispatcher2<*>) return false

        if (eventClass != other.eventClass) return false
        if (coroutineScope != other.coroutineScope) return false
        if (eventDispatcher != other.eventDispatcher) return false
        // Lambdas usually compare by identity here, so only the same function instances make two
        // dispatchers equal.
        if (onNext != other.onNext) return false
        if (onError != other.onError) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventClass.hashCode()
        result = 31 * result + coroutineScope.hashCode()
        result = 31 * result + eventDispatcher.hashCode()
        result = 31 * result + onNext.hashCode()
        result = 31 * result + (onError?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EventDispatcher(eventClass=$eventClass, coroutineScope=$coroutineScope, eventDispatcher=$eventDispatcher, onNext=$onNext, onError=$onError)"
    }

}
