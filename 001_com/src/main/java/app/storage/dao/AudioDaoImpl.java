/*
 * Room data access for three tables: audio_address, audio_local_info and tts_bag_local_info. The
 * constructor builds three insertion adapters that copy entity getters into INSERT OR REPLACE
 * statements, plus shared statements for the deletes and the single update. Each write method
 * wraps one of these in a transaction on __db. Each read method takes a pooled query, binds the
 * id, maps cursor columns by name into an entity and then sets the primary key through setId.
 * removeLocalInfo and saveAudioLocalInfo open an outer transaction, so the work they call commits
 * or rolls back as one unit.
 */
package app.storage.dao;

import android.database.Cursor;

import com.tencent.wehear.core.storage.entity.AudioAddress;
import com.tencent.wehear.core.storage.entity.AudioLocalInfo;
import com.tencent.wehear.core.storage.entity.TTSBagLocalInfo;
import com.tencent.wehear.core.storage.entity.WeHearTypeConverters;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

@SuppressWarnings({
  "unchecked",
  "deprecation"
})
public final class AudioDaoImpl extends AudioLocalInfoDao {
  // The database every statement here runs against. Its transactions nest, so a write method
  // called inside removeLocalInfo or saveAudioLocalInfo joins the caller's transaction instead of
  // committing on its own.
  public final androidx.room.RoomDatabase __db;

  // Each insertion adapter compiles its INSERT OR REPLACE once and binds one entity per call. A
  // row that conflicts on a key is replaced instead of making the insert fail.
  public final androidx.room.EntityInsertionAdapter __insertionAdapterOfAudioAddress;

  public final androidx.room.EntityInsertionAdapter __insertionAdapterOfAudioLocalInfo;

  public final androidx.room.EntityInsertionAdapter __insertionAdapterOfTTSBagLocalInfo;

  // Converts the two List<Long> alignment fields of TTSBagLocalInfo to and from a single text
  // column. It is used both when binding inserts and when reading rows in findTtsBagInfoById.
  public final WeHearTypeConverters __weHearTypeConverters = new WeHearTypeConverters();

  // Shared statements are compiled once and reused. Every acquire must be paired with a release so
  // the next caller can take the same compiled statement.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAudioAddressById;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAudioLocalInfoById;

  public final SharedSQLiteStatement __preparedStmtOfUpdateCurrentOffset;

