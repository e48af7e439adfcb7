/*
 * Handles a picked friend when sharing an image: invoking it with a user id looks that user up in
 * a coroutine on the app scope and, if found, confirms sharing the stored uri to them on the main
 * thread.
 */
package com.tencent.wehear.module.share

import android.content.Context
import android.net.Uri

import com.tencent.wehear.arch.WehearFragment
import com.tencent.weread.ds.hear.user.HearUserRepository
import of.AppScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SendImageToFriendAction(
    private val action: ShareAction,
    private val fragment: WehearFragment,
    private val uri: Uri
) : (Context, Long) -> Boolean {
    fun onAlbumPicked(context: Context, userId: Long): Boolean {
        AppScope.appScope.launch {
            val user = HearUserRepository.getUser(userId)
            // A null user ends the coroutine without confirming anything.
            user?.let {
                withContext(Dispatchers.Main) {
                    action.confirmShareToFriend(fragment, uri, it)
                }
            }

        }
        // Returns false at once, before the user lookup has finished.
        return false
    }

    override fun invoke(p1: Context, p2: Long): Boolean {
        return onAlbumPicked(p1, p2)
    }
}
