package app.push.handler

/**
 * Runtime-retained marker annotation that applies only to classes.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class PushComponent
