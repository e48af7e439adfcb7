// The device around the app under Robolectric, shared by the start command (StartRunner) and the tests of the jobs
// from the start (src/test, run with StartRunner.Host): the manifest's services bound as a device binds them, the
// launcher intent, the activities the app starts brought up in turn, the clock moved on, and what is shown (the
// texts of views and of Compose content) read and clicked as a user does.
package start

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Binder
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.requireLoginSession
import com.tencent.wehear.SchemeLauncherActivity
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

object AppHost {
    private const val MAX_ACTIVITIES = 8
    private const val STEP_MILLIS = 50L

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Every activity brought up so far, in the order it started. */
    val started = mutableListOf<ActivityController<out Activity>>()

    /**
     * As on a device, binding a service of the manifest (by its component, or by its action and component) hands
     * the client the service's own binder; the service is created when the client first uses it.
     */
    fun bindServices(manifest: StartRunner.Manifest = StartRunner.Manifest.read()) {
        for ((service, action) in manifest.services) {
            @Suppress("UNCHECKED_CAST")
            val cls = runCatching { Class.forName(service) as Class<out android.app.Service> }.getOrNull() ?: continue
            val component = ComponentName(app, service)
            val intents = listOfNotNull(Intent().setComponent(component), action?.let { Intent(it).setComponent(component) })
            val binder = object : Binder() {
                val target by lazy { Robolectric.buildService(cls, intents.last()).create().get().onBind(intents.last())!! }
                override fun queryLocalInterface(descriptor: String) = target.queryLocalInterface(descriptor)
                override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) = target.transact(code, data, reply, flags)
            }
            intents.forEach { shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(it, component, binder) }
        }
    }

    /** The intent the home screen's icon sends: the manifest's MAIN/LAUNCHER activity in a new task. */
    fun launcherIntent(manifest: StartRunner.Manifest = StartRunner.Manifest.read()): Intent =
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, manifest.launcher!!)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /**
     * The app's native-library folder, which an installed app always has (SoLoader, which React Native starts with,
     * looks there). It is empty: no native library of the app can load here, so loading one fails as with an app
     * installed without it.
     */
    fun installNativeLibraryDir() {
        val info = app.applicationInfo
        if (info.nativeLibraryDir == null) info.nativeLibraryDir = File(info.dataDir, "lib").apply { mkdirs() }.path
        val appHandler = Thread.getDefaultUncaughtExceptionHandler()
        if (appHandler !is NativeLibraryMissing) Thread.setDefaultUncaughtExceptionHandler(NativeLibraryMissing(appHandler))
    }

    /**
     * A thread that loads one of the app's native libraries (React Native's JS engine, on create_react_context) dies
     * of its absence here. That is the host's gap, not a crash of the app: it is printed, and not handed to the app's
     * crash handler, which would end the app's screens. Every other uncaught exception goes to the app's handler.
     */
    private class NativeLibraryMissing(val appHandler: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(t: Thread, e: Throwable) {
            if (generateSequence(e) { it.cause }.any { it is UnsatisfiedLinkError }) println("No native library here; thread ${t.name} ends: $e")
            else appHandler?.uncaughtException(t, e)
        }
    }

    /** Binds the services, sends [intent] (the launcher's by default) and follows the activities the app starts. */
    fun start(intent: Intent? = null): List<ActivityController<out Activity>> {
        val manifest = StartRunner.Manifest.read()
        started.clear()
        bindServices(manifest)
        launch(intent ?: launcherIntent(manifest))
        settle()
        follow()
        return started
    }

    /**
     * A user's first start and guest login: the launcher (given [scheme] to go on to), the privacy sheet accepted,
     * the login page's guest login agreed to, and the pages it goes on to followed.
     */
    fun signInAsGuest(scheme: String? = null) {
        start(launcherIntent().apply { scheme?.let { putExtra("scheme", it) } })
        click("同意并继续")
        await { top()?.javaClass?.simpleName == "LoginActivity" }
        check(top()?.javaClass?.simpleName == "LoginActivity") { "not the login page: ${top()}" }
        click("Continue as guest")
        click("同意")
        settle(1000)
        follow()
        await { top().let { it != null && it.javaClass.simpleName != "LoginActivity" } }
    }

    /** Under load the app can hand on to its next page later than one settle: it goes on up to 10 s more until [shown]. */
    fun await(shown: () -> Boolean) {
        for (i in 0 until 10) { if (shown()) break; settle(1000); follow() }
    }

    /** A link as the device sends it to the app: to SchemeLauncherActivity, in a new task. */
    fun link(uri: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        .setClassName(app, SchemeLauncherActivity::class.java.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    fun launch(intent: Intent): ActivityController<out Activity> {
        installNativeLibraryDir()
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(cls, intent).setup().also { started += it }
    }

    /** The intents [follow] found no activity of the app's build for (the system's: an installer, a share), in order. */
    val elsewhere = mutableListOf<Intent>()

    /** Each activity the shown ones start comes up in turn, as on a device. */
    fun follow() {
        // Under load the app can take longer to hand on to its next page: while none is up, it goes on up to 10 s more.
        var waits = 10
        while (started.size < MAX_ACTIVITIES) {
            val next = shadowOf(app).nextStartedActivity
            if (next == null) {
                if (top() != null || waits-- == 0) break
                settle(1000)
                continue
            }
            val target = next.component?.className ?: app.packageManager.resolveActivity(next, 0)?.activityInfo?.name
            if (target == null || runCatching { Class.forName(target) }.isFailure) {
                println("Started, not in the app or not in the build: $next")
                elsewhere += next
                continue
            }
            launch(next.setClassName(app, target))
            settle()
        }
    }

    /**
     * The device goes online: its network gets internet on validated Wi-Fi, and the network callbacks hear of it
     * as on a device (Robolectric's default network has no capabilities, which the app reads as offline).
     */
    fun online() {
        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        val network = manager.activeNetwork ?: return
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(manager).setNetworkCapabilities(network, capabilities)
        shadowOf(manager).networkCallbacks.forEach { it.onCapabilitiesChanged(network, capabilities) }
    }

    /** The device loses its network: its capabilities cleared and the app's network callbacks told (online() gives it back). */
    fun offline() {
        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        val network = manager.activeNetwork ?: return
        val none = ShadowNetworkCapabilities.newInstance()
        shadowOf(manager).setNetworkCapabilities(network, none)
        shadowOf(manager).networkCallbacks.forEach { it.onCapabilitiesChanged(network, none) }
    }

    /** The activity on top: the last started one that has not finished. */
    fun top(): Activity? = started.lastOrNull { !it.get().isFinishing }?.get()

    /** Lets the app go on: the main looper is idled while the clock moves on and the app's other threads work. */
    fun settle(millis: Long = System.getProperty("start.settleMillis", "3000").toLong()) {
        var spent = 0L
        while (spent < millis) {
            ShadowLooper.idleMainLooper(STEP_MILLIS, TimeUnit.MILLISECONDS)
            Thread.sleep(STEP_MILLIS)
            spent += STEP_MILLIS
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs a suspend block in the signed-in user's session while the app goes on (settle), and gives its result. */
    fun <T> inSession(block: suspend () -> T): T {
        val call = requireLoginSession().async { block() }
        while (call.isActive) settle(100)
        return runBlocking { call.await() }
    }

    fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /** The windows shown: the top activity's, then each dialog's. */
    fun roots(activity: Activity? = top()): List<View> =
        listOfNotNull(activity?.window?.decorView) + dialogs().mapNotNull { it.window?.decorView }

    /** The texts shown: TextViews, and the text of Compose content (its semantics). */
    fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val out = mutableListOf<String>()
        if (view is TextView && !view.text.isNullOrBlank()) out += "\"${view.text}\""
        if (view is ViewRootForTest) {
            view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false).forEach { node ->
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { if (it.text.isNotBlank()) out += "\"${it.text}\"" }
                node.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.text.isNotBlank()) out += "\"${it.text}\" (input)" }
            }
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { out += texts(view.getChildAt(it)) }
        return out
    }

    /** Every text shown in the top activity and its dialogs, without quotes. */
    fun shownTexts(): List<String> = roots().flatMap { texts(it) }.map { it.removeSurrounding("\"").removeSuffix("\" (input)") }

    /** Taps what shows [text] as a user does (a clickable view, or a clickable Compose node), then lets the app go on. */
    fun click(text: String) {
        check(roots().any { clickIn(it, text) }) { "Nothing clickable shows \"$text\"; shown: ${shownTexts()}" }
        settle(1000)
        follow()
    }

    /** Types [text] into the first input shown (an EditText, or a Compose text field), then lets the app go on. */
    fun type(text: String) {
        check(roots().any { typeIn(it, text) }) { "No input shown; shown: ${shownTexts()}" }
        settle(1000)
        follow()
    }

    private fun typeIn(view: View, text: String): Boolean {
        if (!view.isShown) return false
        if (view is EditText) return true.also { view.setText(text) }
        if (view is ViewRootForTest) {
            val node = view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
                .firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null }
            if (node != null) return node.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(text)) ?: false
        }
        return view is ViewGroup && (0 until view.childCount).any { typeIn(view.getChildAt(it), text) }
    }

    private fun clickIn(view: View, text: String): Boolean {
        if (!view.isShown) return false
        if (view is TextView && view.text?.toString() == text) {
            var v: View? = view
            while (v != null && !v.isClickable) v = v.parent as? View
            if (v != null) return v.performClick()
        }
        if (view is ViewRootForTest) {
            val node = view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).firstOrNull { n ->
                n.config.getOrNull(SemanticsActions.OnClick) != null &&
                    n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
            }
            if (node != null) return node.config[SemanticsActions.OnClick].action?.invoke() ?: false
        }
        return view is ViewGroup && (0 until view.childCount).any { clickIn(view.getChildAt(it), text) }
    }
}
