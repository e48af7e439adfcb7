package app.push.handler

/**
 * Runtime-retained annotation that carries a name string and applies only to fields.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PushFieldName(val name: String)
