/*
 * Logs a player action and shows a sheet with the album's cover, title, author and rating that
 * offers to open it in another app. On confirm, an installed app receives the scheme as a view
 * intent. Otherwise the app market is tried, and a toast appears only if that also fails.
 */
package com.tencent.wehear.reactnative.modules

import android.content.Intent
import android.net.Uri
import app.article.PageType
import app.market.MarketLauncher
import app.recorder.ToastUtil
import androidx.lifecycle.lifecycleScope
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import com.tencent.wehear.ui.dialog.JumpToWeReadSheet
import kotlinx.coroutines.launch
import org.koin.core.scope.Scope

class PlayerCommandToNative113(
    private val albumId: String,
    private val cover: String,
    private val title: String,
    private val author: String,
    private val newRating: Int,
    private val scheme: String
) : Function2<WehearFragment, Scope, Unit> {
    override fun invoke(fragment: WehearFragment, scope: Scope) {
        // The coroutine is tied to the fragment view's lifecycle, so it is cancelled once the view
        // is destroyed.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            // failures while showing the sheet are ignored
            runCatching {
                LogCollect.logPlayerAction(
                    13,
                    PageType.player_page,
                    "albumId=$albumId",
                    fragment.schemeInfo.scheme
                )

                JumpToWeReadSheet(
                    fragment.requireContext(),
                    cover,
                    title,
                    author,
                    newRating,
                    fragment.schemeFrameViewModel
                ).apply {
                    setOnDismissListener {
                        // Only a Confirm dismissal acts; any other way of closing the sheet does
                        // nothing.
                        if (action == BaseBottomSheet.SheetAction.Confirm) {
                            val context = fragment.requireContext()
                            val packageName = "com.tencent.weread"
                            if (MarketLauncher.isInstalled(context, packageName)) {
                                val intent = Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(scheme)
                                )
                                // Launches the target activity in a new task rather than on top of
                                // this one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                context.startActivity(intent)
                            } else {
                                // launchMarket returns false when no market could be opened, and
                                // that is the only case that shows the install toast.
                                if (!MarketLauncher.launchMarket(context, packageName)) {
                                    ToastUtil.show("请先安装微信读书")
                                }
                            }
                        }
                    }
                }.show()
            }
        }
    }

}
