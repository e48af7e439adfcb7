// The README's start command (`mvn -q -Pstart verify`): runs the app under Robolectric, its host, as a user
// starts it. The Application is the manifest's (no override); the activity is the manifest's MAIN/LAUNCHER one,
// followed through the activities it starts. Before the start, the API stand-in (stubs/server) runs on
// 127.0.0.1 and the system property wehear.server points the app's base urls at it. Prints what is visible
// (activity, fragments, dialogs, texts) and writes a screenshot PNG (Robolectric NATIVE graphics).
package start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.Gravity
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.io.File
import java.io.FileOutputStream
import javax.xml.parsers.DocumentBuilderFactory
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.model.InitializationError
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.w3c.dom.Element
import server.ApiServer

@RunWith(StartRunner.Host::class)
// data.store loads the LevelDB binding's native library, which the stand-in (stubs/com/github/hf/leveldb) has no need of:
// in an instrumented package Robolectric makes System.loadLibrary a no-op.
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRunner {

    /**
     * Checks, before Robolectric starts anything, that the manifest's Application and launcher activity are in
     * the build (a clear failure if not), then starts the API stand-in and sets the base-url setting.
     */
    class Host(testClass: Class<*>) : RobolectricTestRunner(testClass) {
        /** The stand-in this run started (null when wehear.server was given from outside). */
        private var server: ApiServer? = null

        init {
            val manifest = Manifest.read()
            val missing = listOfNotNull(manifest.application, manifest.launcher)
                .filter { runCatching { Class.forName(it, false, javaClass.classLoader) }.isFailure }
            if (manifest.launcher == null || missing.isNotEmpty()) {
                throw InitializationError(
                    "The app can't start: " + (if (manifest.launcher == null) "the manifest ${manifest.file} names no MAIN/LAUNCHER activity. " else "") +
                        missing.joinToString(" ") { "$it, named by the manifest ${manifest.file}, is not in the build (see out-of-build.txt)." }
                )
            }
            if (System.getProperty(ApiServer.PROPERTY) == null) {
                server = ApiServer.start()
                System.setProperty(ApiServer.PROPERTY, server!!.url)
            }
        }

        // Each test is a start of the app in a new process, as on a device: its own sandbox (class loader), so no
        // static state (Koin, open stores, caches) stays from an earlier test. The iLink, waveaudio and offline voice
        // bindings' natives are the host's (ILinkNetworkNatives, WaveAudioNatives, OfflineVoiceNatives), so their packages
        // are instrumented, as is the offline voice's loader (module.tts), whose System.loadLibrary is then a no-op.
        override fun createClassLoaderConfig(method: org.junit.runners.model.FrameworkMethod) =
            org.robolectric.internal.bytecode.InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("start.process.${method.declaringClass.name}.${method.name}")
                .addInstrumentedPackage("com.tencent.wehear.ilink").addInstrumentedPackage("com.tencent.audioprocess")
                .addInstrumentedPackage("com.qq.wx.offlinevoice.synthesizer").addInstrumentedPackage("com.tencent.wehear.module.tts").build()

        // The device's media session service links a session's controllers to the session (InProcessMediaSessions), and
        // the audio service's logout is answered as its own process would answer it (AudioProcessCommands), and the
        // iLink network, waveaudio and offline voice libraries are the host's plain ones (ILinkNetworkNatives,
        // WaveAudioNatives, OfflineVoiceNatives).
        override fun getExtraShadows(method: org.junit.runners.model.FrameworkMethod) =
            super.getExtraShadows(method) + InProcessMediaSessions::class.java + AudioProcessCommands::class.java +
                ILinkNetworkNatives::class.java + WaveAudioNatives::class.java + OfflineVoiceNatives::class.java

        // A test's app ends with its test, as its process would: the threads it started are stopped, the crash handler
        // it set for the whole JVM is put back, and its sandbox leaves Robolectric's cache (which keeps up to 3 a SDK).
        // Else an earlier test's app goes on calling the stand-in and holding its memory while later tests run.
        override fun runChild(method: org.junit.runners.model.FrameworkMethod, notifier: org.junit.runner.notification.RunNotifier) {
            val handler = Thread.getDefaultUncaughtExceptionHandler()
            super.runChild(method, notifier)
            val sandbox = getSandbox(method)
            val loader = sandbox.robolectricClassLoader
            Thread.setDefaultUncaughtExceptionHandler(handler)
            val manager = RobolectricTestRunner::class.java.getDeclaredField("sandboxManager").apply { isAccessible = true }.get(this)
            val cache = manager.javaClass.getDeclaredField("sandboxesByKey").apply { isAccessible = true }.get(manager) as MutableMap<*, *>
            synchronized(manager) { cache.values.remove(sandbox) }
            // The test class's first sandbox runs the class itself on its main thread: that one ends with the class's JVM.
            if (Thread.currentThread().contextClassLoader !== loader) sandbox.shutdown()
            for (name in listOf("sandbox", "testEnvironment")) method.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(method, null)
            val threads = Thread.getAllStackTraces().keys
                .filter { it !== Thread.currentThread() && (it.contextClassLoader === loader || it.javaClass.classLoader === loader) }
            threads.forEach { it.interrupt() }
            Thread.sleep(200)
            @Suppress("DEPRECATION")
            threads.filter { it.isAlive }.forEach { runCatching { it.stop() } }
        }

        // The stand-in runs outside Robolectric's sandbox, so what it saw is printed here, after the run.
        override fun run(notifier: org.junit.runner.notification.RunNotifier) {
            notifier.addListener(object : org.junit.runner.notification.RunListener() {
                override fun testFailure(failure: org.junit.runner.notification.Failure) {
                    val causes = generateSequence(failure.exception) { it.cause }.joinToString(" <- ") { "${it.javaClass.simpleName}: ${it.message}" }
                    println("The start failed: $causes")
                }
            })
            super.run(notifier)
            server?.let { s -> println("API calls: " + s.state.calls.ifEmpty { listOf("none") }.joinToString("; ")) }
        }
    }

    /** The manifest Robolectric reads (com/android/tools/test_config.properties): its Application and launcher. */
    class Manifest(val file: String, val application: String?, val launcher: String?, val services: Map<String, String?> = emptyMap()) {
        companion object {
            fun read(): Manifest {
                val config = java.util.Properties()
                Manifest::class.java.classLoader.getResourceAsStream("com/android/tools/test_config.properties")!!.use { config.load(it) }
                val file = config.getProperty("android_merged_manifest")
                val root = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }.newDocumentBuilder().parse(File(file)).documentElement
                val pkg = root.getAttribute("package").ifEmpty { config.getProperty("android_custom_package") }
                fun name(e: Element, attr: String = "name"): String? =
                    e.getAttributeNS(ANDROID, attr).ifEmpty { null }?.let { if (it.startsWith(".")) pkg + it else it }
                val app = root.getElementsByTagName("application").item(0) as Element?
                val activities = (root.getElementsByTagName("activity").elements() + root.getElementsByTagName("activity-alias").elements())
                val launcher = activities.firstOrNull { a ->
                    a.getElementsByTagName("intent-filter").elements().any { f ->
                        f.getElementsByTagName("action").elements().any { name(it) == Intent.ACTION_MAIN } &&
                            f.getElementsByTagName("category").elements().any { name(it) == Intent.CATEGORY_LAUNCHER }
                    }
                }
                // The services: class -> the action others may bind them by (the media browser service's), if any.
                val services = root.getElementsByTagName("service").elements().associate { s ->
                    name(s)!! to s.getElementsByTagName("action").elements().firstOrNull()?.let { name(it) }
                }
                return Manifest(file, app?.let { name(it) }, launcher?.let { name(it, if (it.tagName == "activity-alias") "targetActivity" else "name") }, services)
            }

            private fun org.w3c.dom.NodeList.elements() = (0 until length).map { item(it) as Element }
            private const val ANDROID = "http://schemas.android.com/apk/res/android"
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        println("API stand-in: ${System.getProperty(ApiServer.PROPERTY)}")
        val started = AppHost.start()
        println("Activities started: " + started.joinToString(" -> ") { it.get().javaClass.name + if (it.get().isFinishing) " (finished)" else "" })
        val top = AppHost.top()
        if (top == null) {
            println("No activity is showing: every started activity finished.")
        } else {
            report(top)
        }
    }

    private fun report(activity: Activity) {
        println("Activity: ${activity.javaClass.name}")
        if (activity is FragmentActivity) {
            println("Fragments:")
            fragments(activity.supportFragmentManager.fragments, "  ")
        }
        val dialogs = AppHost.dialogs()
        if (dialogs.isNotEmpty()) {
            println("Dialogs showing:")
            dialogs.forEach { println("  ${it.javaClass.name}") }
        }
        println("Texts:")
        AppHost.roots(activity).forEach { root -> AppHost.texts(root).forEach { println("  $it") } }
        screenshot(activity, dialogs)
    }

    private fun fragments(list: List<Fragment>, indent: String) {
        for (f in list) {
            val state = when {
                f is DialogFragment && f.dialog?.isShowing == true -> "dialog showing"
                f.isVisible -> "visible"
                f.isAdded -> "added, hidden"
                else -> "not added"
            }
            println("$indent${f.javaClass.name}${f.tag?.let { " [$it]" } ?: ""} ($state)")
            if (f.isAdded) fragments(f.childFragmentManager.fragments, "$indent  ")
        }
    }

    /** The activity's window, then each dialog's window where its gravity puts it, dimmed behind if it asks to. */
    private fun screenshot(activity: Activity, dialogs: List<Dialog>) {
        val decor = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        val width = decor.width.takeIf { it > 0 } ?: metrics.widthPixels
        val height = decor.height.takeIf { it > 0 } ?: metrics.heightPixels
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        decor.draw(canvas)
        for (dialog in dialogs) {
            val window = dialog.window ?: continue
            val view = window.decorView
            val attrs = window.attributes
            if (attrs.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((attrs.dimAmount * 255).toInt(), 0, 0, 0))
            }
            val gravity = attrs.gravity
            val x = when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                Gravity.LEFT -> 0
                Gravity.RIGHT -> width - view.width
                else -> (width - view.width) / 2
            }
            val y = when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.TOP -> 0
                Gravity.BOTTOM -> height - view.height
                else -> (height - view.height) / 2
            }
            canvas.save()
            canvas.translate(x.toFloat(), y.toFloat())
            view.draw(canvas)
            canvas.restore()
        }
        val file = File(System.getProperty("start.screenshot", "target/start/screen.png")).absoluteFile
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file (${width}x$height)")
    }
}
