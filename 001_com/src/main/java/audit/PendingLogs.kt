package audit

import kotlinx.atomicfu.AtomicRef
import kotlinx.atomicfu.atomic

/**
 * Lock-free stack of the messages logged while an audit runs, newest first. Holds at most
 * [capacity] entries; a push past that drops the oldest.
 */
class PendingLogs(private val capacity: Int) {

    class Node(val value: AuditLogMsg, next: Node?) {
        val next: AtomicRef<Node?> = atomic(next)
    }

    val head: AtomicRef<Node?> = atomic(null)

    fun push(msg: AuditLogMsg) {
        while (true) {
            val old = head.value
            if (head.compareAndSet(old, Node(msg, old))) break
        }
        var node = head.value
        var count = 1
        while (node != null && count < capacity) {
            node = node.next.value
            count++
        }
        node?.next?.value = null
    }
}
