/*
 * Reads the install channel id from the channel block of the app's own APK through Walle's
 * ChannelReader and keeps it in channelCache, so the package lookup and APK read happen only on
 * the first call. HeaderInterceptor sends this id as a header, and isOfficialChannel compares it
 * to 1.
 */
package app.channel

import android.app.Application
import android.content.Context
import app.central.AppLoggers
import com.meituan.android.walle.ChannelReader
import java.io.File
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object ChannelManager : KoinComponent {

    private const val TAG = "moai-channel-ChannelManager"

    /**
     * -1 means "not read yet". A failed read stores Int.MIN_VALUE, so failures are cached as well
     * and later calls do not retry them.
     */
    private var channelCache = -1

    fun getChannelId(): Int {
        if (channelCache == -1) {
            val context: Context = get<Application>()
            val sourceDir = try {
                context.packageManager.getApplicationInfo(
                    context.packageName, 0
                ).sourceDir
            } catch (e: Exception) {
                AppLoggers.defaultLogger.w(TAG, "get applicatoininfo failed", e)
                null
            }
            var channel = Int.MIN_VALUE
            if (sourceDir != null) {
                val channelValue = ChannelReader.get(File(sourceDir))?.channel
                if (channelValue != null) {
                    channel = channelValue.toInt()
                }
            }
            channelCache = channel
        }
        return channelCache
    }

    fun isOfficialChannel() = (getChannelId() == 1)
}
