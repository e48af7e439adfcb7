package app.build

/**
 * Constants fixed when the app is built.
 */
object BuildConfig {
    /** True only in builds made for the WeTest device farm, which report canned member data. */
    const val isWeTest: Boolean = false
}
