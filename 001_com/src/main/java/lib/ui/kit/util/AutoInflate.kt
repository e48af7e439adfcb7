package lib.ui.kit.util

/** Marks a view class that layouts may name as a tag and have inflated by its (Context) constructor. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class AutoInflate
