package appinfo

import android.app.Application
import appversion.AppVersionCache
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** The installed app's version name, read once from the package manager and cached. */
object AppInfo : KoinComponent {
    fun versionName(): String = AppVersionCache.getVersionName() ?: run {
        val context = get<Application>()
        val name = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        AppVersionCache.setVersionName(name)
        name
    }
}
