/*
 * Implements PersonalDataBase on Room: it creates, opens, checks and clears a SQLite schema, and
 * hands out DAO objects bound to this database. createOpenHelper wraps a RoomOpenHelper. Its
 * delegate builds the tables on a fresh file and drops them on a destructive fallback. It also
 * turns on foreign keys at each open and compares nine tables with their expected shape after
 * migrations. createInvalidationTracker names the twelve tables whose writes are reported to
 * observers. Each DAO getter caches its instance in a volatile field, so every caller shares one
 * DAO of each kind for the life of this object.
 */
package com.tencent.wehear.storage;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.storage.dao.TtsBagDao;
import app.storage.dao.AlbumDao;
import app.storage.dao.AlbumDaoImpl;
import app.storage.dao.SubscribeDao;
import app.storage.dao.SubscribeDaoImpl;
import app.storage.dao.TrackDao;
import app.storage.dao.TrackDaoImpl;
import app.storage.dao.AlbumPlayRecordDao;
import app.storage.dao.MemberHistoryDao;
import app.storage.dao.MemberHistoryDaoImpl;
import app.storage.dao.OfflineInfoDaoImpl;
import app.storage.dao.PlayRecordDaoImpl;
import app.storage.dao.SyncKeyDao;
import app.storage.dao.SyncKeyDaoImpl;
import app.storage.dao.TrackOfflineInfoDao;
import app.storage.dao.TrackSTTDao;
import app.storage.dao.TrackSTTUpsertDao;
import app.storage.dao.TrackSttFlagHolder;
import app.storage.dao.TrackSttRoomDao;
import app.storage.dao.TrackSttRoomWriteDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The DAO fields are public and volatile. The getters fill them on first use, so reading a field
 * directly yields null until its getter has run once.
 */
public final class PersonalDataBase_Impl extends PersonalDataBase {
  /**
   * Cache for syncKeyDao(), set to a SyncKeyDaoImpl on first call. Volatile, so the unlocked read
   * in that getter sees a fully constructed object.
   */
  public volatile SyncKeyDao _syncKeyDao;

  /**
   * Holds the AlbumPlayRecordDao that albumPlayRecordDao() creates as a PlayRecordDaoImpl.
   */
  public volatile AlbumPlayRecordDao _trackSttDao;

  /**
   * Holds the TrackSTTDao that trackSTTDao() creates as a TrackSttRoomDao.
   */
  public volatile TrackSTTDao _memberHistoryDao;

  /**
   * Holds the TrackSTTUpsertDao that trackSTTUpsertDao() creates as a TrackSttRoomWriteDao.
   */
  public volatile TrackSTTUpsertDao _trackOfflineInfoDao;

  /**
   * Holds the MemberHistoryDao that memberHistoryDao() creates as a MemberHistoryDaoImpl.
   */
  public volatile MemberHistoryDao _playlistOfflineInfoDao;

  /**
   * Holds the TtsBagDao that ttsBagDao() creates as a TrackSttFlagHolder.
   */
  public volatile TtsBagDao _trailFunctionConsumeDao;

  /**
   * Holds the TrackOfflineInfoDao that trackOfflineInfoDao() creates as an OfflineInfoDaoImpl.
   */
  public volatile TrackOfflineInfoDao _playListRecordDao;

