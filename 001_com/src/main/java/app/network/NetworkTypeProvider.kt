/*
 * Labels the network a track is supplied over. The label is "offline" when the current account has
 * the track fully downloaded; otherwise it is "wifi" or "4G" from the current connectivity state.
 * Any other network type, or no connection, gives "unknown".
 */
package app.network

import android.content.Context
import app.central.AccountManager
import app.network.connectivity.NetworkConnectivity
import app.network.connectivity.NetworkType
import app.storage.dao.TrackOfflineInfoDao
import com.tencent.wehear.core.storage.entity.OfflineStatus
import org.koin.core.context.GlobalContext

class NetworkTypeProvider(private val context: Context) {

    fun getSupplyNetworkType(trackId: String?): String {
        if (!trackId.isNullOrBlank()) {
            // a track that is fully downloaded plays offline
            val scope = GlobalContext.get().get<AccountManager>().getCurrentAccount()
            // A missing account, DAO or offline record makes entry null, so the lookup falls
            // through to the connectivity check.
            val entry = scope?.get<TrackOfflineInfoDao>()?.findTrackOfflineInfoById(trackId)
            if (entry?.offlineStatus == OfflineStatus.Finished) {
                return "offline"
            }
        }

        val state = NetworkConnectivity.getInstance(context).currentState()
        if (state.connected) {
            return when (state.type) {
                NetworkType.WIFI -> "wifi"
                // Every cellular connection is labelled "4G", whatever its actual generation.
                NetworkType.CELLULAR -> "4G"
                else -> "unknown"
            }
        }
        return "unknown"
    }
}
