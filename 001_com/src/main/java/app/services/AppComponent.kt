/*
 * Declares one database access point that bundles the generated query objects for reviews,
 * comments, chat messages, track sketches, tags, offline requests and send tokens and state. It
 * also inherits transaction support from Transacter, so callers can run calls on several of these
 * query objects in one transaction.
 */
package app.services

import app.hear.store.ChatMsgQueries
import app.hear.store.CommentQueries
import app.hear.store.LocalChatMsgQueries
import app.hear.store.LocalCommentQueries
import app.hear.store.LocalReviewQueries
import app.hear.store.OfflineReqQueries
import app.hear.store.ReviewQueries
import app.hear.store.SendStateQueries
import app.hear.store.SendTokenQueries
import app.hear.store.TrackSketchQueries
import app.hear.store.TrackSketchTextQueries
import app.hear.store.TrackTagQueries
import com.squareup.sqldelight.Transacter

interface AppComponent : Transacter {
    companion object {
        const val initialCount = 0
    }

    /**
     * Each member is abstract, so an implementation must supply every query object.
     */
    abstract val reviewQueries: ReviewQueries
    abstract val localChatMsgQueries: LocalChatMsgQueries
    abstract val trackSketchQueries: TrackSketchQueries
    abstract val localReviewQueries: LocalReviewQueries
    abstract val localCommentQueries: LocalCommentQueries
    abstract val commentQueries: CommentQueries
    abstract val trackSketchTextQueries: TrackSketchTextQueries
    abstract val trackTagQueries: TrackTagQueries
    abstract val offlineReqQueries: OfflineReqQueries
    abstract val sendTokenQueries: SendTokenQueries
    abstract val sendStateQueries: SendStateQueries
    abstract val chatMsgQueries: ChatMsgQueries
}
