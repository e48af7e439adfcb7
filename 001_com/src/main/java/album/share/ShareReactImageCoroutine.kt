/*
 * Starts a React image share on the app-wide coroutine scope rather than a fragment's scope.
 */
package album.share

import of.AppScope
import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.arch.WehearFragment
import kotlinx.coroutines.launch

// 在应用级协程作用域中启动 React 图片分享
class ShareReactImageCoroutine(
    private val hostFragment: WehearFragment,
    private val fragment: WehearFragment,
    private val rnParams: ReadableMap,
) {

    /**
     * execute returns at once; the work runs later in the launched coroutine.
     */
    fun execute() {
        AppScope.appScope.launch {
            ShareReactCoroutine(
                hostFragment,
                { params -> ReactImageShareControlFactory(params) },
                rnParams,
                fragment,
            )
        }
    }
}
