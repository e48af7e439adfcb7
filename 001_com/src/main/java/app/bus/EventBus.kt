/*
 * Delivers events to subscribers registered for the event's exact runtime class, each wrapped in
 * an EventDispatcher2 built with the caller's chosen dispatcher and this object's scope.
 * Subscriber ids are reused from freed ones before the counter advances. For sticky
 * EventSubscriber classes the latest event is kept and replayed to new subscribers. Subscribe and
 * dispatch lock the same Class object, so adding a subscriber and replaying its sticky event never
 * overlap delivery of that class's events.
 */
package app.bus

import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object EventBus {

    /** The bus itself, for callers that reach it as EventBus.instance. */
    val instance: EventBus get() = this

    /**
     * Passes T's class through to the full subscribe; this shortcut leaves onError null.
     */
    inline fun <reified T> subscribe(
        eventDispatcher: CoroutineDispatcher = Dispatchers.Main,
        noinline onNext: suspend (T) -> Unit
    ): Long = subscribe(eventDispatcher, T::class.java, onNext)

    inline fun <reified T> unregister(subscriberId: Long) = unregister(T::class.java, subscriberId)

    private val job = SupervisorJob()
    /**
     * The SupervisorJob keeps one failed delayed post from cancelling the scope and the posts
     * after it.
     */
    private val scope = CoroutineScope(Dispatchers.Default + job)
    private val subscribers = ConcurrentHashMap<Class<*>, ConcurrentHashMap<Long, EventDispatcher2<*>>>()
    private val stickyEvents = ConcurrentHashMap<Class<*>, Any>()
    private val idCounter = AtomicLong(0)

    /**
     * A plain LinkedList, so every access locks on it; push and poll both use the head, so the
     * most recently freed id is reused first (free 3 then 5, and the next subscribe gets 5).
     */
    private val freeIds = LinkedList<Long>() // 空闲的有效 id

    /**
     * 注册事件订阅者
     *
     * @param T 事件类型
     * @param eventClass 事件类类型
     * @param eventDispatcher 事件在哪个线程分发
     * @param onNext 事件处理
     * @param onError 事件处理异常
     *
     * @return 订阅者id
     */
    fun <T> subscribe(
        eventDispatcher: CoroutineDispatcher = Dispatchers.Main,
        eventClass: Class<T>,
        onNext: suspend (T) -> Unit,
        onError: ((Throwable) -> Unit)? = null
    ): Long {
        var eClass = eventClass
        val firstComeToDispatch = if (subscribers.containsKey(eClass)) {
            subscribers[eClass]!!
        } else {
            val holder = ConcurrentHashMap<Long, EventDispatcher2<*>>()
            subscribers.putIfAbsent(eClass, holder) ?: holder
        }

        val id =  synchronized(freeIds) { freeIds.poll() } ?: idCounter.getAndIncrement()
        val dispatcher = EventDispatcher2(
            eClass,
            scope,
            eventDispatcher,
            onNext,
            onError
        )
        synchronized(eClass) {
            firstComeToDispatch[id] = dispatcher
            // 处理粘性事件
            val subscriber = eClass.getAnnotation(EventSubscriber::class.java)
            if (subscriber?.sticky == true) {
                stickyEvents[eClass]?.let { dispatcher.post(it) }
            }
        }
        return id
    }

    /**
     * 发送一个事件
     *
     * @param event
     * @param delay 延迟发送
     */
    fun post(event: Any, delay: Long = 0) {
        // A zero or negative delay dispatches on the calling thread; a positive one dispatches
        // later from the Default scope.
        if (delay > 0) {
            scope.launch {
                delay(delay)
                dispatch(event)
            }
        } else {
            dispatch(event)
        }
    }

    /**
     * 立即把事件分发给当前订阅者
     */
    fun dispatch(event: Any) {
        // With no holder the loop is skipped, but a sticky event is still recorded, so a later
        // subscriber receives it.
        val dispatchers = subscribers[event.javaClass]
        synchronized(event.javaClass) {
            dispatchers?.values?.forEach { it.post(event) }
            // 记录粘性事件
            val subscriber = event.javaClass.getAnnotation(EventSubscriber::class.java)
            if (subscriber?.sticky == true) {
                stickyEvents[event.javaClass] = event
            }
        }
    }

    fun <T> unregisterAll(eventClass: Class<T>) {
        val dispatcherHolder = subscribers[eventClass] ?: return
        for ((k, v) in dispatcherHolder.entries) {
            // remove(k, v) fails if the entry was already removed, so each id is pushed back only
            // once.
            if (!dispatcherHolder.remove(k, v)) continue
            v.channel.close(null)
            synchronized(freeIds) {
                freeIds.push(k)
            }
        }
    }

    fun <T> unregister(eventClass: Class<T>, subscriberId: Long) {
        val dispatcherHolder = subscribers[eventClass] ?: return
        val dispatcher = dispatcherHolder.remove(subscriberId)
        if (dispatcher != null) {
            dispatcher.channel.close(null)
            synchronized(freeIds) {
                freeIds.push(subscriberId)
            }
        }
    }
}
