package launcher

import android.app.Application
import android.content.Intent
import android.net.Uri
import org.koin.core.context.GlobalContext

/**
 * Opens another installed app: through its url scheme when one is given, else through the
 * package's launcher entry. Returns false when the app can't be opened.
 */
fun launchApplication(packageName: String, urlScheme: String): Boolean {
    val context = GlobalContext.get().get<Application>()
    val intent = if (urlScheme.isNotEmpty()) {
        Intent(Intent.ACTION_VIEW, Uri.parse(urlScheme)).setPackage(packageName)
    } else {
        context.packageManager.getLaunchIntentForPackage(packageName) ?: return false
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    return try {
        context.startActivity(intent)
        true
    } catch (e: Exception) {
        false
    }
}
