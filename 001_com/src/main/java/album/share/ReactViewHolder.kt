/*
 * Holds a React root view together with its appId and a mutable started flag.
 */
package album.share

import com.facebook.react.ReactRootView

class ReactViewHolder(
    val rootView: ReactRootView,
    val appId: Int,
    var started: Boolean
)
