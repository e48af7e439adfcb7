/*
 * Obtains an advertising identifier through the MdidSdkHelper SDK and caches it in default
 * preferences. When the object is first touched, it resolves the application from Koin and queues
 * a WorkManager download of a signing certificate if none is on disk. prepare() skips all work for
 * patch builds, the official channel or an already cached id. Otherwise it loads the certificate,
 * preferring the downloaded copy over the bundled constant, and starts the SDK with this object as
 * its listener. onSupport receives the id and stores it, which makes later prepare() calls return
 * early, while failed starts are retried from appScope and counted in initRetryCount.
 */
package app.ad

import android.app.Application
import androidx.work.Data
import app.central.AppLoggers
import app.central.PrefsProvider
import app.channel.ChannelManager
import app.appScope
import app.download.DownloadPaths
import app.network.AppHeaders
import androidx.work.OneTimeWorkRequest
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.tencent.wehear.module.downloader.DownloadWorker
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

object OaidHelper : IIdentifierListener, KoinComponent {
    /**
     * Preference key that onSupport writes and cachedOaid reads.
     */
    private const val OAID_SDK_KEY = "WE_HEAR_OAID"
    /**
     * Bundled PEM certificate, used when the downloaded file is missing or yields no text.
     */
    private const val OAID_CERT =
        "-----BEGIN CERTIFICATE-----\nMIIFlzCCA3+gAwIBAgICLJUwDQYJKoZIhvcNAQELBQAwgYAxCzAJBgNVBAYTAkNO\nMRAwDgYDVQQIDAdCZWlqaW5nMQwwCgYDVQQKDANNU0ExETAPBgNVBAsMCE9BSURf\nU0RLMR4wHAYDVQQDDBVjb20uYnVuLm1paXRtZGlkLnNpZ24xHjAcBgkqhkiG9w0B\nCQEWD21zYUBjYWljdC5hYy5jbjAeFw0yMjA4MDExNjA3MDNaFw0yMzA4MDIxNjA3\nMDNaMIGJMQswCQYDVQQGEwJDTjEQMA4GA1UECAwHQmVpamluZzEQMA4GA1UEBwwH\nQmVpamluZzETMBEGA1UECgwKamFzZW5odWFuZzEbMBkGA1UEAwwSY29tLnRlbmNl\nbnQud2VoZWFyMSQwIgYJKoZIhvcNAQkBFhVraW1vbmRlbmdAdGVuY2VudC5jb20w\nggIiMA0GCSqGSIb3DQEBAQUAA4ICDwAwggIKAoICAQCyGC9T3GW4BSsvnVNqb8+H\nlnjJAQvTPd7H13m1f945uUsUYYMaaZuICYjb4qefZUyQgyxBUTYfBOTpE7ccdcNo\nZgCp05RTng30zvkc4pjawJIkNeIC2NGlN7RquO4Ka/06LSuq5N+bfL78E0MwZAin\noxSswf/yNY5R1LJ2b3I7BnW7rVSb7KbB0Q4z5KmuJ04hPVl7BtSdfVnvnRVTBDRm\n/cMgyupEl+CCGW8HUejzPHdHeHRK1rx7fuwQI+5jgMmDYRNXZD4AmJ0vClurQR5a\nvN2xOuxB8HbtB+lQitsNnQCvYY1Xp4s7FtfmT6JzDNQ//vRgXxYrOaVFfoY/ugrO\n+SfZtqej+mdKR3KgOaAA75t8zcJfM6WGrbPJl3xHc2bhD4kGwRkTAcHJ7WQOIrWz\n85CPCfIoYh8nZlBlsCNamJJh6Pl2nAtmnfMtDuYZJo/2QK6J/KFtywsYIekU6fiR\nsJaaunBf5sD9IxbvJcRRB+HRCsySKYEg8z7Xlh90fHimfUgT0Gt44/o+nzPh7Cq9\nAy6dWtMxYFx78Z1epapOJdUNpZWIET8wQHriJmbJ18TlidGRAW85kW2ka2cr4u6E\nd68JQa+nN+kbS0dDeuvOBGOsiqqCy5aeA0oz88HRWWIga02PLTZbEs4PdYrNzHWC\nISjnk34KpwwxYJUn6Zpy1wIDAQABoxAwDjAMBgNVHRMBAf8EAjAAMA0GCSqGSIb3\nDQEBCwUAA4ICAQBdYiKU4XDclmz1KzJpUlHkvgB/h4KtMFslK+nEOIUN93TV4ABw\nF3NhoexRRIYDmun3xD8WGoAU33NQX/l2iCu+FA+SiOvQrxApmXa33ZBVE3pujqad\nNATxWc/edQMATF4A4WSKpbpIvUb/EdfwSjLETvtzqj1I82Stkmi66HeJ6kELyM4S\noOh4ZfI8L+0s31Rknc7gKVE3xaCmt4WriioV5mOkX8vgiNoe2wA8nFYF6eND8DI2\nyS83Ibo3IIrh+gCt7KnOy1EmbR7tp40Djm6cxoVKfY3YrB+SSZ8y3GxYPds528v0\nL6RYBCf489hdIu5JPauM4sgGQcY+Z/qfjDiLG1/eikCQcVBWhjLeJ0Wyvs7U+cg2\niIoCgw/aG/Zpq/FP1zzsuxUKPV0SxMVSRD4SP6OAS+fH6FFIVrscWox5maIaDyV4\nL89+IJfrwyKTrOlMCEeuCv/z4qb0O/0btkFCGxPcLLlfaQ1jKITsf89H0/ox9SaQ\n4liugcDGaMpIlJRIHjqwpAYB1hxvIFjl06YooffdBv2EhUxIUXgbsBUefLWrVzr8\n8eMJn1wqzmTNPoogYfqFzxnruvoKY+ddLOennPFzHsCZWdNq6KApQgycQ611d66N\ngc3rJJJLA3hKRa7kXFYpAvwUgfZghEmWjjFK2qN5dxQjp1zFFrAjevU3Dw==\n-----END CERTIFICATE-----\n"

