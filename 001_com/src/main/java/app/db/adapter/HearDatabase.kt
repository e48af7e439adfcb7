package app.db.adapter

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
import app.services.AppComponent
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

/**
 * The app's content database: the query groups of AppComponent, each one also reachable under the
 * service name the data layer gives it.
 */
interface HearDatabase : AppComponent {
    val configService: ChatMsgQueries get() = chatMsgQueries
    val playbackService: ReviewQueries get() = reviewQueries
    val shelfService: TrackSketchQueries get() = trackSketchQueries
    val searchService: LocalReviewQueries get() = localReviewQueries
    val userService: LocalCommentQueries get() = localCommentQueries
    val networkService: CommentQueries get() = commentQueries
    val downloadService: LocalChatMsgQueries get() = localChatMsgQueries
    val storageService: TrackSketchTextQueries get() = trackSketchTextQueries
    val accountService: TrackTagQueries get() = trackTagQueries
    val notificationService: OfflineReqQueries get() = offlineReqQueries
    val readerService: SendTokenQueries get() = sendTokenQueries
    val statService: SendStateQueries get() = sendStateQueries

    companion object {
        /** Creates the tables on a new database file and migrates an older one. */
        val Schema: SqlDriver.Schema get() = CombineHearDatabaseImpl.SchemaCallback

        /** Builds the database over a driver. */
        val factory: (SqlDriver) -> Transacter get() = CombineHearDatabase.CREATE_FUNC
    }
}