  /**
   * Registers the twelve table names that observers may watch. A write to any of them through this
   * database marks that table changed, so queries observing it are run again. Room rejects an
   * observer on a name not in this list. Both maps are empty: no FTS shadow table and no view is
   * declared.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sync_key", "album_play_record",
        "track_stt", "track_stt_pos_info", "member_history", "track_offline_info",
        "playlist_offline_info", "trail_function_consume", "play_list_record", "Album", "Track", "Subscribe");
  }

  /**
   * Builds the platform open helper. The RoomOpenHelper receives the create, upgrade and open
   * events for the file and forwards them to the delegate below. The first hash string after the
   * delegate is the identity hash checked against room_master_table; the second is accepted as an
   * alternative match.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The schema version is 63. Changing any table below without raising it makes the identity
    // hash check fail on open. Raising it needs a migration from each version already on devices,
    // or a destructive fallback set on the builder.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(63) {
      // Runs on an empty file, and again after dropAllTables when a destructive fallback applies.
      // Every statement uses IF NOT EXISTS, so running it over tables that already exist leaves
      // them unchanged.
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Every column is NOT NULL with no default, so an insert must give all four. The id
        // primary key has no AUTOINCREMENT, so an insert reusing an existing id conflicts with the
        // key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sync_key` (`id` INTEGER NOT NULL, `sync_key` INTEGER NOT NULL, `max_idx` INTEGER NOT NULL, `total` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The three DEFAULT columns (type -1, play_end 0, data_source) let an insert that omits
        // them still pass NOT NULL. The same defaults are repeated as SQL text in
        // onValidateSchema, so changing one here means changing it there too.
        db.execSQL("CREATE TABLE IF NOT EXISTS `album_play_record` (`album_id` TEXT NOT NULL, `track_id` TEXT NOT NULL, `duration` INTEGER NOT NULL, `elapsed_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `range_start` INTEGER NOT NULL, `range_end` INTEGER NOT NULL, `type` INTEGER NOT NULL DEFAULT -1, `play_end` INTEGER NOT NULL DEFAULT 0, `data_source` TEXT NOT NULL DEFAULT '', `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Index names follow the index_<table>_<columns> pattern that onValidateSchema compares by
        // name, so renaming an index here alone fails validation on migrated files.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_album_play_record_album_id` ON `album_play_record` (`album_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_album_play_record_update_time` ON `album_play_record` (`update_time`)");
        // file_path is the only column without NOT NULL, so a row can exist with no path.
        db.execSQL("CREATE TABLE IF NOT EXISTS `track_stt` (`id` INTEGER NOT NULL, `file_path` TEXT, PRIMARY KEY(`id`))");
        // Each row points at a track_stt row through track_id. With foreign keys on (see onOpen),
        // both actions are NO ACTION: inserting a track_id with no track_stt row fails, and so
        // does deleting a track_stt row that still has position rows. AUTOINCREMENT on id means
        // SQLite never reuses an id, even after deletes.
        db.execSQL("CREATE TABLE IF NOT EXISTS `track_stt_pos_info` (`track_id` INTEGER NOT NULL, `ms_begin` INTEGER NOT NULL, `ms_end` INTEGER NOT NULL, `pos_start` INTEGER NOT NULL, `pos_end` INTEGER NOT NULL, `model` TEXT NOT NULL DEFAULT '', `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`track_id`) REFERENCES `track_stt`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Composite index led by track_id. A lookup by track alone, or by track plus a ms_begin
        // range, can use it; a lookup by ms_begin alone cannot.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_track_stt_pos_info_track_id_ms_begin` ON `track_stt_pos_info` (`track_id`, `ms_begin`)");
        // giftId and status are the only nullable columns. The AUTOINCREMENT id gives each new row
        // an id above any ever used in this table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `member_history` (`name` TEXT NOT NULL, `time` INTEGER NOT NULL, `price` INTEGER NOT NULL, `giftId` TEXT, `status` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_member_history_time` ON `member_history` (`time`)");
        // Keyed by the text trackId, so there is at most one row per track. offline_date falls
        // back to 0 when an insert omits it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `track_offline_info` (`trackId` TEXT NOT NULL, `album_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `offline_status` INTEGER NOT NULL, `offline_date` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`trackId`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_track_offline_info_album_id` ON `track_offline_info` (`album_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_track_offline_info_offline_status` ON `track_offline_info` (`offline_status`)");
        // Keyed by playlistId. playlist_type, latest_download_track_id and last_offline_date have
        // defaults; latest_download_album_id has none and must be given.
        db.execSQL("CREATE TABLE IF NOT EXISTS `playlist_offline_info` (`playlistId` TEXT NOT NULL, `playlist_type` TEXT NOT NULL DEFAULT 'album', `latest_download_album_id` TEXT NOT NULL, `latest_download_track_id` TEXT NOT NULL DEFAULT '', `last_offline_date` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`playlistId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `trail_function_consume` (`id` INTEGER NOT NULL, `consume_count` INTEGER NOT NULL, `clear_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // id is a plain INTEGER primary key without AUTOINCREMENT. Only track_id is indexed.
        db.execSQL("CREATE TABLE IF NOT EXISTS `play_list_record` (`play_list_id` TEXT NOT NULL, `track_id` TEXT NOT NULL, `update_time` INTEGER NOT NULL, `play_list_type` TEXT NOT NULL, `version` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_play_list_record_track_id` ON `play_list_record` (`track_id`)");
        // Creation of the remaining tables is handed to Migration62To63.createTables on this same
        // connection, before the identity row below is written.
        app.storage.migration.Migration62To63.createTables(db);
        // room_master_table keeps one row with the fixed id 42. INSERT OR REPLACE keeps it to that
        // single row even if creation runs again. On each later open, the stored identity_hash is
        // compared with the expected hash, and a mismatch fails the open with an exception.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6c1f0e2a9d4b47c3a1e85f3b2d7c9e14')");
      }

      // Called when Room falls back to discarding the data. It drops the same twelve tables named
      // in createInvalidationTracker, and SQLite removes their indexes with them. IF EXISTS keeps
      // a drop from failing on a file where a table was never created.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `sync_key`");
        db.execSQL("DROP TABLE IF EXISTS `album_play_record`");
        db.execSQL("DROP TABLE IF EXISTS `track_stt`");
        db.execSQL("DROP TABLE IF EXISTS `track_stt_pos_info`");
        db.execSQL("DROP TABLE IF EXISTS `member_history`");
        db.execSQL("DROP TABLE IF EXISTS `track_offline_info`");
        db.execSQL("DROP TABLE IF EXISTS `playlist_offline_info`");
        db.execSQL("DROP TABLE IF EXISTS `trail_function_consume`");
        db.execSQL("DROP TABLE IF EXISTS `play_list_record`");
        db.execSQL("DROP TABLE IF EXISTS `Album`");
        db.execSQL("DROP TABLE IF EXISTS `Track`");
        db.execSQL("DROP TABLE IF EXISTS `Subscribe`");
        // mCallbacks is null when the builder registered no callback, hence the guard. The
        // callbacks run after the drops and before createAllTables rebuilds the schema.
        final List<? extends RoomDatabase.Callback> _callbacks = PersonalDataBase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : PersonalDataBase_Impl.this.mCallbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs once for a brand-new file, after createAllTables. It only forwards to the builder's
      // callbacks, so any seeding happens there.
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = PersonalDataBase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : PersonalDataBase_Impl.this.mCallbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // Runs on every open, after creation or migration and validation have finished.
      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Stored first so that the tracker setup and the callbacks below see this database object.
        PersonalDataBase_Impl.this.mDatabase = db;
        // SQLite starts each connection with foreign keys off. Without this, the
        // track_stt_pos_info reference to track_stt would not be enforced.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection for the tables listed in
        // createInvalidationTracker, before any user callback runs.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = PersonalDataBase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : PersonalDataBase_Impl.this.mCallbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // No step is required before migrations run.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      // After migrations, removes any leftover triggers Room uses to keep FTS tables in sync.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Runs after migrations bring an older file to the current version. It compares nine tables,
      // one by one in this order, with what SQLite reports for them. The first mismatch returns
      // false with a message naming the table, its entity class and the expected and found shapes,
      // and RoomOpenHelper then fails the open with an exception.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsSyncKey = new HashMap<String, TableInfo.Column>(4);
        // Column arguments are name, SQL type, NOT NULL flag, position in the primary key (0 means
        // not part of it) and default as SQL text. Here id has position 1, matching PRIMARY
        // KEY(`id`) in createAllTables.
        _columnsSyncKey.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncKey.put("sync_key", new TableInfo.Column("sync_key", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncKey.put("max_idx", new TableInfo.Column("max_idx", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncKey.put("total", new TableInfo.Column("total", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSyncKey = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSyncKey = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSyncKey = new TableInfo("sync_key", _columnsSyncKey, _foreignKeysSyncKey, _indicesSyncKey);
        // TableInfo.read queries the live table's columns, foreign keys and indexes. For example,
        // a migration that adds total as nullable makes equals return false.
        final TableInfo _existingSyncKey = TableInfo.read(db, "sync_key");
        if (!_infoSyncKey.equals(_existingSyncKey)) {
          return new RoomOpenHelper.ValidationResult(false, "sync_key(com.tencent.wehear.core.storage.entity.SyncKey).\n"
                  + " Expected:\n" + _infoSyncKey + "\n"
                  + " Found:\n" + _existingSyncKey);
        }
        final HashMap<String, TableInfo.Column> _columnsAlbumPlayRecord = new HashMap<String, TableInfo.Column>(11);
        _columnsAlbumPlayRecord.put("album_id", new TableInfo.Column("album_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbumPlayRecord.put("track_id", new TableInfo.Column("track_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbumPlayRecord.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbumPlayRecord.put("elapsed_time", new TableInfo.Column("elapsed_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbumPlayRecord.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbumPlayRecord.put("range_start", new TableInfo.Column("range_start", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbumPlayRecord.put("range_end", new TableInfo.Column("range_end", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Defaults are kept as SQL text: DEFAULT -1 in the CREATE statement appears here as the
        // string "-1", and a text default keeps its single quotes.
        _columnsAlbumPlayRecord.put("type", new TableInfo.Column("type", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbumPlayRecord.put("play_end", new TableInfo.Column("play_end", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbumPlayRecord.put("data_source", new TableInfo.Column("data_source", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbumPlayRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlbumPlayRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlbumPlayRecord = new HashSet<TableInfo.Index>(2);
        _indicesAlbumPlayRecord.add(new TableInfo.Index("index_album_play_record_album_id", false, Arrays.asList("album_id"), Arrays.asList("ASC")));
        _indicesAlbumPlayRecord.add(new TableInfo.Index("index_album_play_record_update_time", false, Arrays.asList("update_time"), Arrays.asList("ASC")));
        final TableInfo _infoAlbumPlayRecord = new TableInfo("album_play_record", _columnsAlbumPlayRecord, _foreignKeysAlbumPlayRecord, _indicesAlbumPlayRecord);
        final TableInfo _existingAlbumPlayRecord = TableInfo.read(db, "album_play_record");
        if (!_infoAlbumPlayRecord.equals(_existingAlbumPlayRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "album_play_record(com.tencent.wehear.core.storage.entity.AlbumPlayRecord).\n"
                  + " Expected:\n" + _infoAlbumPlayRecord + "\n"
                  + " Found:\n" + _existingAlbumPlayRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsTrackStt = new HashMap<String, TableInfo.Column>(2);
        _columnsTrackStt.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The false NOT NULL flag matches the bare TEXT type of file_path in the CREATE statement.
        _columnsTrackStt.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrackStt = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrackStt = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrackStt = new TableInfo("track_stt", _columnsTrackStt, _foreignKeysTrackStt, _indicesTrackStt);
        final TableInfo _existingTrackStt = TableInfo.read(db, "track_stt");
        if (!_infoTrackStt.equals(_existingTrackStt)) {
          return new RoomOpenHelper.ValidationResult(false, "track_stt(com.tencent.wehear.core.storage.entity.TrackSTT).\n"
                  + " Expected:\n" + _infoTrackStt + "\n"
                  + " Found:\n" + _existingTrackStt);
        }
        final HashMap<String, TableInfo.Column> _columnsTrackSttPosInfo = new HashMap<String, TableInfo.Column>(7);
        _columnsTrackSttPosInfo.put("track_id", new TableInfo.Column("track_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackSttPosInfo.put("ms_begin", new TableInfo.Column("ms_begin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackSttPosInfo.put("ms_end", new TableInfo.Column("ms_end", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackSttPosInfo.put("pos_start", new TableInfo.Column("pos_start", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackSttPosInfo.put("pos_end", new TableInfo.Column("pos_end", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackSttPosInfo.put("model", new TableInfo.Column("model", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        // id holds position 1, the only primary-key column of track_stt_pos_info.
        _columnsTrackSttPosInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrackSttPosInfo = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are referenced table, ON DELETE, ON UPDATE, local columns and referenced
        // columns. They must match the FOREIGN KEY clause, or migrated files fail validation.
        _foreignKeysTrackSttPosInfo.add(new TableInfo.ForeignKey("track_stt", "NO ACTION", "NO ACTION", Arrays.asList("track_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesTrackSttPosInfo = new HashSet<TableInfo.Index>(1);
        // The column list and the ASC list follow the index definition in order, track_id then
        // ms_begin.
        _indicesTrackSttPosInfo.add(new TableInfo.Index("index_track_stt_pos_info_track_id_ms_begin", false, Arrays.asList("track_id", "ms_begin"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoTrackSttPosInfo = new TableInfo("track_stt_pos_info", _columnsTrackSttPosInfo, _foreignKeysTrackSttPosInfo, _indicesTrackSttPosInfo);
        final TableInfo _existingTrackSttPosInfo = TableInfo.read(db, "track_stt_pos_info");
        if (!_infoTrackSttPosInfo.equals(_existingTrackSttPosInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "track_stt_pos_info(com.tencent.wehear.core.storage.entity.TrackSTTPosInfo).\n"
                  + " Expected:\n" + _infoTrackSttPosInfo + "\n"
                  + " Found:\n" + _existingTrackSttPosInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsMemberHistory = new HashMap<String, TableInfo.Column>(6);
        _columnsMemberHistory.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberHistory.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberHistory.put("price", new TableInfo.Column("price", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // giftId and status pass false for NOT NULL, matching their nullable CREATE columns.
        _columnsMemberHistory.put("giftId", new TableInfo.Column("giftId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberHistory.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMemberHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMemberHistory = new HashSet<TableInfo.Index>(1);
        _indicesMemberHistory.add(new TableInfo.Index("index_member_history_time", false, Arrays.asList("time"), Arrays.asList("ASC")));
        final TableInfo _infoMemberHistory = new TableInfo("member_history", _columnsMemberHistory, _foreignKeysMemberHistory, _indicesMemberHistory);
        final TableInfo _existingMemberHistory = TableInfo.read(db, "member_history");
        if (!_infoMemberHistory.equals(_existingMemberHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "member_history(com.tencent.wehear.core.storage.entity.MemberHistory).\n"
                  + " Expected:\n" + _infoMemberHistory + "\n"
                  + " Found:\n" + _existingMemberHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsTrackOfflineInfo = new HashMap<String, TableInfo.Column>(5);
        // The text column trackId is the primary key, position 1, of track_offline_info.
        _columnsTrackOfflineInfo.put("trackId", new TableInfo.Column("trackId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackOfflineInfo.put("album_id", new TableInfo.Column("album_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackOfflineInfo.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackOfflineInfo.put("offline_status", new TableInfo.Column("offline_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackOfflineInfo.put("offline_date", new TableInfo.Column("offline_date", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrackOfflineInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrackOfflineInfo = new HashSet<TableInfo.Index>(2);
        _indicesTrackOfflineInfo.add(new TableInfo.Index("index_track_offline_info_album_id", false, Arrays.asList("album_id"), Arrays.asList("ASC")));
        _indicesTrackOfflineInfo.add(new TableInfo.Index("index_track_offline_info_offline_status", false, Arrays.asList("offline_status"), Arrays.asList("ASC")));
        final TableInfo _infoTrackOfflineInfo = new TableInfo("track_offline_info", _columnsTrackOfflineInfo, _foreignKeysTrackOfflineInfo, _indicesTrackOfflineInfo);
        final TableInfo _existingTrackOfflineInfo = TableInfo.read(db, "track_offline_info");
        if (!_infoTrackOfflineInfo.equals(_existingTrackOfflineInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "track_offline_info(com.tencent.wehear.core.storage.entity.TrackOfflineInfo).\n"
                  + " Expected:\n" + _infoTrackOfflineInfo + "\n"
                  + " Found:\n" + _existingTrackOfflineInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsPlaylistOfflineInfo = new HashMap<String, TableInfo.Column>(5);
        _columnsPlaylistOfflineInfo.put("playlistId", new TableInfo.Column("playlistId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The text default keeps its SQL quotes, so it is written as 'album', the same as in the
        // CREATE statement.
        _columnsPlaylistOfflineInfo.put("playlist_type", new TableInfo.Column("playlist_type", "TEXT", true, 0, "'album'", TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylistOfflineInfo.put("latest_download_album_id", new TableInfo.Column("latest_download_album_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylistOfflineInfo.put("latest_download_track_id", new TableInfo.Column("latest_download_track_id", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylistOfflineInfo.put("last_offline_date", new TableInfo.Column("last_offline_date", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylistOfflineInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlaylistOfflineInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlaylistOfflineInfo = new TableInfo("playlist_offline_info", _columnsPlaylistOfflineInfo, _foreignKeysPlaylistOfflineInfo, _indicesPlaylistOfflineInfo);
        final TableInfo _existingPlaylistOfflineInfo = TableInfo.read(db, "playlist_offline_info");
        if (!_infoPlaylistOfflineInfo.equals(_existingPlaylistOfflineInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "playlist_offline_info(com.tencent.wehear.core.storage.entity.PlaylistOfflineInfo).\n"
                  + " Expected:\n" + _infoPlaylistOfflineInfo + "\n"
                  + " Found:\n" + _existingPlaylistOfflineInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsTrailFunctionConsume = new HashMap<String, TableInfo.Column>(3);
        _columnsTrailFunctionConsume.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailFunctionConsume.put("consume_count", new TableInfo.Column("consume_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailFunctionConsume.put("clear_time", new TableInfo.Column("clear_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrailFunctionConsume = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrailFunctionConsume = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrailFunctionConsume = new TableInfo("trail_function_consume", _columnsTrailFunctionConsume, _foreignKeysTrailFunctionConsume, _indicesTrailFunctionConsume);
        final TableInfo _existingTrailFunctionConsume = TableInfo.read(db, "trail_function_consume");
        if (!_infoTrailFunctionConsume.equals(_existingTrailFunctionConsume)) {
          return new RoomOpenHelper.ValidationResult(false, "trail_function_consume(com.tencent.wehear.core.storage.entity.TrailFunctionConsume).\n"
                  + " Expected:\n" + _infoTrailFunctionConsume + "\n"
                  + " Found:\n" + _existingTrailFunctionConsume);
        }
        final HashMap<String, TableInfo.Column> _columnsPlayListRecord = new HashMap<String, TableInfo.Column>(6);
        _columnsPlayListRecord.put("play_list_id", new TableInfo.Column("play_list_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayListRecord.put("track_id", new TableInfo.Column("track_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayListRecord.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayListRecord.put("play_list_type", new TableInfo.Column("play_list_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayListRecord.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayListRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlayListRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlayListRecord = new HashSet<TableInfo.Index>(1);
        // The only index on play_list_record; a table with an extra index created by a migration
        // would not match.
        _indicesPlayListRecord.add(new TableInfo.Index("index_play_list_record_track_id", false, Arrays.asList("track_id"), Arrays.asList("ASC")));
        final TableInfo _infoPlayListRecord = new TableInfo("play_list_record", _columnsPlayListRecord, _foreignKeysPlayListRecord, _indicesPlayListRecord);
        final TableInfo _existingPlayListRecord = TableInfo.read(db, "play_list_record");
        if (!_infoPlayListRecord.equals(_existingPlayListRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "play_list_record(com.tencent.wehear.core.storage.entity.PlayListRecord).\n"
                  + " Expected:\n" + _infoPlayListRecord + "\n"
                  + " Found:\n" + _existingPlayListRecord);
        }
        // Reached only when all nine tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6c1f0e2a9d4b47c3a1e85f3b2d7c9e14", "a95ceba4e7eae97d3c06d65bbb802f6f");
    // configuration.name may be null, which the platform helper treats as an in-memory database.
    final Context _context = configuration.context;
    final String _dbName = configuration.name;
    // A missing context throws here, before any file is opened.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // Installs the RoomOpenHelper as the platform callback, so it sees create, upgrade and open
    // for this file. The factory on the configuration chooses the SQLite implementation that backs
    // it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_dbName).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  /**
   * Empties every table in one transaction but keeps the schema and version. assertNotMainThread
   * throws on the main thread unless the builder allowed main-thread queries.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // track_stt_pos_info refers to track_stt, so the key check waits until the commit.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // track_stt_pos_info is listed before track_stt, so its rows are gone before the rows they
      // point at.
      for (String _table : new String[]{"sync_key", "album_play_record", "track_stt_pos_info", "track_stt",
          "member_history", "track_offline_info", "playlist_offline_info", "trail_function_consume", "play_list_record",
          "Album", "Track", "Subscribe"}) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      // Without this, endTransaction rolls back, so an exception from any DELETE leaves every
      // table as it was.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, even after a rollback. It copies the write-ahead log into
      // the main file, and the cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite does not allow VACUUM inside a transaction. When the caller already holds an outer
      // one, the connection is still in it here and the VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * No automatic migrations are declared. An upgrade depends on migrations given to the builder or
   * on a destructive fallback.
   */
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  /**
   * Returns a new empty set, so the builder does not need any AutoMigrationSpec instance.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecs = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecs;
  }

  /**
   * Lists ten DAO interfaces, each with an empty list, so none of them needs a type converter
   * supplied when the database is built.
   */
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SyncKeyDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(AlbumPlayRecordDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(TrackSTTDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(TrackSTTUpsertDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(MemberHistoryDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(TtsBagDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(TrackOfflineInfoDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(AlbumDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(TrackDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(SubscribeDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  /**
   * Double-checked lazy creation. After the first call, the unlocked read returns the cached DAO
   * with no locking. Two threads that both see null take turns on the lock, and the second finds
   * the field already set and returns the same PlayRecordDaoImpl. The lock is this database
   * object, shared by every getter here.
   */
  @Override
  public AlbumPlayRecordDao albumPlayRecordDao() {
    if (_trackSttDao != null) {
      return _trackSttDao;
    } else {
      synchronized(this) {
        if(_trackSttDao == null) {
          _trackSttDao = new PlayRecordDaoImpl(this);
        }
        return _trackSttDao;
      }
    }
  }

  /**
   * Same double-checked pattern as albumPlayRecordDao(), caching one MemberHistoryDaoImpl in
   * _playlistOfflineInfoDao.
   */
  @Override
  public MemberHistoryDao memberHistoryDao() {
    if (_playlistOfflineInfoDao != null) {
      return _playlistOfflineInfoDao;
    } else {
      synchronized(this) {
        if(_playlistOfflineInfoDao == null) {
          _playlistOfflineInfoDao = new MemberHistoryDaoImpl(this);
        }
        return _playlistOfflineInfoDao;
      }
    }
  }

  /**
   * Same double-checked pattern, caching one OfflineInfoDaoImpl in _playListRecordDao.
   */
  @Override
  public TrackOfflineInfoDao trackOfflineInfoDao() {
    if (_playListRecordDao != null) {
      return _playListRecordDao;
    } else {
      synchronized(this) {
        if(_playListRecordDao == null) {
          _playListRecordDao = new OfflineInfoDaoImpl(this);
        }
        return _playListRecordDao;
      }
    }
  }

  /**
   * Same double-checked pattern, caching one SyncKeyDaoImpl in _syncKeyDao.
   */
  @Override
  public SyncKeyDao syncKeyDao() {
    if (_syncKeyDao != null) {
      return _syncKeyDao;
    } else {
      synchronized(this) {
        if(_syncKeyDao == null) {
          _syncKeyDao = new SyncKeyDaoImpl(this);
        }
        return _syncKeyDao;
      }
    }
  }

  /**
   * Same double-checked pattern, caching one TrackSttRoomDao in _memberHistoryDao.
   */
  @Override
  public TrackSTTDao trackSTTDao() {
    if (_memberHistoryDao != null) {
      return _memberHistoryDao;
    } else {
      synchronized(this) {
        if(_memberHistoryDao == null) {
          _memberHistoryDao = new TrackSttRoomDao(this);
        }
        return _memberHistoryDao;
      }
    }
  }

  /**
   * Same double-checked pattern, caching one TrackSttRoomWriteDao in _trackOfflineInfoDao.
   */
  @Override
  public TrackSTTUpsertDao trackSTTUpsertDao() {
    if (_trackOfflineInfoDao != null) {
      return _trackOfflineInfoDao;
    } else {
      synchronized(this) {
        if(_trackOfflineInfoDao == null) {
          _trackOfflineInfoDao = new TrackSttRoomWriteDao(this);
        }
        return _trackOfflineInfoDao;
      }
    }
  }

  /**
   * Same double-checked pattern, caching one TtsBagDao, built as a TrackSttFlagHolder, in
   * _trailFunctionConsumeDao.
   */
  @Override
  public TtsBagDao ttsBagDao() {
    if (_trailFunctionConsumeDao != null) {
      return _trailFunctionConsumeDao;
    } else {
      synchronized(this) {
        if(_trailFunctionConsumeDao == null) {
          _trailFunctionConsumeDao = new TrackSttFlagHolder(this);
        }
        return _trailFunctionConsumeDao;
      }
    }
  }

  /**
   * Cache for albumDao(). Within this class it is read and written only while holding the lock on
   * this object.
   */
  public volatile AlbumDao _albumDao;

  /**
   * Cache for trackDao(), used under the same lock.
   */
  public volatile TrackDao _trackDao;

  /**
   * Cache for subscribeDao(), used under the same lock.
   */
  public volatile SubscribeDao _subscribeDao;

  /**
   * Unlike the getters above, this one takes the lock on every call, even after the DAO exists.
   * Callers still get a single AlbumDaoImpl, but each call waits for any other getter holding the
   * lock.
   */
  @Override
  public AlbumDao albumDao() {
    synchronized(this) {
      if(_albumDao == null) {
        _albumDao = new AlbumDaoImpl(this);
      }
      return _albumDao;
    }
  }

  /**
   * Locks on every call like albumDao() and returns one shared TrackDaoImpl.
   */
  @Override
  public TrackDao trackDao() {
    synchronized(this) {
      if(_trackDao == null) {
        _trackDao = new TrackDaoImpl(this);
      }
      return _trackDao;
    }
  }

  /**
   * Locks on every call like albumDao() and returns one shared SubscribeDaoImpl.
   */
  @Override
  public SubscribeDao subscribeDao() {
    synchronized(this) {
      if(_subscribeDao == null) {
        _subscribeDao = new SubscribeDaoImpl(this);
      }
      return _subscribeDao;
    }
  }
}
