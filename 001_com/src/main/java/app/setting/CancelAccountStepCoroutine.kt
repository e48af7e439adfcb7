/*
 * Looks up the subscription count in the coroutine context taken from the login session, then sets
 * step2Item2's visibility and chooses the step2Info wording on the fragment's root layout.
 */
package app.setting

import android.view.View
import app.album.AlbumService
import app.datasource.LoginDataSource
import app.requireLoginSession
import com.tencent.wehear.business.setting.CancelAccountFragment
import kotlinx.coroutines.withContext

suspend fun CancelAccountStepCoroutine(fragment: CancelAccountFragment) {
    // 拉取订阅数，为 0 时隐藏 step2Item2
    val subscribeCount = withContext((requireLoginSession() as LoginDataSource).flow) {
        // A response with no data counts as zero subscriptions, so step2Item2 is hidden.
        AlbumService.getSubscribeCount().data ?: 0
    }
    if (subscribeCount > 0) {
        fragment.rootLayout.step2Item2.visibility = View.VISIBLE
    } else {
        fragment.rootLayout.step2Item2.visibility = View.GONE
    }
    // 两项均隐藏时，提示语不再引出「以下内容」
    if (fragment.rootLayout.step2Item1.visibility == View.GONE &&
        fragment.rootLayout.step2Item2.visibility == View.GONE) {
        fragment.rootLayout.step2Info.text = "账号注销后，你在微信听书上的所有个人数据和信息将被清空。"
    } else {
        fragment.rootLayout.step2Info.text = "账号注销后，你在微信听书上的所有个人数据和信息将被清空，包括但不限于以下内容："
    }
}
