/*
 * Defines the app's local SQLite database object. It owns one query object per table group, all
 * built on the same driver and all sharing this instance as their transacter, plus a Schema that
 * builds or upgrades the tables. Schema.create lays out the version 10 tables, index and triggers
 * in one pass on an empty file, while Schema.migrate brings an existing file up one numbered step
 * at a time. Triggers do much of the bookkeeping. Inserts into the server-copy tables (Comment,
 * Review, ChatMsg, TrackSketch) create companion rows, and local edits to likes, deletes, read
 * state or send flags append rows to OfflineReq. Code writing these tables must expect those side
 * rows.
 */
package app.chatdb

import app.db.SqlQueries
import app.hear.store.LocalChatMsg
import app.hear.store.LocalComment
import app.hear.store.LocalReview
import app.hear.store.TrackExtra
import app.hear.store.TrackSketch
import app.services.AppComponent
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

/**
 * Takes the driver plus five column adapters, kept as public properties. Each query object below
 * receives both this instance and the driver, so its statements and any transaction opened through
 * TransacterImpl go through the same driver.
 */
class LocalDatabase(
  driver: SqlQueries,
  val commentAdapter: LocalChatMsg.LocalChatMsgAdapter,
  val reviewAdapter: LocalComment.CommentColumnAdapters,
  val trackSketchAdapter: LocalReview.ReviewColumnAdapters,
  val chatMsgAdapter: TrackExtra.TrackExtraAdapter,
  val sendStateAdapter: TrackSketch.TrackSketchAdapter) : TransacterImpl(driver),
    AppComponent {
  /**
   * Each query property is built once, at construction, and is handed this database. Every
   * property here except trackInfoQueries overrides a member declared by AppComponent.
   */
  override val chatMsgQueries: ChatMsgQueriesImpl = ChatMsgQueriesImpl(this, driver)

  override val commentQueries: SqlCommentQueries = SqlCommentQueries(this, driver)

  override val localChatMsgQueries: LocalChatMsgQueriesImpl = LocalChatMsgQueriesImpl(this, driver)

  override val localCommentQueries: LocalCommentQueriesImpl = LocalCommentQueriesImpl(this, driver)

  override val localReviewQueries: LocalReviewQueriesImpl = LocalReviewQueriesImpl(this, driver)

  override val offlineReqQueries: OfflineReqQueriesImpl = OfflineReqQueriesImpl(this, driver)

  override val reviewQueries: ReviewQueriesImpl = ReviewQueriesImpl(this, driver)

  override val sendStateQueries: SendStateQueriesImpl = SendStateQueriesImpl(this, driver)

  override val sendTokenQueries: SendTokenQueriesImpl = SendTokenQueriesImpl(this, driver)

  /**
   * This is the only query property that overrides nothing, so code holding just an AppComponent
   * cannot reach it.
   */
  val trackInfoQueries: ChatDbQueries = ChatDbQueries(this, driver)

  override val trackTagQueries: TrackExtraQueries = TrackExtraQueries(this, driver)

  override val trackSketchQueries: TrackSketchQueriesImpl = TrackSketchQueriesImpl(this, driver)

  override val trackSketchTextQueries: UserQueries = UserQueries(this, driver)

  /**
   * The host driver calls create for a fresh file, and migrate with the stored and target versions
   * for an older one. Both paths must therefore end at the same tables, columns and triggers.
   */
  object Schema : SqlDriver.Schema {
    // A file already at this number runs no migrate step. Raising it needs a matching migrate
    // block and the same change in create.
    override val version: Int
      get() = 10

    // Builds every table first, then the TrackSketch index, then the triggers. CREATE TRIGGER
    // needs its target table to exist, so moving a trigger above its table would make create fail.
    // IF NOT EXISTS keeps each statement harmless when the object is already present.
    override fun create(driver: SqlQueries) {
      // Server copy of comments, keyed by the remote comment_id. comment_add below pairs each row
      // with a LocalComment row.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS Comment (
          |    comment_id TEXT NOT NULL PRIMARY KEY,
          |    is_like INTEGER NOT NULL,
          |    like_count INTEGER NOT NULL,
          |    is_del INTEGER NOT NULL,
          |    review_id TEXT NOT NULL,
          |    parent_comment_id TEXT,
          |    to_comment_id TEXT,
          |    content TEXT NOT NULL
          |)
          """.trimMargin(), 0, null)
      // chat_id is nullable but UNIQUE, so any number of rows may lack a server id while each
      // server id maps to at most one row. is_read defaults to 1, so a row needs an explicit 0
      // before a later update to 1 can trip chat_read_state_change.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS LocalChatMsg (
          |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |    target_vid INTEGER NOT NULL,
          |    send_state INTEGER NOT NULL DEFAULT 0,
          |    is_read INTEGER NOT NULL DEFAULT 1,
          |    is_delete INTEGER NOT NULL DEFAULT 0,
          |    chat_id INTEGER UNIQUE,
          |    create_time INTEGER,
          |    intro TEXT,
          |    msg_content TEXT,
          |    local_extra TEXT
          |)
          """.trimMargin(), 0, null)
      // review_id is UNIQUE but nullable, so rows without a server id can coexist. local_is_like
      // starts NULL, which the like trigger treats as not yet set.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS LocalReview (
          |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |    is_del INTEGER NOT NULL DEFAULT 0,
          |    type INTEGER,
          |    create_time INTEGER,
          |    send_state INTEGER NOT NULL DEFAULT 0,
          |    local_is_like INTEGER,
          |    review_id TEXT UNIQUE,
          |    club_id TEXT,
          |    review_content TEXT,
          |    extra_data TEXT,
          |    local_extra TEXT,
          |    track_id TEXT
          |)
          """.trimMargin(), 0, null)
      // room_id and track_id are each UNIQUE when present. Every insert here also creates a
      // TrackExtra row through track_tags_add.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS TrackSketch (
          |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |    album_id TEXT NOT NULL,
          |    room_id TEXT UNIQUE,
          |    track_id TEXT UNIQUE,
          |    dir_path TEXT,
          |    title TEXT NOT NULL,
          |    intro TEXT NOT NULL,
          |    invite_vid_list TEXT NOT NULL DEFAULT "",
          |    audio_param TEXT,
          |    cos_config TEXT,
          |    content TEXT,
          |    local_extra TEXT,
          |    author_vid INTEGER NOT NULL,
          |    create_time INTEGER NOT NULL,
          |    send_state INTEGER NOT NULL
          |)
          """.trimMargin(), 0, null)
      // Keyed directly by vid with no autoincrement, so callers supply the key. The nullable
      // columns are the ones migrate adds to older files with ALTER TABLE.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS User (
          |    vid INTEGER NOT NULL PRIMARY KEY,
          |    content TEXT NOT NULL,
          |    local_extra TEXT,
          |    follow_time INTEGER,
          |    be_follower_time INTEGER,
          |    wechat_follow_time INTEGER,
          |    follow_recommend TEXT,
          |    be_follower_recommend TEXT,
          |    wechat_follow_recommend TEXT
          |)
          """.trimMargin(), 0, null)
      // Queue filled only by the triggers in this schema. type is either a fixed number per
      // trigger (1 for LocalChatMsg, 2 for LocalReview, 3 for LocalComment) or the SendState row's
      // own type. link is the id of the row that fired, for example LocalChatMsg.id for type 1.
      // error_count and last_time start at 0.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS OfflineReq (
          |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |    type INTEGER NOT NULL,
          |    link INTEGER NOT NULL,
          |    error_count INTEGER NOT NULL DEFAULT 0,
          |    last_time INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0, null)
      // uuid is NOT NULL and UNIQUE, so a second insert of the same uuid hits the constraint.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS SendToken (
          |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |    uuid TEXT NOT NULL UNIQUE
          |)
          """.trimMargin(), 0, null)
      // UNIQUE(type, remote_id) allows one row per remote id within each type. Only bool_flag
      // feeds the queue triggers; long_flag and send_state do not.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS SendState (
          |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |    type INTEGER NOT NULL,
          |    send_state INTEGER NOT NULL DEFAULT 0,
          |    bool_flag INTEGER,
          |    long_flag INTEGER,
          |    remote_id TEXT NOT NULL DEFAULT "",
          |    UNIQUE(type, remote_id)
          |)
          """.trimMargin(), 0, null)
      // sketch_id and track_id are UNIQUE, so each sketch and each track has at most one row. The
      // two TrackSketch triggers fill them.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS TrackExtra (
          |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |    album_id TEXT NOT NULL,
          |    track_id TEXT UNIQUE,
          |    sketch_id INTEGER UNIQUE,
          |    tags TEXT
          |)
          """.trimMargin(), 0, null)
      // Content store unique per (type, remote_id). Unlike SendState, type here is text.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS Temporary (
          |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |    type TEXT NOT NULL,
          |    remote_id TEXT NOT NULL,
          |    content TEXT NOT NULL,
          |    local_extra TEXT,
          |    UNIQUE(type, remote_id)
          |)
          """.trimMargin(), 0, null)
      // Server copy of chat messages. chat_add and chat_delete_change push its inserts and
      // deletions into LocalChatMsg.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS ChatMsg (
          |    chat_id INTEGER NOT NULL PRIMARY KEY,
          |    target_vid INTEGER NOT NULL,
          |    is_read INTEGER NOT NULL,
          |    is_delete INTEGER NOT NULL,
          |    content TEXT NOT NULL
          |)
          """.trimMargin(), 0, null)
      // Server copy of reviews. review_add copies only review_id into LocalReview, leaving the
      // local columns at their defaults.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS Review (
          |    review_id TEXT NOT NULL PRIMARY KEY,
          |    is_like INTEGER NOT NULL,
          |    like_count INTEGER NOT NULL,
          |    content TEXT NOT NULL
          |)
          """.trimMargin(), 0, null)
      // comment_id is UNIQUE but nullable. local_is_del has no default, so it starts NULL, which
      // is the state comment_local_del_change checks for.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS LocalComment (
          |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |    reply_comment INTEGER,
          |    reply_review INTEGER,
          |    reply_user INTEGER,
          |    create_time INTEGER,
          |    send_state INTEGER NOT NULL DEFAULT 0,
          |    local_is_like INTEGER,
          |    local_is_del INTEGER,
          |    comment_id TEXT UNIQUE,
          |    comment_content TEXT,
          |    local_extra TEXT,
          |    extra_data TEXT,
          |    track_id TEXT
          |)
          """.trimMargin(), 0, null)
      // INSERT OR IGNORE against the UNIQUE comment_id keeps an existing LocalComment for that id
      // instead of failing the Comment insert. The new row gets send_state 0, so
      // comment_send_simulation does not fire for it.
      driver.execute(null, """
          |CREATE TRIGGER IF NOT EXISTS comment_add AFTER INSERT ON Comment
          |BEGIN
          |INSERT OR IGNORE INTO LocalComment(comment_id) VALUES(new.comment_id);
          |END
          """.trimMargin(), 0, null)
      // Enqueues type 1 only on a 0 to 1 change of is_read. Writing 1 over 1, setting 1 to 0, and
      // inserts add nothing.
      driver.execute(null, """
          |CREATE TRIGGER IF NOT EXISTS chat_read_state_change AFTER UPDATE OF is_read ON LocalChatMsg
          |WHEN old.is_read = 0 AND new.is_read = 1
          |BEGIN
          |INSERT INTO OfflineReq(type, link) VALUES(1, new.id);
          |END
          """.trimMargin(), 0, null)
      // Fires when local_is_like goes from NULL to a value or from one value to another, e.g. NULL
      // to 1 or 1 to 0, but not when it goes back to NULL. Each firing adds its own OfflineReq
      // row, so repeated toggles queue repeated rows.
      driver.execute(null, """
          |CREATE TRIGGER IF NOT EXISTS review_local_like_change_n AFTER UPDATE OF local_is_like ON LocalReview
          |WHEN new.local_is_like IS NOT NULL AND (old.local_is_like IS NULL OR new.local_is_like != old.local_is_like)
          |BEGIN
          |INSERT INTO OfflineReq(type, link) VALUES(2, new.id);
          |END
          """.trimMargin(), 0, null)
      // Enqueues type 2 when is_del becomes 1 from a different value. Writing 1 over 1, or setting
      // it back to 0, adds nothing.
      driver.execute(null, """
          |CREATE TRIGGER IF NOT EXISTS review_local_del_change_n AFTER UPDATE OF is_del ON LocalReview
          |WHEN new.is_del = 1 AND (old.is_del IS NULL OR new.is_del != old.is_del)
          |BEGIN
          |INSERT INTO OfflineReq(type, link) VALUES(2, new.id);
          |END
          """.trimMargin(), 0, null)
      // Supports lookups of sketches by album_id. It is created after the table it indexes.
      driver.execute(null, "CREATE INDEX IF NOT EXISTS TrackSketchAlbumIdIndex ON TrackSketch (album_id)", 0, null)
      // Every TrackSketch insert gets a TrackExtra row carrying the new sketch id and album_id,
      // with OR IGNORE skipping it if that sketch_id already has one. The row has no track_id
      // until track_tags_id_changed sets it.
      driver.execute(null, """
          |CREATE TRIGGER IF NOT EXISTS track_tags_add AFTER INSERT ON TrackSketch
          |BEGIN
          |INSERT OR IGNORE INTO TrackExtra(album_id, sketch_id) VALUES(new.album_id, new.id);
          |END
          """.trimMargin(), 0, null)
      // Copies a newly set non-NULL track_id onto the sketch's TrackExtra row. Because that column
      // is UNIQUE, UPDATE OR IGNORE skips the change when another TrackExtra row already holds the
      // same track_id.
      driver.execute(null, """
          |CREATE TRIGGER IF NOT EXISTS track_tags_id_changed AFTER UPDATE OF track_id ON TrackSketch
          |WHEN new.track_id IS NOT NULL
          |BEGIN
          |UPDATE OR IGNORE TrackExtra SET track_id = new.track_id WHERE sketch_id = new.id;
          |END
          """.trimMargin(), 0, null)
      // Only inserts that carry a bool_flag enqueue. The OfflineReq type comes from the SendState
      // row rather than a fixed number.
      driver.execute(null, """
          |CREATE TRIGGER IF NOT EXISTS send_state_insert AFTER INSERT ON SendState
          |WHEN new.bool_flag IS NOT NULL
          |BEGIN
          |INSERT INTO OfflineReq(type, link) VALUES(new.type, new.id);
          |END
          """.trimMargin(), 0, null)
      // Uses the same change rule as the like triggers. For example, NULL to 0 or 0 to 1 enqueues,
      // while 1 to NULL does not.
      driver.execute(null, """
          |CREATE TRIGGER IF NOT EXISTS send_state_bool_flag_change AFTER UPDATE OF bool_flag ON SendState
          |WHEN new.bool_flag IS NOT NULL AND (old.bool_flag IS NULL OR new.bool_flag != old.bool_flag)
          |BEGIN
          |INSERT INTO OfflineReq(type, link) VALUES(new.type, new.id);
          |END
          """.trimMargin(), 0, null)
      // Copies each server message into LocalChatMsg with its read and delete flags. OR IGNORE on
      // the UNIQUE chat_id leaves an existing local row, including its read state, untouched.
      driver.execute(null, """
          |CREATE TRIGGER IF NOT EXISTS chat_add AFTER INSERT ON ChatMsg
          |BEGIN
          |INSERT OR IGNORE INTO LocalChatMsg(target_vid, is_read, is_delete, chat_id) VALUES(new.target_vid, new.is_read, new.is_delete, new.chat_id);
          |END
          """.trimMargin(), 0, null)
      // Pushes only a 0 to 1 deletion into the local row. If ChatMsg later reverts to 0,
      // LocalChatMsg stays deleted. OR IGNORE keeps a constraint clash from failing the ChatMsg
      // update.
      driver.execute(null, """
          |CREATE TRIGGER IF NOT EXISTS chat_delete_change AFTER UPDATE OF is_delete ON ChatMsg
          |WHEN old.is_delete = 0 AND new.is_delete = 1
          |BEGIN
          |UPDATE OR IGNORE LocalChatMsg SET is_delete = new.is_delete WHERE chat_id = new.chat_id;
          |END
          """.trimMargin(), 0, null)
      // Creates the LocalReview partner row from review_id alone. An existing row with that id is
      // left as it is.
      driver.execute(null, """
          |CREATE TRIGGER IF NOT EXISTS review_add AFTER INSERT ON Review
          |BEGIN
          |INSERT OR IGNORE INTO LocalReview(review_id) VALUES(new.review_id);
          |END
          """.trimMargin(), 0, null)
      // This is the only LocalComment queue trigger that fires on insert. A row inserted with
      // send_state 3 is queued as type 3 at once, and rows with any other send_state are not.
      driver.execute(null, """
          |CREATE TRIGGER IF NOT EXISTS comment_send_simulation AFTER INSERT ON LocalComment
          |WHEN new.send_state = 3
          |BEGIN
          |INSERT INTO OfflineReq(type, link) VALUES(3, new.id);
          |END
          """.trimMargin(), 0, null)
      // Same rule as review_local_like_change_n, but for LocalComment and type 3: NULL to a value
      // or one value to another enqueues, back to NULL does not.
      driver.execute(null, """
          |CREATE TRIGGER IF NOT EXISTS comment_local_like_change_n AFTER UPDATE OF local_is_like ON LocalComment
          |WHEN new.local_is_like IS NOT NULL AND (old.local_is_like IS NULL OR new.local_is_like != old.local_is_like)
          |BEGIN
          |INSERT INTO OfflineReq(type, link) VALUES(3, new.id);
          |END
          """.trimMargin(), 0, null)
      // Fires only on the first change from NULL to 1. Once local_is_del holds any value, later
      // updates add nothing, even 0 back to 1.
      driver.execute(null, """
          |CREATE TRIGGER IF NOT EXISTS comment_local_del_change AFTER UPDATE OF local_is_del ON LocalComment
          |WHEN new.local_is_del = 1 AND old.local_is_del IS NULL
          |BEGIN
          |INSERT INTO OfflineReq(type, link) VALUES(3, new.id);
          |END
          """.trimMargin(), 0, null)
    }

    // Runs every block guarded by N where oldVersion <= N < newVersion, in ascending order. For
    // example, 3 to 10 runs the blocks for 3 through 9, while 9 to 10 runs only the last. ALTER
    // TABLE ADD COLUMN fails when the column already exists, so each block relies on running once
    // per file.
    override fun migrate(
      driver: SqlQueries,
      oldVersion: Int,
      newVersion: Int
    ) {
      // Adds the chat, review, comment, token, offline queue and Temporary tables with their first
      // triggers. The CgiResp table made here is dropped again by the step for 9.
      if (oldVersion <= 1 && newVersion > 1) {
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS CgiResp (
            |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
            |    synckey INTEGER NOT NULL DEFAULT 0,
            |    path TEXT NOT NULL UNIQUE,
            |    content TEXT NOT NULL
            |)
            """.trimMargin(), 0, null)
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS ChatMsg (
            |    chat_id INTEGER NOT NULL PRIMARY KEY,
            |    target_vid INTEGER NOT NULL,
            |    is_read INTEGER NOT NULL,
            |    is_delete INTEGER NOT NULL,
            |    content TEXT NOT NULL
            |)
            """.trimMargin(), 0, null)
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS LocalChatMsg (
            |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
            |    target_vid INTEGER NOT NULL,
            |    send_state INTEGER NOT NULL DEFAULT 0,
            |    is_read INTEGER NOT NULL DEFAULT 1,
            |    is_delete INTEGER NOT NULL DEFAULT 0,
            |    chat_id INTEGER UNIQUE,
            |    create_time INTEGER,
            |    intro TEXT,
            |    msg_content TEXT,
            |    local_extra TEXT
            |)
            """.trimMargin(), 0, null)
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS OfflineReq (
            |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
            |    type INTEGER NOT NULL,
            |    link INTEGER NOT NULL,
            |    error_count INTEGER NOT NULL DEFAULT 0,
            |    last_time INTEGER NOT NULL DEFAULT 0
            |)
            """.trimMargin(), 0, null)
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS Temporary (
            |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
            |    type TEXT NOT NULL,
            |    remote_id TEXT NOT NULL,
            |    content TEXT NOT NULL,
            |    local_extra TEXT,
            |    UNIQUE(type, remote_id)
            |)
            """.trimMargin(), 0, null)
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS Review (
            |    review_id TEXT NOT NULL PRIMARY KEY,
            |    is_like INTEGER NOT NULL,
            |    like_count INTEGER NOT NULL,
            |    content TEXT NOT NULL
            |)
            """.trimMargin(), 0, null)
        // LocalReview and LocalComment start here without track_id and extra_data. Later steps add
        // those columns so a migrated file matches what create builds.
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS LocalReview (
            |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
            |    is_del INTEGER NOT NULL DEFAULT 0,
            |    type INTEGER,
            |    create_time INTEGER,
            |    send_state INTEGER NOT NULL DEFAULT 0,
            |    local_is_like INTEGER,
            |    review_id TEXT UNIQUE,
            |    club_id TEXT,
            |    review_content TEXT,
            |    extra_data TEXT,
            |    local_extra TEXT
            |)
            """.trimMargin(), 0, null)
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS Comment (
            |    comment_id TEXT NOT NULL PRIMARY KEY,
            |    is_like INTEGER NOT NULL,
            |    like_count INTEGER NOT NULL,
            |    is_del INTEGER NOT NULL,
            |    review_id TEXT NOT NULL,
            |    parent_comment_id TEXT,
            |    to_comment_id TEXT,
            |    content TEXT NOT NULL
            |)
            """.trimMargin(), 0, null)
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS LocalComment (
            |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
            |    reply_comment INTEGER,
            |    reply_review INTEGER,
            |    reply_user INTEGER,
            |    create_time INTEGER,
            |    send_state INTEGER NOT NULL DEFAULT 0,
            |    local_is_like INTEGER,
            |    local_is_del INTEGER,
            |    comment_id TEXT UNIQUE,
            |    comment_content TEXT,
            |    local_extra TEXT
            |)
            """.trimMargin(), 0, null)
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS SendToken (
            |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
            |    uuid TEXT NOT NULL UNIQUE
            |)
            """.trimMargin(), 0, null)
        // User is altered rather than created here, so this step needs a User table already in the
        // file; on a missing table the ALTER fails.
        driver.execute(null, "ALTER TABLE User ADD COLUMN local_extra TEXT", 0, null)
        driver.execute(null, """
            |CREATE TRIGGER IF NOT EXISTS chat_add AFTER INSERT ON ChatMsg
            |BEGIN
            |INSERT OR IGNORE INTO LocalChatMsg(target_vid, is_read, is_delete, chat_id) VALUES(new.target_vid, new.is_read, new.is_delete, new.chat_id);
            |END
            """.trimMargin(), 0, null)
        driver.execute(null, """
            |CREATE TRIGGER IF NOT EXISTS chat_delete_change AFTER UPDATE OF is_delete ON ChatMsg
            |WHEN old.is_delete = 0 AND new.is_delete = 1
            |BEGIN
            |UPDATE OR IGNORE LocalChatMsg SET is_delete = new.is_delete WHERE chat_id = new.chat_id;
            |END
            """.trimMargin(), 0, null)
        driver.execute(null, """
            |CREATE TRIGGER IF NOT EXISTS chat_read_state_change AFTER UPDATE OF is_read ON LocalChatMsg
            |WHEN old.is_read = 0 AND new.is_read = 1
            |BEGIN
            |INSERT INTO OfflineReq(type, link) VALUES(1, new.id);
            |END
            """.trimMargin(), 0, null)
        driver.execute(null, """
            |CREATE TRIGGER IF NOT EXISTS review_add AFTER INSERT ON Review
            |BEGIN
            |INSERT OR IGNORE INTO LocalReview(review_id) VALUES(new.review_id);
            |END
            """.trimMargin(), 0, null)
        // This trigger and the next compare new with old directly. A change from NULL compares as
        // NULL and does not fire, so NULL to 1 queues nothing. The step for 6 drops them and
        // installs the _n forms, which also fire from NULL.
        driver.execute(null, """
            |CREATE TRIGGER IF NOT EXISTS review_local_like_change AFTER UPDATE OF local_is_like ON LocalReview
            |WHEN new.local_is_like IS NOT NULL AND new.local_is_like != old.local_is_like
            |BEGIN
            |INSERT INTO OfflineReq(type, link) VALUES(2, new.id);
            |END
            """.trimMargin(), 0, null)
        driver.execute(null, """
            |CREATE TRIGGER IF NOT EXISTS review_local_del_change AFTER UPDATE OF is_del ON LocalReview
            |WHEN new.is_del = 1 AND new.is_del != old.is_del
            |BEGIN
            |INSERT INTO OfflineReq(type, link) VALUES(2, new.id);
            |END
            """.trimMargin(), 0, null)
        driver.execute(null, """
            |CREATE TRIGGER IF NOT EXISTS comment_add AFTER INSERT ON Comment
            |BEGIN
            |INSERT OR IGNORE INTO LocalComment(comment_id) VALUES(new.comment_id);
            |END
            """.trimMargin(), 0, null)
        driver.execute(null, """
            |CREATE TRIGGER IF NOT EXISTS comment_send_simulation AFTER INSERT ON LocalComment
            |WHEN new.send_state = 3
            |BEGIN
            |INSERT INTO OfflineReq(type, link) VALUES(3, new.id);
            |END
            """.trimMargin(), 0, null)
        // Same NULL gap as the review like trigger above. The step for 6 replaces it with
        // comment_local_like_change_n.
        driver.execute(null, """
            |CREATE TRIGGER IF NOT EXISTS comment_local_like_change AFTER UPDATE OF local_is_like ON LocalComment
            |WHEN new.local_is_like IS NOT NULL AND new.local_is_like != old.local_is_like
            |BEGIN
            |INSERT INTO OfflineReq(type, link) VALUES(3, new.id);
            |END
            """.trimMargin(), 0, null)
        driver.execute(null, """
            |CREATE TRIGGER IF NOT EXISTS comment_local_del_change AFTER UPDATE OF local_is_del ON LocalComment
            |WHEN new.local_is_del = 1 AND old.local_is_del IS NULL
            |BEGIN
            |INSERT INTO OfflineReq(type, link) VALUES(3, new.id);
            |END
            """.trimMargin(), 0, null)
      }
      // The three new columns read as NULL on existing User rows, since ADD COLUMN here gives no
      // default.
      if (oldVersion <= 2 && newVersion > 2) {
        driver.execute(null, "ALTER TABLE User ADD COLUMN follow_time INTEGER", 0, null)
        driver.execute(null, "ALTER TABLE User ADD COLUMN be_follower_time INTEGER", 0, null)
        driver.execute(null, "ALTER TABLE User ADD COLUMN wechat_follow_time INTEGER", 0, null)
      }
      // Creates TrackSketch with its album_id index and gives LocalComment its extra_data column.
      if (oldVersion <= 3 && newVersion > 3) {
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS TrackSketch (
            |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
            |    album_id TEXT NOT NULL,
            |    room_id TEXT UNIQUE,
            |    track_id TEXT UNIQUE,
            |    dir_path TEXT,
            |    title TEXT NOT NULL,
            |    intro TEXT NOT NULL,
            |    invite_vid_list TEXT NOT NULL DEFAULT "",
            |    audio_param TEXT,
            |    cos_config TEXT,
            |    content TEXT,
            |    local_extra TEXT,
            |    author_vid INTEGER NOT NULL,
            |    create_time INTEGER NOT NULL,
            |    send_state INTEGER NOT NULL
            |)
            """.trimMargin(), 0, null)
        driver.execute(null, "CREATE INDEX IF NOT EXISTS TrackSketchAlbumIdIndex ON TrackSketch (album_id)", 0, null)
        driver.execute(null, "ALTER TABLE LocalComment ADD COLUMN extra_data TEXT", 0, null)
      }
      // Adds three nullable text columns to User, which read as NULL on existing rows.
      if (oldVersion <= 4 && newVersion > 4) {
        driver.execute(null, "ALTER TABLE User ADD COLUMN follow_recommend TEXT", 0, null)
        driver.execute(null, "ALTER TABLE User ADD COLUMN be_follower_recommend TEXT", 0, null)
        driver.execute(null, "ALTER TABLE User ADD COLUMN wechat_follow_recommend TEXT", 0, null)
      }
      // Creates TrackExtra and the two TrackSketch triggers. TrackSketch rows already in the file
      // get no TrackExtra row, because track_tags_add fires only on new inserts.
      if (oldVersion <= 5 && newVersion > 5) {
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS TrackExtra (
            |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
            |    album_id TEXT NOT NULL,
            |    track_id TEXT UNIQUE,
            |    sketch_id INTEGER UNIQUE,
            |    tags TEXT
            |)
            """.trimMargin(), 0, null)
        driver.execute(null, """
            |CREATE TRIGGER IF NOT EXISTS track_tags_add AFTER INSERT ON TrackSketch
            |BEGIN
            |INSERT OR IGNORE INTO TrackExtra(album_id, sketch_id) VALUES(new.album_id, new.id);
            |END
            """.trimMargin(), 0, null)
        driver.execute(null, """
            |CREATE TRIGGER IF NOT EXISTS track_tags_id_changed AFTER UPDATE OF track_id ON TrackSketch
            |WHEN new.track_id IS NOT NULL
            |BEGIN
            |UPDATE OR IGNORE TrackExtra SET track_id = new.track_id WHERE sketch_id = new.id;
            |END
            """.trimMargin(), 0, null)
      }
      // Creates album, track info and track list tables with their triggers, adds track_id to
      // LocalComment and LocalReview, and swaps the first like and delete triggers for the _n
      // forms. Every table this step creates is dropped again by the step for 9.
      if (oldVersion <= 6 && newVersion > 6) {
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS Album (
            |    id INTEGER NOT NULL PRIMARY KEY,
            |    album_id TEXT UNIQUE NOT NULL,
            |    content TEXT NOT NULL,
            |    items TEXT,
            |    paid_tracks TEXT NOT NULL DEFAULT "",
            |    local_extra TEXT
            |)
            """.trimMargin(), 0, null)
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS AlbumInfo (
            |    id INTEGER NOT NULL PRIMARY KEY,
            |    album_id TEXT UNIQUE NOT NULL,
            |    content TEXT NOT NULL,
            |    local_extra TEXT
            |)
            """.trimMargin(), 0, null)
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS AlbumInfoExtra (
            |    id INTEGER NOT NULL PRIMARY KEY,
            |    album_id TEXT UNIQUE NOT NULL,
            |    content TEXT,
            |    local_extra TEXT,
            |    like_count INTEGER NOT NULL DEFAULT 0,
            |    last_listen_time INTEGER NOT NULL DEFAULT 0,
            |    is_subscribe INTEGER NOT NULL DEFAULT 0,
            |    subscribe_count INTEGER NOT NULL DEFAULT 0,
            |    subscribe_time INTEGER,
            |    update_time INTEGER,
            |    is_update INTEGER NOT NULL DEFAULT 0,
            |    local_is_subscribe INTEGER,
            |    local_subscribe_change_time INTEGER,
            |    send_state INTEGER NOT NULL DEFAULT 0
            |)
            """.trimMargin(), 0, null)
        // ON CONFLICT IGNORE on track_id turns a duplicate insert into a silent no-op instead of
        // an error.
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS TrackInfo (
            |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
            |    track_id TEXT NOT NULL UNIQUE ON CONFLICT IGNORE,
            |    content TEXT NOT NULL,
            |    album_id TEXT NOT NULL,
            |    local_extra TEXT
            |)
            """.trimMargin(), 0, null)
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS TrackInfoExtra (
            |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
            |    track_id TEXT UNIQUE NOT NULL,
            |    content TEXT NOT NULL,
            |    local_extra TEXT,
            |    is_like INTEGER NOT NULL,
            |    like_count INTEGER NOT NULL,
            |    local_is_like INTEGER,
            |    local_like_ms INTEGER,
            |    send_state INTEGER NOT NULL DEFAULT 0
            |)
            """.trimMargin(), 0, null)
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS TrackList (
            |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
            |    track_list_id TEXT UNIQUE NOT NULL,
            |    content TEXT NOT NULL,
            |    name TEXT NOT NULL,
            |    description TEXT NOT NULL,
            |    items TEXT NOT NULL,
            |    local_extra TEXT,
            |    is_modified INTEGER NOT NULL DEFAULT 0
            |)
            """.trimMargin(), 0, null)
        // This condition looks at is_update rather than update_time. The step for 7 drops the
        // trigger and replaces it.
        driver.execute(null, """
            |CREATE TRIGGER IF NOT EXISTS album_update_time_change AFTER UPDATE OF update_time ON AlbumInfoExtra
            |WHEN old.is_update IS NOT NULL AND new.is_update IS NOT NULL AND new.is_update > old.is_update
            |BEGIN
            |UPDATE AlbumInfoExtra SET is_update = 1 WHERE id = new.id;
            |END
            """.trimMargin(), 0, null)
        // Queues type 4 with the TrackInfoExtra id. When the last step drops that table, SQLite
        // drops this trigger with it.
        driver.execute(null, """
            |CREATE TRIGGER IF NOT EXISTS track_local_like_change AFTER UPDATE OF local_is_like ON TrackInfoExtra
            |WHEN new.local_is_like IS NOT NULL AND (old.local_is_like IS NULL OR new.local_is_like != old.local_is_like)
            |BEGIN
            |INSERT INTO OfflineReq(type, link) VALUES(4, new.id);
            |END
            """.trimMargin(), 0, null)
        // Queues type 5 with the AlbumInfoExtra id, under the same NULL-or-changed rule. It is
        // removed along with its table in the last step.
        driver.execute(null, """
            |CREATE TRIGGER IF NOT EXISTS album_local_subscribe_change AFTER UPDATE OF local_is_subscribe ON AlbumInfoExtra
            |WHEN new.local_is_subscribe IS NOT NULL AND (old.local_is_subscribe IS NULL OR new.local_is_subscribe != old.local_is_subscribe)
            |BEGIN
            |INSERT INTO OfflineReq(type, link) VALUES(5, new.id);
            |END
            """.trimMargin(), 0, null)
        // Adds the same track_id column that create puts in both local tables.
        driver.execute(null, "ALTER TABLE LocalComment ADD COLUMN track_id TEXT", 0, null)
        driver.execute(null, "ALTER TABLE LocalReview ADD COLUMN track_id TEXT", 0, null)
        // The old triggers are dropped before their _n replacements are created. A like or delete
        // change therefore queues one OfflineReq row, not one per trigger.
        driver.execute(null, "DROP TRIGGER IF EXISTS comment_local_like_change", 0, null)
        driver.execute(null, "DROP TRIGGER IF EXISTS review_local_like_change", 0, null)
        driver.execute(null, "DROP TRIGGER IF EXISTS review_local_del_change", 0, null)
        // Like the LocalReview _n triggers below, this also fires on the first change away from
        // NULL, e.g. NULL to 1 now queues a type 3 row.
        driver.execute(null, """
            |CREATE TRIGGER IF NOT EXISTS comment_local_like_change_n AFTER UPDATE OF local_is_like ON LocalComment
            |WHEN new.local_is_like IS NOT NULL AND (old.local_is_like IS NULL OR new.local_is_like != old.local_is_like)
            |BEGIN
            |INSERT INTO OfflineReq(type, link) VALUES(3, new.id);
            |END
            """.trimMargin(), 0, null)
        driver.execute(null, """
            |CREATE TRIGGER IF NOT EXISTS review_local_like_change_n AFTER UPDATE OF local_is_like ON LocalReview
            |WHEN new.local_is_like IS NOT NULL AND (old.local_is_like IS NULL OR new.local_is_like != old.local_is_like)
            |BEGIN
            |INSERT INTO OfflineReq(type, link) VALUES(2, new.id);
            |END
            """.trimMargin(), 0, null)
        driver.execute(null, """
            |CREATE TRIGGER IF NOT EXISTS review_local_del_change_n AFTER UPDATE OF is_del ON LocalReview
            |WHEN new.is_del = 1 AND (old.is_del IS NULL OR new.is_del != old.is_del)
            |BEGIN
            |INSERT INTO OfflineReq(type, link) VALUES(2, new.id);
            |END
            """.trimMargin(), 0, null)
      }
      // Replaces the is_update based trigger with one driven by update_time.
      if (oldVersion <= 7 && newVersion > 7) {
        driver.execute(null, "DROP TRIGGER IF EXISTS album_update_time_change", 0, null)
        // Sets is_update to 1 when update_time grows, e.g. 100 to 200. A NULL on either side makes
        // the comparison NULL, so NULL to 200 does not fire. The inner UPDATE changes only
        // is_update, so it does not retrigger this update_time trigger.
        driver.execute(null, """
            |CREATE TRIGGER IF NOT EXISTS album_update_time_change_n AFTER UPDATE OF update_time ON AlbumInfoExtra
            |WHEN new.update_time > old.update_time
            |BEGIN
            |UPDATE AlbumInfoExtra SET is_update = 1 WHERE id = new.id;
            |END
            """.trimMargin(), 0, null)
      }
      // Adds SendState and its two queue triggers, identical to the ones create builds.
      if (oldVersion <= 8 && newVersion > 8) {
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS SendState (
            |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
            |    type INTEGER NOT NULL,
            |    send_state INTEGER NOT NULL DEFAULT 0,
            |    bool_flag INTEGER,
            |    long_flag INTEGER,
            |    remote_id TEXT NOT NULL DEFAULT "",
            |    UNIQUE(type, remote_id)
            |)
            """.trimMargin(), 0, null)
        driver.execute(null, """
            |CREATE TRIGGER IF NOT EXISTS send_state_insert AFTER INSERT ON SendState
            |WHEN new.bool_flag IS NOT NULL
            |BEGIN
            |INSERT INTO OfflineReq(type, link) VALUES(new.type, new.id);
            |END
            """.trimMargin(), 0, null)
        driver.execute(null, """
            |CREATE TRIGGER IF NOT EXISTS send_state_bool_flag_change AFTER UPDATE OF bool_flag ON SendState
            |WHEN new.bool_flag IS NOT NULL AND (old.bool_flag IS NULL OR new.bool_flag != old.bool_flag)
            |BEGIN
            |INSERT INTO OfflineReq(type, link) VALUES(new.type, new.id);
            |END
            """.trimMargin(), 0, null)
      }
      // Drops the tables from the steps for 1 and 6 that create never builds. After this step, a
      // migrated file and a fresh one hold the same set of tables.
      if (oldVersion <= 9 && newVersion > 9) {
        driver.execute(null, "DROP TABLE IF EXISTS Album", 0, null)
        driver.execute(null, "DROP TABLE IF EXISTS AlbumInfo", 0, null)
        driver.execute(null, "DROP TABLE IF EXISTS AlbumInfoExtra", 0, null)
        driver.execute(null, "DROP TABLE IF EXISTS TrackInfo", 0, null)
        driver.execute(null, "DROP TABLE IF EXISTS TrackInfoExtra", 0, null)
        driver.execute(null, "DROP TABLE IF EXISTS TrackList", 0, null)
        driver.execute(null, "DROP TABLE IF EXISTS CgiResp", 0, null)
      }
    }
  }
}