    val application: Application by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<Application>()
    }
    val preferences: PrefsProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<PrefsProvider>()
    }
    /**
     * Read from preferences on every access rather than memoized; it stays null until onSupport
     * has stored a non-empty id.
     */
    val cachedOaid: String?
        get() {
            return preferences.getDefaultPrefs().getString(
                OAID_SDK_KEY, null
            ).also {
                AppLoggers.logger.i("AdUtil", "readId: $it")
            }
        }
    /**
     * Evaluated during object construction before the init block, which relies on it; because it
     * resolves application from Koin, Koin must be started before OaidHelper is first touched.
     */
    val certPath =
        "${File(application.filesDir, "oaid").absolutePath}${File.separator}cert.pem"

    init {
        // schedule a background download of the certificate when it is missing
        val certFile = File(certPath)
        if (!certFile.exists() && certFile.length() <= 1000) {
            val folderPath = certFile.parentFile
            if (folderPath != null && !folderPath.exists()) {
                folderPath.mkdir()
            }
            // The worker receives the source address under "url" and the target file under "path".
            val config = Data(
                hashMapOf(
                    "url" to "https://downloads.example/app/android/oaid/cert.pem",
                    "path" to certPath
                )
            )
            Data.toByteArrayInternal(config)
            AppLoggers.logger.i("AdUtil", "storagePath: $certPath")
            val builder = OneTimeWorkRequest.Builder(DownloadWorker::class.java)
            builder.setInputData(config)
            val work = builder.setConstraints(
                DownloadPaths.config
            )
            work.addTag("https://downloads.example/app/android/oaid/cert.pem")
            val worker = work.build()
            val workManager = get<WorkManager>()
            // A unique name with REPLACE means a later object initialization in a new process
            // swaps out a pending download instead of queuing a second one.
            workManager.enqueueUniqueWork("cert.pem", ExistingWorkPolicy.REPLACE, worker).result
        }
    }

    // loads the downloaded certificate, falling back to the bundled one
    @Throws(IOException::class)
    fun loadCert() {
        System.loadLibrary("msaoaidsec")
        val certFile = File(certPath)
        // An existing but empty file counts as absent, so the bundled certificate is used.
        val certFileStr = if (certFile.exists() && certFile.length() > 0) {
            AppLoggers.logger.i("AdUtil", "download cert file is exist, just load string")
            val inputStream = FileInputStream(certFile)
            val sb = StringBuilder()
            inputStream.bufferedReader().use { reader ->
                var line = reader.readLine()
                // Reading stops at the first blank line, and lines are joined with "\n" and no
                // trailing newline; for example, lines "A", "B", "", "C" give "A\nB".
                while (line != null && line.isNotBlank()) {
                    sb.append(line)
                    line = reader.readLine()
                    if (!line.isNullOrBlank()) sb.append("\n")
                }
            }
            AppLoggers.logger.i("AdUtil", "load cert string, $sb")
            // A file whose first line is blank produces an empty string, which falls back to the
            // bundled certificate.
            sb.toString().ifEmpty { OAID_CERT }
        } else {
            AppLoggers.logger.i("AdUtil", "cert file is not exist, return const")
            OAID_CERT
        }
        val certStr = certFileStr.replace("\r\n", "\n")
        MdidSdkHelper.InitCert(application, certStr)
    }

    fun prepare() {
        AppLoggers.logger.i("AdUtil", "prepare: called")
        val appVersion = AppHeaders.appVersion
        val baseVersion = AppHeaders.getBuildVersion()

        // Any difference between the running version and the base version counts as a patch build
        // and skips the SDK entirely.
        val isPatchVersion = appVersion != baseVersion
        AppLoggers.logger.i("AdUtil", "isPatchVersion: app=$appVersion, base=$baseVersion $isPatchVersion")
        if (isPatchVersion) {
            AppLoggers.logger.i("AdUtil", "prepare: is patch version just ignored")
            return
        }
        if (ChannelManager.isOfficialChannel()) {
            AppLoggers.logger.i("AdUtil", "google play should not get oaid")
            return
        }
        // A delayed retry re-enters here, so if onSupport stored an id in the meantime the retry
        // ends early.
        val storedOaid = cachedOaid
        if (storedOaid != null && storedOaid.isNotEmpty()) {
            AppLoggers.logger.i("AdUtil", "prepare: already loaded, just return")
            return
        }
        // A certificate load failure is only logged, and the SDK start below still runs.
        try {
            loadCert()
        } catch (e: Throwable) {
            AppLoggers.logger.e("AdUtil", "loadMdidSdkLibAndCert failed ", e)
        }
        try {
            val code = MdidSdkHelper.InitSdk(application, true, this)
            AppLoggers.logger.i("AdUtil", "prepare: res=$code")
            // any result other than 1008610 is retried after a delay, at most three times;
            // after the third attempt the stored certificate is dropped
            if (code != 1008610 && initRetryCount < 3) {
                // The counter is bumped before the delayed retry launches; three failed starts
                // take it 0→1→2→3, and a fourth failure sees 3 and schedules nothing.
                initRetryCount++
                appScope.launch {
                    delay(TimeUnit.SECONDS.toMillis(2))
                    try {
                        prepare()
                    } catch (e: Throwable) {
                        AppLoggers.logger.e("AdUtil", "loadMdidSdkLibAndCert try again failed ", e)
                    }
                }
                // The file is deleted right after the third retry is launched, so that retry's
                // loadCert finds no file and uses OAID_CERT.
                if (initRetryCount == 3) {
                    val certFile = File(certPath)
                    if (certFile.exists()) {
                        certFile.delete()
                    }
                }
            }
        } catch (e: Throwable) {
            AppLoggers.logger.e("AdUtil", "prepare: failed", e)
        }
    }

    /**
     * Shared between the caller's thread and the appScope coroutines that re-run prepare().
     */
    @Volatile
    var initRetryCount = 0

    /**
     * SDK callback; a null supplier or an empty id stores nothing, which leaves the next prepare()
     * free to try again.
     */
    override fun onSupport(idSupplier: IdSupplier?) {
        val oaid = idSupplier?.oaid
        AppLoggers.logger.i("AdUtil", "OnSupport: $idSupplier $oaid")
        if (oaid.isNullOrEmpty()) {
            return
        }
        preferences.editSharedDefault()
            .putString(OAID_SDK_KEY, oaid)
            .apply()
    }
}
