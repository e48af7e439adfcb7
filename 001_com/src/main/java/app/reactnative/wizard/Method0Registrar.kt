package app.reactnative.wizard

import app.user.FriendService
import com.tencent.weread.ds.hear.rn.RnFollowFriendReq

/**
 * followFriends: follows or unfollows the given users; operType is the follow state sent to the
 * server. Nothing is returned to JS.
 */
object Method0Registrar : (RnMethodBuilder) -> Unit {
    override operator fun invoke(method: RnMethodBuilder) {
        method.setHandler { body ->
            val req = body.toBean<RnFollowFriendReq>()
            FriendService.follow(req.userVids, req.operType)
        }
    }
}
