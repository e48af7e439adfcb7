/*
 * Runtime marker on an event class that sets its delivery options, such as dropping under back
 * pressure.
 */
package app.bus

@Target(AnnotationTarget.CLASS) // 注解只能用于类上
@Retention(AnnotationRetention.RUNTIME) // 注解 保留在运行时阶段
annotation class EventSubscriber (
    // 背压丢弃策略，如果为true，生产速度快时，可能会使某些事件丢失
    val backPressureDrop: Boolean = true,
    val sticky: Boolean = false,
)
