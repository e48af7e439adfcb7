package com.tencent.wehear.storage;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.storage.dao.AudioDaoImpl;
import app.storage.dao.AudioLocalInfoDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database implementation for the audio tables (schema version 2): downloaded audio files,
 * audio addresses and TTS bags, with the columns AudioDaoImpl reads and writes.
 */
public final class AudioDataBase_Impl extends AudioDataBase {
  private static final String[] TABLES = {"audio_address", "audio_local_info", "tts_bag_local_info"};

  private static final String[][] COLUMNS = {
      {"albumId", "trackId", "url", "expire_time", "type", "gain", "model", "contentMsStart", "contentMsEnd", "id"},
      {"track_id", "album_id", "file_path", "model", "local_generated", "current_offset", "id"},
      {"audio_info_id", "bag_id", "offset", "size", "duration", "audio_format", "time_alignments", "text_alignments", "is_offline", "id"},
  };

  private volatile AudioLocalInfoDao _audioLocalInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `audio_address` (`albumId` TEXT NOT NULL, `trackId` TEXT NOT NULL, `url` TEXT NOT NULL, `expire_time` INTEGER NOT NULL, `type` INTEGER NOT NULL, `gain` REAL NOT NULL, `model` TEXT NOT NULL, `contentMsStart` INTEGER NOT NULL DEFAULT -1, `contentMsEnd` INTEGER NOT NULL DEFAULT -1, `id` INTEGER NOT NULL, PRIMARY KEY(`albumId`, `trackId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `audio_local_info` (`track_id` INTEGER NOT NULL, `album_id` INTEGER NOT NULL, `file_path` TEXT NOT NULL, `model` TEXT NOT NULL, `local_generated` INTEGER NOT NULL, `current_offset` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `tts_bag_local_info` (`audio_info_id` INTEGER NOT NULL, `bag_id` INTEGER NOT NULL, `offset` INTEGER NOT NULL, `size` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `audio_format` TEXT NOT NULL, `time_alignments` TEXT, `text_alignments` TEXT, `is_offline` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        db.execSQL(RoomMasterTable.createInsertQuery("33a707f2f8661a5820d1511b591143e3"));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        for (String _table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Each table must hold at least the columns the DAO binds and reads.
        for (int i = 0; i < TABLES.length; i++) {
          final TableInfo _existing = TableInfo.read(db, TABLES[i]);
          if (!_existing.columns.keySet().containsAll(Arrays.asList(COLUMNS[i]))) {
            return new RoomOpenHelper.ValidationResult(false, TABLES[i] + " is missing columns.\n Expected:\n"
                + Arrays.toString(COLUMNS[i]) + "\n Found:\n" + _existing);
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "33a707f2f8661a5820d1511b591143e3");
    final Context _context = configuration.context;
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(_context)
        .name(configuration.name).callback(_openCallback).build());
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AudioLocalInfoDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public AudioLocalInfoDao audioLocalInfoDao() {
    if (_audioLocalInfoDao != null) {
      return _audioLocalInfoDao;
    }
    synchronized (this) {
      if (_audioLocalInfoDao == null) {
        _audioLocalInfoDao = new AudioDaoImpl(this);
      }
      return _audioLocalInfoDao;
    }
  }
}
