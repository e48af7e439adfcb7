/*
 * Routes an incoming scheme string to a screen. It first records the scheme, wraps web links in a
 * browse scheme and logs the action against the caller's parts. It then does one of three things:
 * restarts through the launcher, sends the scheme to the home screen while permission is not
 * granted, or builds a scheme chain and hands it to the router. Both companion fields are
 * volatile, so code on other threads reads the latest scheme written.
 */
package app.di2

import android.content.Intent
import android.net.Uri
import com.tencent.wehear.HomeActivity
import com.tencent.wehear.LauncherActivity
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.core.report.LogCollect
import app.central.AppLoggers
import app.central.PermissionGate
import app.central.SchemeMatcher
import app.central.parseScheme
import app.di2.DeepLinkUtils.appendUtmParams
import app.di2.DeepLinkUtils.resolveSchemeChain
import lifecycle.ActivityTracker
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.scope.Scope
import com.qmuiteam.qmui.arch.scheme.QMUISchemeHandler
import app.scheme.SchemeUrls
import java.util.Collections

class SchemeHandler(private val scope: Scope, private val router: QMUISchemeHandler): SchemeMatcher {
    companion object {
        /** The last scheme asked for, login schemes aside. */
        @Volatile
        var currentScheme: String? = null

        /** The scheme being handled now, as it was given. */
        @Volatile
        var handlingScheme: String? = null
    }

    /**
     * Performs the navigation itself and returns whether it was handled, not only whether the
     * scheme fits.
     */
    override fun matches(scheme: String, parts: SchemeParts?): Boolean {
        if (scheme.isBlank())
            return false

        // Login schemes never overwrite currentScheme, so it keeps the last non-login scheme.
        if (!scheme.startsWith("wehear://login") && !scheme.startsWith("wehear://loginQRCode")) {
            currentScheme = scheme
        }

        // Web links are wrapped into an in-app browse scheme
        val queryableNormalizedScheme =
            if (scheme.startsWith("http") || scheme.startsWith("https")) {
                SchemeUrls.create("browse", true).put("url", scheme).build()
            } else {
                scheme
            }

        if (parts != null) {
            // This shadows the outer scheme. The prefix is stripped so that parseScheme sees only
            // the action and its params.
            val scheme = queryableNormalizedScheme.replace("wehear://", "")
                .parseScheme()
            LogCollect.logGotoAction(scheme.action, scheme.params, parts.action, parts.params)
        }

        val activity = ActivityTracker.get().topActivity
        // Without a usable foreground activity the app is restarted through the launcher
        if (activity == null || (activity.isTaskRoot && activity.isFinishing && activity !is LauncherActivity)) {
            val intent = Intent(scope.androidContext(), LauncherActivity::class.java)
            // Here the scheme is passed unencoded, while the home-screen path below encodes it
            // with Uri.encode first.
            intent.putExtra("scheme", queryableNormalizedScheme)
            intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            scope.androidContext().startActivity(intent)
            return true
        }

        // The permission gate comes from the global Koin context, not from the scope this handler
        // was given.
        val isGranted = GlobalContext.get().get<PermissionGate>().isGranted()
        if (!isGranted) {
            val intent = Intent(scope.androidContext(), HomeActivity::class.java)
            intent.putExtra("scheme", Uri.encode(queryableNormalizedScheme))
            intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            scope.androidContext().startActivity(intent)
            return true
        }

        return try  {
            // handlingScheme stores the raw input, not the browse-wrapped form.
            handlingScheme = scheme
            val allSchemes = arrayListOf<String>()
            allSchemes.add(queryableNormalizedScheme)
            // The list starts with the requested scheme. After resolveSchemeChain fills it, the
            // list is reversed, so the requested scheme goes to the router last.
            resolveSchemeChain(activity, router.prefix, queryableNormalizedScheme, allSchemes)
            Collections.reverse(allSchemes)

            router.handleChainScheme(allSchemes.map {
                // Every scheme in the chain gets UTM parameters for the current activity before
                // routing, and the router's result becomes the return value.
                appendUtmParams(activity, it)
            })
        } catch (ex: Throwable) {
            // Any throwable, including one from the router, is logged and reported as unhandled.
            AppLoggers.getDefaultLogger().e("schemeHandler", " handle scheme failed.", ex)
            false
        }
    }
}