  public AudioDaoImpl(androidx.room.RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAudioAddress = new androidx.room.EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // Placeholder order fixes the bind indices used below: albumId is 1 and id is 10, the
        // last. The id is bound as a plain value, so the stored key is whatever the entity holds.
        return "INSERT OR REPLACE INTO `audio_address` (`albumId`,`trackId`,`url`,`expire_time`,`type`,`gain`,`model`,`contentMsStart`,`contentMsEnd`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object obj) {
        final AudioAddress value = (AudioAddress) obj;
        // Nullable strings are bound as SQL NULL, because SQLite's bindString rejects a null
        // argument. Every String field here takes this branch.
        if (value.getAlbumId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAlbumId());
        }
        if (value.getTrackId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTrackId());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        stmt.bindLong(4, value.getExpireTime());
        stmt.bindLong(5, value.getType());
        // The gain value is widened to double for binding and read back with getFloat in
        // findAudioAddressById.
        stmt.bindDouble(6, value.getGain());
        if (value.getModel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getModel());
        }
        stmt.bindLong(8, value.getContentMsStart());
        stmt.bindLong(9, value.getContentMsEnd());
        stmt.bindLong(10, value.getId());
      }
    };
    this.__insertionAdapterOfAudioLocalInfo = new androidx.room.EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // The seven columns here must stay in step with the seven bind calls below. The readers
        // look the same columns up by name.
        return "INSERT OR REPLACE INTO `audio_local_info` (`track_id`,`album_id`,`file_path`,`model`,`local_generated`,`current_offset`,`id`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object obj) {
        final AudioLocalInfo value = (AudioLocalInfo) obj;
        // Track and album ids are stored as integers in this table, while audio_address stores
        // them as strings.
        stmt.bindLong(1, value.getTrackId());
        stmt.bindLong(2, value.getAlbumId());
        if (value.getFilePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFilePath());
        }
        if (value.getModel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getModel());
        }
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The readers treat any
        // nonzero value as true.
        _tmp = value.getLocalGenerated() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getCurrentOffset());
        stmt.bindLong(7, value.getId());
      }
    };
    this.__insertionAdapterOfTTSBagLocalInfo = new androidx.room.EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // offset and size are plain column names here; SQLite accepts them because they are quoted
        // with backticks.
        return "INSERT OR REPLACE INTO `tts_bag_local_info` (`audio_info_id`,`bag_id`,`offset`,`size`,`duration`,`audio_format`,`time_alignments`,`text_alignments`,`is_offline`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object obj) {
        final TTSBagLocalInfo value = (TTSBagLocalInfo) obj;
        stmt.bindLong(1, value.getAudioInfoId());
        stmt.bindLong(2, value.getBagId());
        stmt.bindLong(3, value.getOffset());
        stmt.bindLong(4, value.getSize());
        stmt.bindLong(5, value.getDuration());
        if (value.getAudioFormat() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAudioFormat());
        }
        final String _tmp;
        // The converter turns the list into one string. A null result is stored as NULL, and
        // stringToLongList turns the text back into a list when the row is read.
        _tmp = __weHearTypeConverters.longListToString(value.getTimeAlignments());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __weHearTypeConverters.longListToString(value.getTextAlignments());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_1);
        }
        final int _tmp_2;
        // is_offline follows the same 1/0 encoding as local_generated, and findTtsBagInfoById
        // decodes it as nonzero means true.
        _tmp_2 = value.isOffline() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        stmt.bindLong(10, value.getId());
      }
    };
    new AtomicBoolean(false);
    // Deletes one audio_address row by primary key. removeLocalInfo also uses it, passing the same
    // id it gives to deleteAudioLocalInfoById.
    this.__preparedStmtOfDeleteAudioAddressById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from audio_address where id = ?";
        return _query;
      }
    };
    new AtomicBoolean(false);
    // Removes every tts_bag_local_info row whose audio_info_id matches. deleteAudioLocalInfoById
    // then deletes the audio_local_info row itself with a separate statement.
    this.__preparedStmtOfDeleteAudioLocalInfoById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from tts_bag_local_info where audio_info_id =?";
        return _query;
      }
    };
    new AtomicBoolean(false);
    this.__preparedStmtOfUpdateCurrentOffset = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update tts_bag_local_info set duration = ? where id = ?";
        return _query;
      }
    };
    new AtomicBoolean(false);
  }

  @Override
  public long insertAudioAddress(final AudioAddress audioAddress) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id that SQLite reports for the insert, or -1 if the insert fails.
      long _result = __insertionAdapterOfAudioAddress.insertAndReturnId(audioAddress);
      // This only marks success. endTransaction in the finally block commits, or rolls back if an
      // exception skipped this line.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertAudioLocalInfo(final AudioLocalInfo audioLocalInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The same pattern as insertAudioAddress: one row, one transaction, and the reported row id
      // is returned.
      long _result = __insertionAdapterOfAudioLocalInfo.insertAndReturnId(audioLocalInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertTtsBagInfo(final TTSBagLocalInfo info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The alignment lists are converted to text inside the adapter's bind, so a converter
      // failure aborts the insert and the transaction rolls back.
      long _result = __insertionAdapterOfTTSBagLocalInfo.insertAndReturnId(info);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAudioAddressById(final long id) {
    __db.assertNotSuspendingTransaction();
    // The id is bound before the transaction begins. The statement is released in finally, so it
    // returns to the shared pool even when the delete throws.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAudioAddressById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // Deleting an id that has no row is not an error; no rows change and the transaction still
      // commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAudioAddressById.release(_stmt);
    }
  }

  @Override
  public void deleteAudioLocalInfoById(final long id) {
    __db.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAudioLocalInfoById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // Bag rows are deleted first, then the audio_local_info row. Both statements share this
      // transaction, so a failure in either leaves both tables unchanged.
      _stmt.executeUpdateDelete();
      // This statement is not cached like the shared ones, so it is compiled on every call. The id
      // is passed as a bind argument, not spliced into the SQL text.
      __db.getOpenHelper().getWritableDatabase().execSQL("delete from audio_local_info where id = ?", new Object[]{id});
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAudioLocalInfoById.release(_stmt);
    }
  }

  @Override
  public void updateCurrentOffset(final long id, final long currentOffset) {
    __db.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCurrentOffset.acquire();
    int _argIndex = 1;
    // Placeholders are filled in statement order: the new value takes index 1 and the row id takes
    // index 2. Swapping these binds would target the wrong row.
    _stmt.bindLong(_argIndex, currentOffset);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCurrentOffset.release(_stmt);
    }
  }

  @Override
  public List<AudioLocalInfo> getAllAudioLocalInfos() {
    // Reads every audio_local_info row with no filter. An empty table gives an empty list, not
    // null.
    final String _sql = "select * from audio_local_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not first copied into memory, and null means the query has no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once per query, so the physical column order does not
      // matter. A missing column makes getColumnIndexOrThrow throw an IllegalArgumentException.
      final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfLocalGenerated = CursorUtil.getColumnIndexOrThrow(_cursor, "local_generated");
      final int _cursorIndexOfCurrentOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "current_offset");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // getCount presizes the list. moveToNext, starting from before the first row, visits each
      // row exactly once.
      final List<AudioLocalInfo> _result = new ArrayList<AudioLocalInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AudioLocalInfo _item;
        final long _tmpTrackId;
        _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
        final long _tmpAlbumId;
        _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
        final String _tmpFilePath;
        // Nullable text columns are checked with isNull first, so a NULL file path or model stays
        // null instead of being read as a string.
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        final String _tmpModel;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmpModel = null;
        } else {
          _tmpModel = _cursor.getString(_cursorIndexOfModel);
        }
        final boolean _tmpLocalGenerated;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLocalGenerated);
        // Decodes the 1/0 flag written by the insertion adapter; for example, a stored 1 gives
        // true.
        _tmpLocalGenerated = _tmp != 0;
        final long _tmpCurrentOffset;
        _tmpCurrentOffset = _cursor.getLong(_cursorIndexOfCurrentOffset);
        // The constructor takes no id, so the primary key is read separately and applied through
        // setId.
        _item = new AudioLocalInfo(_tmpTrackId,_tmpAlbumId,_tmpFilePath,_tmpModel,_tmpLocalGenerated,_tmpCurrentOffset);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping a row throws. Without
      // this, the query object would never return to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AudioLocalInfo findAudioLocalInfoById(final long id) {
    final String _sql = "select * from audio_local_info where id = ?";
    // The second argument is the number of placeholders in the SQL; one placeholder here, for the
    // id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfLocalGenerated = CursorUtil.getColumnIndexOrThrow(_cursor, "local_generated");
      final int _cursorIndexOfCurrentOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "current_offset");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final AudioLocalInfo _result;
      // Only the first row is read. With no match, the method returns null instead of throwing.
      if(_cursor.moveToFirst()) {
        final long _tmpTrackId;
        _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
        final long _tmpAlbumId;
        _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        final String _tmpModel;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmpModel = null;
        } else {
          _tmpModel = _cursor.getString(_cursorIndexOfModel);
        }
        final boolean _tmpLocalGenerated;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLocalGenerated);
        _tmpLocalGenerated = _tmp != 0;
        final long _tmpCurrentOffset;
        _tmpCurrentOffset = _cursor.getLong(_cursorIndexOfCurrentOffset);
        _result = new AudioLocalInfo(_tmpTrackId,_tmpAlbumId,_tmpFilePath,_tmpModel,_tmpLocalGenerated,_tmpCurrentOffset);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AudioAddress findAudioAddressById(final long id) {
    final String _sql = "select * from audio_address where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // audio_address uses camelCase names for most columns but snake_case for expire_time. These
      // strings must match the INSERT column list exactly.
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
      final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_time");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfGain = CursorUtil.getColumnIndexOrThrow(_cursor, "gain");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfContentMsStart = CursorUtil.getColumnIndexOrThrow(_cursor, "contentMsStart");
      final int _cursorIndexOfContentMsEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "contentMsEnd");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final AudioAddress _result;
      if(_cursor.moveToFirst()) {
        final String _tmpAlbumId;
        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
          _tmpAlbumId = null;
        } else {
          _tmpAlbumId = _cursor.getString(_cursorIndexOfAlbumId);
        }
        final String _tmpTrackId;
        if (_cursor.isNull(_cursorIndexOfTrackId)) {
          _tmpTrackId = null;
        } else {
          _tmpTrackId = _cursor.getString(_cursorIndexOfTrackId);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final long _tmpExpireTime;
        _tmpExpireTime = _cursor.getLong(_cursorIndexOfExpireTime);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final float _tmpGain;
        // gain was stored from a float widened to double, so reading it back as a float restores
        // the original value.
        _tmpGain = _cursor.getFloat(_cursorIndexOfGain);
        final String _tmpModel;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmpModel = null;
        } else {
          _tmpModel = _cursor.getString(_cursorIndexOfModel);
        }
        final long _tmpContentMsStart;
        _tmpContentMsStart = _cursor.getLong(_cursorIndexOfContentMsStart);
        final long _tmpContentMsEnd;
        _tmpContentMsEnd = _cursor.getLong(_cursorIndexOfContentMsEnd);
        // The constructor's argument order mirrors the column order of the INSERT, with id left
        // out. The id is applied through setId just after.
        _result = new AudioAddress(_tmpAlbumId,_tmpTrackId,_tmpUrl,_tmpExpireTime,_tmpType,_tmpGain,_tmpModel,_tmpContentMsStart,_tmpContentMsEnd);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AudioLocalInfo> findAudioLocalInfosByPlaylistId(final long id) {
    final String _sql = "select * from audio_local_info where album_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfLocalGenerated = CursorUtil.getColumnIndexOrThrow(_cursor, "local_generated");
      final int _cursorIndexOfCurrentOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "current_offset");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<AudioLocalInfo> _result = new ArrayList<AudioLocalInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AudioLocalInfo _item;
        final long _tmpTrackId;
        _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
        final long _tmpAlbumId;
        _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        final String _tmpModel;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmpModel = null;
        } else {
          _tmpModel = _cursor.getString(_cursorIndexOfModel);
        }
        final boolean _tmpLocalGenerated;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLocalGenerated);
        _tmpLocalGenerated = _tmp != 0;
        final long _tmpCurrentOffset;
        _tmpCurrentOffset = _cursor.getLong(_cursorIndexOfCurrentOffset);
        _item = new AudioLocalInfo(_tmpTrackId,_tmpAlbumId,_tmpFilePath,_tmpModel,_tmpLocalGenerated,_tmpCurrentOffset);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AudioLocalInfo> findAudioLocalInfosByAlbumId(final long id) {
    // The query returns every local-info row for one album. If no row matches, the result is an
    // empty list.
    final String _sql = "select * from audio_local_info where album_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfLocalGenerated = CursorUtil.getColumnIndexOrThrow(_cursor, "local_generated");
      final int _cursorIndexOfCurrentOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "current_offset");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<AudioLocalInfo> _result = new ArrayList<AudioLocalInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AudioLocalInfo _item;
        final long _tmpTrackId;
        _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
        final long _tmpAlbumId;
        _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        final String _tmpModel;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmpModel = null;
        } else {
          _tmpModel = _cursor.getString(_cursorIndexOfModel);
        }
        final boolean _tmpLocalGenerated;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLocalGenerated);
        _tmpLocalGenerated = _tmp != 0;
        final long _tmpCurrentOffset;
        _tmpCurrentOffset = _cursor.getLong(_cursorIndexOfCurrentOffset);
        _item = new AudioLocalInfo(_tmpTrackId,_tmpAlbumId,_tmpFilePath,_tmpModel,_tmpLocalGenerated,_tmpCurrentOffset);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TTSBagLocalInfo findTtsBagInfoById(final long id) {
    final String _sql = "select * from tts_bag_local_info where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The names here match the tts_bag_local_info insert, including the backtick-quoted offset
      // and size.
      final int _cursorIndexOfAudioInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_info_id");
      final int _cursorIndexOfBagId = CursorUtil.getColumnIndexOrThrow(_cursor, "bag_id");
      final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "offset");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfAudioFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_format");
      final int _cursorIndexOfTimeAlignments = CursorUtil.getColumnIndexOrThrow(_cursor, "time_alignments");
      final int _cursorIndexOfTextAlignments = CursorUtil.getColumnIndexOrThrow(_cursor, "text_alignments");
      final int _cursorIndexOfIsOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "is_offline");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final TTSBagLocalInfo _result;
      if(_cursor.moveToFirst()) {
        final long _tmpAudioInfoId;
        _tmpAudioInfoId = _cursor.getLong(_cursorIndexOfAudioInfoId);
        final long _tmpBagId;
        _tmpBagId = _cursor.getLong(_cursorIndexOfBagId);
        final long _tmpOffset;
        _tmpOffset = _cursor.getLong(_cursorIndexOfOffset);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final String _tmpAudioFormat;
        if (_cursor.isNull(_cursorIndexOfAudioFormat)) {
          _tmpAudioFormat = null;
        } else {
          _tmpAudioFormat = _cursor.getString(_cursorIndexOfAudioFormat);
        }
        final List<Long> _tmpTimeAlignments;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTimeAlignments)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTimeAlignments);
        }
        // A NULL column reaches the converter as null. The list that comes back in that case is
        // decided by WeHearTypeConverters.
        _tmpTimeAlignments = __weHearTypeConverters.stringToLongList(_tmp);
        final List<Long> _tmpTextAlignments;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTextAlignments)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfTextAlignments);
        }
        _tmpTextAlignments = __weHearTypeConverters.stringToLongList(_tmp_1);
        final boolean _tmpIsOffline;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsOffline);
        // Any nonzero is_offline value reads as true, matching the 1/0 written on insert.
        _tmpIsOffline = _tmp_2 != 0;
        // Arguments must follow TTSBagLocalInfo's constructor order. Several neighbours are all
        // longs (bag id, offset, size, duration), so a swap would still compile.
        _result = new TTSBagLocalInfo(_tmpAudioInfoId,_tmpBagId,_tmpOffset,_tmpSize,_tmpDuration,_tmpAudioFormat,_tmpTimeAlignments,_tmpTextAlignments,_tmpIsOffline);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The single id selects the audio_address row, the bag rows whose audio_info_id equals it, and
  // the audio_local_info row.
  @Override
  public void removeLocalInfo(final long id) {
    __db.beginTransaction();
    try {
      // both deletes run inside one transaction
      deleteAudioAddressById(id);
      deleteAudioLocalInfoById(id);
      // The inner deletes only marked their own nested transactions. This marks the outer one, and
      // only the outer endTransaction commits the three deletes together.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Wraps the base implementation in a transaction, so the database calls it makes through this
  // DAO commit or roll back together. Its result is returned only after success is marked.
  @Override
  public AudioLocalInfo saveAudioLocalInfo(long trackId, long playlistId, String localPath,
      String model, boolean localGenerated, long currentOffset) {
    __db.beginTransaction();
    try {
      final AudioLocalInfo _result = super.saveAudioLocalInfo(trackId,playlistId,localPath,model,localGenerated,currentOffset);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
