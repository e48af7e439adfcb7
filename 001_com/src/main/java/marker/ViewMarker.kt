package marker

/** Marks a class as a custom view of the app. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class ViewMarker
