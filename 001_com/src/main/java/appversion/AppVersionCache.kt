package appversion

/**
 * The app's version name, read once from the package manager and kept for the process.
 */
object AppVersionCache {
    @Volatile
    private var versionName: String? = null

    fun getVersionName(): String? = versionName

    fun setVersionName(name: String?) {
        versionName = name
    }
}
