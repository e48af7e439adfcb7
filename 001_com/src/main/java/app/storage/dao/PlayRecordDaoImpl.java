/*
 * Stores and reads play history in two SQLite tables, album_play_record and play_list_record,
 * through Room. Writes go through insertion adapters and shared delete statements that the
 * constructor sets up once, and each write runs in its own transaction. Reads acquire a pooled
 * RoomSQLiteQuery, run it with DBUtil, map cursor columns onto entity constructors, then close the
 * cursor and release the query in a finally block. The play-list lookups work in two passes: they
 * gather track ids from play_list_record rows, fillAlbumPlayRecordsByTrackIds loads the matching
 * album records into a map, and the first row is paired with its album record. Two methods return
 * Kotlin Flows that Room re-runs when the listed tables change.
 */
package app.storage.dao;

import android.database.Cursor;

import com.tencent.wehear.core.storage.entity.AlbumPlayRecord;
import com.tencent.wehear.core.storage.entity.AlbumPlayRecordSimplePOJO;
import com.tencent.wehear.core.storage.entity.PlayListPlayRecordPOJO;
import com.tencent.wehear.core.storage.entity.PlayListRecord;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

/**
 * Subclass of AlbumPlayRecordDao that overrides its query and write methods and runs the inherited
 * checkPlayRecords inside a transaction. The constructor assigns every field once, and every call
 * on the instance shares them.
 */
public final class PlayRecordDaoImpl extends AlbumPlayRecordDao {
    /**
     * Every query, statement and transaction in this class runs against this database. The
     * beginTransaction and endTransaction calls here nest inside any transaction the caller
     * already holds on the same thread.
     */
    public final androidx.room.RoomDatabase db;

    /**
     * Holds the INSERT OR REPLACE text and binding for play_list_record. insertPlayListRecord uses
     * it to insert one entity and get the row id back.
     */
    public final androidx.room.EntityInsertionAdapter playListRecordInsertAdapter;

    /**
     * Holds the INSERT OR REPLACE text and binding for album_play_record. insertAlbumRecord uses
     * it to insert one entity and get the row id back.
     */
    public final androidx.room.EntityInsertionAdapter albumPlayRecordInsertAdapter;

    /**
     * Delete-by-play_list_id statement, compiled once and reused by deleteByPlaylistId. Each
     * acquire must be paired with a release so that the cached statement can be handed out again.
     */
    public final SharedSQLiteStatement deletePlayListRecordStatement;

    /**
     * Delete-by-id statement, compiled once and reused by deleteById. It follows the same acquire
     * and release pairing as the play-list delete.
     */
    public final SharedSQLiteStatement deleteAlbumPlayRecordStatement;

    /**
     * Stores the database and defines the SQL text and bindings for each statement. Room compiles
     * a shared statement from createQuery when it is first acquired, not here.
     */
    public PlayRecordDaoImpl(androidx.room.RoomDatabase database) {
        this.db = database;
        this.playListRecordInsertAdapter = new androidx.room.EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // The column order fixes the parameter indices used in bind: play_list_id is 1 and
                // id is 6. OR REPLACE means a row that collides on a unique or primary key is
                // removed and the new row is written, so the insert does not fail.
                return "INSERT OR REPLACE INTO `play_list_record` (`play_list_id`,`track_id`,`update_time`,`play_list_type`,`version`,`id`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object value) {
                // The adapter is raw-typed, so this cast is the only type check. Any object other
                // than a PlayListRecord throws ClassCastException here.
                PlayListRecord entity = (PlayListRecord) value;
                // A null string field is written as SQL NULL through bindNull instead of going to
                // bindString. The same pattern repeats for track_id and play_list_type.
                if (entity.getPlayListId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getPlayListId());
                }
                if (entity.getTrackId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTrackId());
                }
                // Primitive fields are bound directly, so update_time, version and id are never
                // NULL when written through this adapter.
                statement.bindLong(3, entity.getUpdateTime());
                if (entity.getPlayListType() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getPlayListType());
                }
                statement.bindLong(5, entity.getVersion());
                // id is bound like any other column, so the entity's current value is written as
                // is. Under OR REPLACE, an id that already exists causes the old row to be
                // replaced.
                statement.bindLong(6, entity.getId());
            }
        };
        this.albumPlayRecordInsertAdapter = new androidx.room.EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // There are eleven placeholders, in column order. album_id is bound at 1,
                // data_source at 10 and id at 11, and bind below must keep these positions.
                return "INSERT OR REPLACE INTO `album_play_record` (`album_id`,`track_id`,`duration`,`elapsed_time`,`update_time`,`range_start`,`range_end`,`type`,`play_end`,`data_source`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object value) {
                AlbumPlayRecord entity = (AlbumPlayRecord) value;
                if (entity.getAlbumId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getAlbumId());
                }
                if (entity.getTrackId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTrackId());
                }
                // Indices 3 to 8 are the numeric columns, in the order createQuery lists them.
                // When a column is added or moved, these indices and the INSERT text must change
                // together.
                statement.bindLong(3, entity.getDuration());
                statement.bindLong(4, entity.getElapsedTime());
                statement.bindLong(5, entity.getUpdateTime());
                statement.bindLong(6, entity.getRangStart());
                statement.bindLong(7, entity.getRangeEnd());
                statement.bindLong(8, entity.getType());
                // SQLite has no boolean type, so play_end is stored as 1 for true and 0 for false.
                // The readers below convert it back with a != 0 test.
                final int _tmp = entity.getPlayEnd() ? 1 : 0;
                statement.bindLong(9, _tmp);
                if (entity.getDatasource() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getDatasource());
                }
                // id comes last, at index 11, matching its place at the end of the column list.
                statement.bindLong(11, entity.getId());
            }
        };
        this.deletePlayListRecordStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Matches on play_list_id, so every row with that value is removed, not only one.
                return "delete from play_list_record where play_list_id = ?";
            }
        };
        this.deleteAlbumPlayRecordStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes the rows whose id equals the bound value.
                return "delete from album_play_record where id = ?";
            }
        };
        new AtomicBoolean(false);
    }

    /**
     * Binds the id to the shared statement, runs it inside a transaction, and releases the
     * statement afterwards. If executeUpdateDelete throws, setTransactionSuccessful is skipped, so
     * endTransaction rolls the delete back, and the finally block still ends the transaction and
     * releases the statement. The assert is Room's check against running this blocking call while
     * a suspending transaction is active.
     */
    @Override
    public void deleteById(final long id) {
        this.db.assertNotSuspendingTransaction();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteAlbumPlayRecordStatement.acquire();
        int _argIndex = 1;
        // The statement has one placeholder, so index 1 is the only argument. The row count from
        // executeUpdateDelete is discarded, so deleting an id that does not exist completes
        // without error.
        _stmt.bindLong(_argIndex, id);
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // hand the cached statement back to the shared statement holder
            deleteAlbumPlayRecordStatement.release(_stmt);
        }
    }

    /**
     * Follows the same acquire, bind, transaction and release sequence as deleteById, but on the
     * play-list statement. The long argument is bound with bindLong against play_list_id, and
     * every matching row is deleted.
     */
    @Override
    public void deleteByPlaylistId(final long playlistId) {
        this.db.assertNotSuspendingTransaction();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = deletePlayListRecordStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, playlistId);
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // hand the cached statement back to the shared statement holder
            deletePlayListRecordStatement.release(_stmt);
        }
    }

    /**
     * Returns the row id SQLite reports for the inserted row; under OR REPLACE, this is the id of
     * the row that took the place of any conflicting one. The transaction is marked successful
     * only after the insert returns. If the insert throws, the work is rolled back and the
     * exception reaches the caller without a result.
     */
    @Override
    public long insertAlbumRecord(final AlbumPlayRecord albumPlayRecord) {
        this.db.assertNotSuspendingTransaction();
        db.beginTransaction();
        long _result;
        try {
            _result = albumPlayRecordInsertAdapter.insertAndReturnId(albumPlayRecord);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return _result;
    }

    /**
     * Works like insertAlbumRecord but through the play-list adapter. It returns the new row id,
     * and the insert is rolled back if the adapter throws.
     */
    @Override
    public long insertPlayListRecord(final PlayListRecord playListRecord) {
        this.db.assertNotSuspendingTransaction();
        db.beginTransaction();
        long _result;
        try {
            _result = playListRecordInsertAdapter.insertAndReturnId(playListRecord);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return _result;
    }

    /**
     * Runs the inherited checkPlayRecords inside one transaction, so the database work it does on
     * this thread commits or rolls back as a unit. The return inside try happens after
     * setTransactionSuccessful, and finally ends the transaction before the value reaches the
     * caller. If super throws, nothing is marked successful and the work is rolled back.
     */
    @Override
    public long checkPlayRecords(AlbumPlayRecord albumPlayRecord,
            PlayListRecord playListRecord) {
        db.beginTransaction();
        try {
            long _result = super.checkPlayRecords(albumPlayRecord, playListRecord);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Loads one album record by id, or returns null when no row matches. Only the cursor's first
     * row is read.
     */
    @Override
    public AlbumPlayRecord findAlbumPlayRecordById(final long id) {
        final String _sql = "select * from album_play_record where id = ?";
        // acquire hands out a pooled query object sized for one argument. It is given back with
        // release in the finally block, after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // The query uses select *, so each column index is looked up by name.
            // getColumnIndexOrThrow throws if a column is missing, so a schema mismatch fails
            // before any row is read.
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
            final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfElapsedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "elapsed_time");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfRangStart = CursorUtil.getColumnIndexOrThrow(_cursor, "range_start");
            final int _cursorIndexOfRangeEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "range_end");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfPlayEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "play_end");
            final int _cursorIndexOfDataSource = CursorUtil.getColumnIndexOrThrow(_cursor, "data_source");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final AlbumPlayRecord _result;
            // moveToFirst returns false on an empty result, and that is the only path to a null
            // return.
            if (_cursor.moveToFirst()) {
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
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                final long _tmpElapsedTime;
                _tmpElapsedTime = _cursor.getLong(_cursorIndexOfElapsedTime);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                final int _tmpRangStart;
                _tmpRangStart = _cursor.getInt(_cursorIndexOfRangStart);
                final int _tmpRangeEnd;
                _tmpRangeEnd = _cursor.getInt(_cursorIndexOfRangeEnd);
                final long _tmpType;
                _tmpType = _cursor.getLong(_cursorIndexOfType);
                final boolean _tmpPlayEnd;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPlayEnd);
                // Any non-zero stored value reads as true: 1 gives true and 0 gives false.
                _tmpPlayEnd = _tmp != 0;
                final String _tmpDatasource;
                if (_cursor.isNull(_cursorIndexOfDataSource)) {
                    _tmpDatasource = null;
                } else {
                    _tmpDatasource = _cursor.getString(_cursorIndexOfDataSource);
                }
                // id is not a constructor argument, so it is set after construction. The arguments
                // must follow AlbumPlayRecord's parameter order exactly, because swapped long or
                // int arguments would still compile.
                _result = new AlbumPlayRecord(_tmpAlbumId,_tmpTrackId,_tmpDuration,_tmpElapsedTime,_tmpUpdateTime,_tmpRangStart,_tmpRangeEnd,_tmpType,_tmpPlayEnd,_tmpDatasource);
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

    /**
     * Builds the IN list at call time, because the number of placeholders depends on the set size.
     * Three ids give in (?,?,?), with the values bound at 1, 2 and 3 in the set's iteration order.
     * An empty set gives in (), which SQLite accepts as an empty list, so the result is an empty
     * list. Ids with no row have no entry, and with no order by, rows come back in whatever order
     * SQLite returns them.
     */
    @Override
    public List<AlbumPlayRecord> findAlbumPlayRecordsByIds(final Set<Long> ids) {
        StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("select * from album_play_record where id in (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        final String _sql = _stringBuilder.append(")").toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Long _item : ids) {
            // A null element is bound as SQL NULL. id in (NULL) is never true, so that element
            // matches nothing.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
            final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfElapsedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "elapsed_time");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfRangStart = CursorUtil.getColumnIndexOrThrow(_cursor, "range_start");
            final int _cursorIndexOfRangeEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "range_end");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfPlayEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "play_end");
            final int _cursorIndexOfDataSource = CursorUtil.getColumnIndexOrThrow(_cursor, "data_source");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            // The list is presized to the cursor's row count. Each row becomes one
            // AlbumPlayRecord, built the same way as in findAlbumPlayRecordById.
            final List<AlbumPlayRecord> _result = new ArrayList<AlbumPlayRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AlbumPlayRecord _item_1;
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
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                final long _tmpElapsedTime;
                _tmpElapsedTime = _cursor.getLong(_cursorIndexOfElapsedTime);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                final int _tmpRangStart;
                _tmpRangStart = _cursor.getInt(_cursorIndexOfRangStart);
                final int _tmpRangeEnd;
                _tmpRangeEnd = _cursor.getInt(_cursorIndexOfRangeEnd);
                final long _tmpType;
                _tmpType = _cursor.getLong(_cursorIndexOfType);
                final boolean _tmpPlayEnd;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPlayEnd);
                _tmpPlayEnd = _tmp != 0;
                final String _tmpDatasource;
                if (_cursor.isNull(_cursorIndexOfDataSource)) {
                    _tmpDatasource = null;
                } else {
                    _tmpDatasource = _cursor.getString(_cursorIndexOfDataSource);
                }
                _item_1 = new AlbumPlayRecord(_tmpAlbumId,_tmpTrackId,_tmpDuration,_tmpElapsedTime,_tmpUpdateTime,_tmpRangStart,_tmpRangeEnd,_tmpType,_tmpPlayEnd,_tmpDatasource);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item_1.setId(_tmpId);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns a Flow that runs the query when collected and runs it again whenever Room reports a
     * change to album_play_record. The statement is acquired and bound once here, outside the
     * callable, so every re-run uses the same album id. The statement is released only in the
     * callable's finalize, which runs when the callable is garbage collected.
     */
    @Override
    public kotlinx.coroutines.flow.Flow<List<AlbumPlayRecordSimplePOJO>> observeSimplePlayRecords(final String albumId) {
        // Only four columns are selected, and the callable reads them by position 0 to 3 in this
        // order. The select list and those positions must change together.
        final String _sql = "select track_id,duration,elapsed_time,play_end from album_play_record where album_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, albumId);
        // false means the query does not run inside a transaction. A change to any table in the
        // array triggers a new run and emission.
        return androidx.room.CoroutinesRoom.createFlow(db, false, new String[]{"album_play_record"}, new Callable<List<AlbumPlayRecordSimplePOJO>>() {
            @Override
            public List<AlbumPlayRecordSimplePOJO> call() throws Exception {
                // Runs once for each emission. The cursor is closed every time, but the statement
                // is kept for the next run.
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final List<AlbumPlayRecordSimplePOJO> _result = new ArrayList<AlbumPlayRecordSimplePOJO>(_cursor.getCount());
                    // Each row maps to one AlbumPlayRecordSimplePOJO. An album with no records
                    // emits an empty list, not null.
                    while (_cursor.moveToNext()) {
                        final AlbumPlayRecordSimplePOJO _item;
                        final String _tmpTrackId;
                        if (_cursor.isNull(0)) {
                            _tmpTrackId = null;
                        } else {
                            _tmpTrackId = _cursor.getString(0);
                        }
                        final long _tmpDuration;
                        _tmpDuration = _cursor.getLong(1);
                        final long _tmpElapsedTime;
                        _tmpElapsedTime = _cursor.getLong(2);
                        final boolean _tmpPlayEnd;
                        final int _tmp;
                        _tmp = _cursor.getInt(3);
                        _tmpPlayEnd = _tmp != 0;
                        _item = new AlbumPlayRecordSimplePOJO(_tmpTrackId,_tmpDuration,_tmpElapsedTime,_tmpPlayEnd);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The bound statement has to outlive every emission, so it is released here and not
            // after each call.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Sorts all album records by update_time, largest first, and keeps one. The result is the
     * record with the largest update_time, or null when the table is empty. When several rows tie
     * on update_time, SQLite decides which one comes back.
     */
    @Override
    public AlbumPlayRecord findLatestAlbumPlayRecord() {
        final String _sql = "select * from album_play_record order by update_time desc limit 1";
        // The query takes zero arguments, so nothing is bound before it runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
            final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfElapsedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "elapsed_time");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfRangStart = CursorUtil.getColumnIndexOrThrow(_cursor, "range_start");
            final int _cursorIndexOfRangeEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "range_end");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfPlayEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "play_end");
            final int _cursorIndexOfDataSource = CursorUtil.getColumnIndexOrThrow(_cursor, "data_source");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final AlbumPlayRecord _result;
            if (_cursor.moveToFirst()) {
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
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                final long _tmpElapsedTime;
                _tmpElapsedTime = _cursor.getLong(_cursorIndexOfElapsedTime);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                final int _tmpRangStart;
                _tmpRangStart = _cursor.getInt(_cursorIndexOfRangStart);
                final int _tmpRangeEnd;
                _tmpRangeEnd = _cursor.getInt(_cursorIndexOfRangeEnd);
                final long _tmpType;
                _tmpType = _cursor.getLong(_cursorIndexOfType);
                final boolean _tmpPlayEnd;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPlayEnd);
                _tmpPlayEnd = _tmp != 0;
                final String _tmpDatasource;
                if (_cursor.isNull(_cursorIndexOfDataSource)) {
                    _tmpDatasource = null;
                } else {
                    _tmpDatasource = _cursor.getString(_cursorIndexOfDataSource);
                }
                _result = new AlbumPlayRecord(_tmpAlbumId,_tmpTrackId,_tmpDuration,_tmpElapsedTime,_tmpUpdateTime,_tmpRangStart,_tmpRangeEnd,_tmpType,_tmpPlayEnd,_tmpDatasource);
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

    /**
     * Returns the most recently updated record for one album, or null. A null albumId is bound as
     * SQL NULL, and album_id = NULL is never true in SQL. So a null argument always yields null,
     * even if rows with a NULL album_id exist.
     */
    @Override
    public AlbumPlayRecord findAlbumPlayRecordByAlbumId(final String albumId) {
        final String _sql = "select * from album_play_record where album_id = ? order by update_time desc limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (albumId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, albumId);
        }
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
            final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfElapsedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "elapsed_time");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfRangStart = CursorUtil.getColumnIndexOrThrow(_cursor, "range_start");
            final int _cursorIndexOfRangeEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "range_end");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfPlayEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "play_end");
            final int _cursorIndexOfDataSource = CursorUtil.getColumnIndexOrThrow(_cursor, "data_source");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final AlbumPlayRecord _result;
            // Only the first row is used. The order by and limit 1 make it the album's newest
            // record.
            if (_cursor.moveToFirst()) {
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
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                final long _tmpElapsedTime;
                _tmpElapsedTime = _cursor.getLong(_cursorIndexOfElapsedTime);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                final int _tmpRangStart;
                _tmpRangStart = _cursor.getInt(_cursorIndexOfRangStart);
                final int _tmpRangeEnd;
                _tmpRangeEnd = _cursor.getInt(_cursorIndexOfRangeEnd);
                final long _tmpType;
                _tmpType = _cursor.getLong(_cursorIndexOfType);
                final boolean _tmpPlayEnd;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPlayEnd);
                _tmpPlayEnd = _tmp != 0;
                final String _tmpDatasource;
                if (_cursor.isNull(_cursorIndexOfDataSource)) {
                    _tmpDatasource = null;
                } else {
                    _tmpDatasource = _cursor.getString(_cursorIndexOfDataSource);
                }
                _result = new AlbumPlayRecord(_tmpAlbumId,_tmpTrackId,_tmpDuration,_tmpElapsedTime,_tmpUpdateTime,_tmpRangStart,_tmpRangeEnd,_tmpType,_tmpPlayEnd,_tmpDatasource);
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

    /**
     * Emits the newest play-list record paired with the album record for its track. Both tables
     * are listed for invalidation because the emitted value depends on each: a new play-list row
     * can change which row is newest, and an album row change can change the paired record. As in
     * observeSimplePlayRecords, the statement is acquired once and released in finalize.
     */
    @Override
    public kotlinx.coroutines.flow.Flow<PlayListPlayRecordPOJO> observeLatestPlayListRecord() {
        final String _sql = "select * from play_list_record order by update_time desc limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return androidx.room.CoroutinesRoom.createFlow(db, false, new String[]{"album_play_record","play_list_record"}, new Callable<PlayListPlayRecordPOJO>() {
            @Override
            public PlayListPlayRecordPOJO call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, true, null);
                try {
                    final int _cursorIndexOfPlayListId = CursorUtil.getColumnIndexOrThrow(_cursor, "play_list_id");
                    final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                    final int _cursorIndexOfPlayListType = CursorUtil.getColumnIndexOrThrow(_cursor, "play_list_type");
                    final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    // First pass: each row's track_id becomes a map key with a null value, and
                    // duplicate track ids collapse into one key. fillAlbumPlayRecordsByTrackIds
                    // then replaces each null with the matching AlbumPlayRecord where one exists.
                    final androidx.collection.ArrayMap<String, AlbumPlayRecord> _collectionalbumPlayRecords = new androidx.collection.ArrayMap<String, AlbumPlayRecord>();
                    while (_cursor.moveToNext()) {
                        final String _tmpKey;
                        _tmpKey = _cursor.getString(_cursorIndexOfTrackId);
                        _collectionalbumPlayRecords.put(_tmpKey, null);
                    }
                    // Rewinds the cursor to before the first row once the key pass has consumed
                    // it, so the second pass reads from the top.
                    _cursor.moveToPosition(-1);
                    fillAlbumPlayRecordsByTrackIds(_collectionalbumPlayRecords);
                    final PlayListPlayRecordPOJO _result;
                    if (_cursor.moveToFirst()) {
                        final PlayListRecord _tmpPlayListRecord;
                        // The play-list record is built unless every column of the row is NULL. If
                        // any column has a value, NULL strings become null and NULL numbers come
                        // back as 0 from getLong.
                        if (!(_cursor.isNull(_cursorIndexOfPlayListId) && _cursor.isNull(_cursorIndexOfTrackId) && _cursor.isNull(_cursorIndexOfUpdateTime) && _cursor.isNull(_cursorIndexOfPlayListType) && _cursor.isNull(_cursorIndexOfVersion) && _cursor.isNull(_cursorIndexOfId))) {
                            final String _tmpPlayListId;
                            if (_cursor.isNull(_cursorIndexOfPlayListId)) {
                                _tmpPlayListId = null;
                            } else {
                                _tmpPlayListId = _cursor.getString(_cursorIndexOfPlayListId);
                            }
                            final String _tmpTrackId;
                            if (_cursor.isNull(_cursorIndexOfTrackId)) {
                                _tmpTrackId = null;
                            } else {
                                _tmpTrackId = _cursor.getString(_cursorIndexOfTrackId);
                            }
                            final long _tmpUpdateTime;
                            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                            final String _tmpPlayListType;
                            if (_cursor.isNull(_cursorIndexOfPlayListType)) {
                                _tmpPlayListType = null;
                            } else {
                                _tmpPlayListType = _cursor.getString(_cursorIndexOfPlayListType);
                            }
                            final long _tmpVersion;
                            _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                            // As with album records, id is set separately after construction.
                            _tmpPlayListRecord = new PlayListRecord(_tmpPlayListId,_tmpTrackId,_tmpUpdateTime,_tmpPlayListType,_tmpVersion);
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            _tmpPlayListRecord.setId(_tmpId);
                        } else {
                            _tmpPlayListRecord = null;
                        }
                        final AlbumPlayRecord _tmpAlbumPlayRecord;
                        final String _tmpKey_1;
                        // The album record is looked up by the same track_id used as a key in the
                        // first pass. A track with no album row gives a result that is not null
                        // but holds a null album record.
                        _tmpKey_1 = _cursor.getString(_cursorIndexOfTrackId);
                        _tmpAlbumPlayRecord = _collectionalbumPlayRecords.get(_tmpKey_1);
                        _result = new PlayListPlayRecordPOJO(_tmpPlayListRecord,_tmpAlbumPlayRecord);
                    } else {
                        // With no play-list rows at all, the result is null rather than a POJO
                        // holding two nulls.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the shared statement to the pool only when the callable itself is finalized,
            // so every emission of the flow can reuse it.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Blocking, one-shot form of observeLatestPlayListRecord. It uses the same query, the same
     * two-pass loading and the same pairing, but it runs on the caller's thread and releases the
     * statement as soon as the cursor is closed.
     */
    @Override
    public PlayListPlayRecordPOJO findLatestPlayListRecord() {
        final String _sql = "select * from play_list_record order by update_time desc limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, true, null);
        try {
            final int _cursorIndexOfPlayListId = CursorUtil.getColumnIndexOrThrow(_cursor, "play_list_id");
            final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfPlayListType = CursorUtil.getColumnIndexOrThrow(_cursor, "play_list_type");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final androidx.collection.ArrayMap<String, AlbumPlayRecord> _collectionalbumPlayRecords = new androidx.collection.ArrayMap<String, AlbumPlayRecord>();
            // With limit 1, this pass collects at most one key. The lookup below therefore gets a
            // single track id, or an empty map that returns at once.
            while (_cursor.moveToNext()) {
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfTrackId);
                _collectionalbumPlayRecords.put(_tmpKey, null);
            }
            _cursor.moveToPosition(-1);
            fillAlbumPlayRecordsByTrackIds(_collectionalbumPlayRecords);
            final PlayListPlayRecordPOJO _result;
            if (_cursor.moveToFirst()) {
                final PlayListRecord _tmpPlayListRecord;
                if (!(_cursor.isNull(_cursorIndexOfPlayListId) && _cursor.isNull(_cursorIndexOfTrackId) && _cursor.isNull(_cursorIndexOfUpdateTime) && _cursor.isNull(_cursorIndexOfPlayListType) && _cursor.isNull(_cursorIndexOfVersion) && _cursor.isNull(_cursorIndexOfId))) {
                    final String _tmpPlayListId;
                    if (_cursor.isNull(_cursorIndexOfPlayListId)) {
                        _tmpPlayListId = null;
                    } else {
                        _tmpPlayListId = _cursor.getString(_cursorIndexOfPlayListId);
                    }
                    final String _tmpTrackId;
                    if (_cursor.isNull(_cursorIndexOfTrackId)) {
                        _tmpTrackId = null;
                    } else {
                        _tmpTrackId = _cursor.getString(_cursorIndexOfTrackId);
                    }
                    final long _tmpUpdateTime;
                    _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    final String _tmpPlayListType;
                    if (_cursor.isNull(_cursorIndexOfPlayListType)) {
                        _tmpPlayListType = null;
                    } else {
                        _tmpPlayListType = _cursor.getString(_cursorIndexOfPlayListType);
                    }
                    final long _tmpVersion;
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                    _tmpPlayListRecord = new PlayListRecord(_tmpPlayListId,_tmpTrackId,_tmpUpdateTime,_tmpPlayListType,_tmpVersion);
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    _tmpPlayListRecord.setId(_tmpId);
                } else {
                    _tmpPlayListRecord = null;
                }
                final AlbumPlayRecord _tmpAlbumPlayRecord;
                final String _tmpKey_1;
                _tmpKey_1 = _cursor.getString(_cursorIndexOfTrackId);
                _tmpAlbumPlayRecord = _collectionalbumPlayRecords.get(_tmpKey_1);
                _result = new PlayListPlayRecordPOJO(_tmpPlayListRecord,_tmpAlbumPlayRecord);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Loads the play-list rows with the given play_list_id and returns a result built from the
     * first one, paired with its album record. The key pass collects the track ids of all matching
     * rows before the album records are loaded. A null playListId is bound as NULL and matches
     * nothing, so the result is null.
     */
    @Override
    public PlayListPlayRecordPOJO findPlayListRecordByPlayListId(final String playListId) {
        final String _sql = "select * from play_list_record where play_list_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (playListId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, playListId);
        }
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, true, null);
        try {
            final int _cursorIndexOfPlayListId = CursorUtil.getColumnIndexOrThrow(_cursor, "play_list_id");
            final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfPlayListType = CursorUtil.getColumnIndexOrThrow(_cursor, "play_list_type");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final androidx.collection.ArrayMap<String, AlbumPlayRecord> _collectionalbumPlayRecords = new androidx.collection.ArrayMap<String, AlbumPlayRecord>();
            while (_cursor.moveToNext()) {
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfTrackId);
                _collectionalbumPlayRecords.put(_tmpKey, null);
            }
            _cursor.moveToPosition(-1);
            fillAlbumPlayRecordsByTrackIds(_collectionalbumPlayRecords);
            final PlayListPlayRecordPOJO _result;
            // There is no order by, so SQLite decides which matching row comes first.
            if (_cursor.moveToFirst()) {
                final PlayListRecord _tmpPlayListRecord;
                if (!(_cursor.isNull(_cursorIndexOfPlayListId) && _cursor.isNull(_cursorIndexOfTrackId) && _cursor.isNull(_cursorIndexOfUpdateTime) && _cursor.isNull(_cursorIndexOfPlayListType) && _cursor.isNull(_cursorIndexOfVersion) && _cursor.isNull(_cursorIndexOfId))) {
                    final String _tmpPlayListId;
                    if (_cursor.isNull(_cursorIndexOfPlayListId)) {
                        _tmpPlayListId = null;
                    } else {
                        _tmpPlayListId = _cursor.getString(_cursorIndexOfPlayListId);
                    }
                    final String _tmpTrackId;
                    if (_cursor.isNull(_cursorIndexOfTrackId)) {
                        _tmpTrackId = null;
                    } else {
                        _tmpTrackId = _cursor.getString(_cursorIndexOfTrackId);
                    }
                    final long _tmpUpdateTime;
                    _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    final String _tmpPlayListType;
                    if (_cursor.isNull(_cursorIndexOfPlayListType)) {
                        _tmpPlayListType = null;
                    } else {
                        _tmpPlayListType = _cursor.getString(_cursorIndexOfPlayListType);
                    }
                    final long _tmpVersion;
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                    _tmpPlayListRecord = new PlayListRecord(_tmpPlayListId,_tmpTrackId,_tmpUpdateTime,_tmpPlayListType,_tmpVersion);
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    _tmpPlayListRecord.setId(_tmpId);
                } else {
                    _tmpPlayListRecord = null;
                }
                final AlbumPlayRecord _tmpAlbumPlayRecord;
                final String _tmpKey_1;
                _tmpKey_1 = _cursor.getString(_cursorIndexOfTrackId);
                _tmpAlbumPlayRecord = _collectionalbumPlayRecords.get(_tmpKey_1);
                _result = new PlayListPlayRecordPOJO(_tmpPlayListRecord,_tmpAlbumPlayRecord);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Fetches the four simple columns for every record whose track_id is in the list. Duplicates
     * in the list each get their own placeholder, so [a, a, b] gives in (?,?,?), but IN still
     * returns each row once. Several rows can share one track_id, and each of them appears in the
     * result.
     */
    @Override
    public List<AlbumPlayRecordSimplePOJO> findSimplePlayRecordsByIds(final List<String> trackIds) {
        StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("select track_id,duration,elapsed_time,play_end from album_play_record where track_id in (");
        final int _inputSize = trackIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        final String _sql = _stringBuilder.append(")").toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : trackIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Columns are read by position 0 to 3, matching the select list, and each row becomes
            // one POJO.
            final List<AlbumPlayRecordSimplePOJO> _result = new ArrayList<AlbumPlayRecordSimplePOJO>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AlbumPlayRecordSimplePOJO _item_1;
                final String _tmpTrackId;
                if (_cursor.isNull(0)) {
                    _tmpTrackId = null;
                } else {
                    _tmpTrackId = _cursor.getString(0);
                }
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(1);
                final long _tmpElapsedTime;
                _tmpElapsedTime = _cursor.getLong(2);
                final boolean _tmpPlayEnd;
                final int _tmp;
                _tmp = _cursor.getInt(3);
                _tmpPlayEnd = _tmp != 0;
                _item_1 = new AlbumPlayRecordSimplePOJO(_tmpTrackId,_tmpDuration,_tmpElapsedTime,_tmpPlayEnd);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Takes a map whose keys are track ids and writes into it the album record found for each key.
     * Keys with no matching row keep their existing value, which is null in every caller here.
     * When several rows share a track_id, the last one read overwrites the earlier ones. Nothing
     * is returned; callers read the results back out of the same map.
     */
    public final void fillAlbumPlayRecordsByTrackIds(
            final androidx.collection.ArrayMap<String, AlbumPlayRecord> map) {
        final Set<String> __mapKeySet = map.keySet();
        // An empty map returns before any SQL is built, so this method never runs a query with an
        // empty IN list.
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // large key sets are looked up in batches of 999 keys
        if (map.size() > 999) {
            // Worked example with 2500 keys: the loop copies keys into the inner map, and at 999
            // it recurses with that batch. The batch is under the limit, so it takes the
            // single-query path, and putAll copies the filled values back before a new batch
            // starts. This happens twice, and the remaining 502 keys are handled by the check
            // after the loop.
            androidx.collection.ArrayMap<String, AlbumPlayRecord> __tmpInnerMap = new androidx.collection.ArrayMap<String, AlbumPlayRecord>(999);
            int __tmpIndex = 0;
            final int __mapIndexSize = map.size();
            int __mapIndex = 0;
            while (__mapIndex < __mapIndexSize) {
                __tmpInnerMap.put(map.keyAt(__mapIndex), null);
                __mapIndex++;
                __tmpIndex++;
                if (__tmpIndex == 999) {
                    fillAlbumPlayRecordsByTrackIds(__tmpInnerMap);
                    // Writes the filled batch back into the caller's map, replacing the nulls with
                    // records wherever a row was found.
                    map.putAll((java.util.Map<String, AlbumPlayRecord>) __tmpInnerMap);
                    __tmpInnerMap = new androidx.collection.ArrayMap<String, AlbumPlayRecord>(999);
                    __tmpIndex = 0;
                }
            }
            // Flushes the last partial batch. It is skipped when the key count is an exact
            // multiple of 999, because the loop has already flushed everything.
            if (__tmpIndex > 0) {
                fillAlbumPlayRecordsByTrackIds(__tmpInnerMap);
                map.putAll((java.util.Map<String, AlbumPlayRecord>) __tmpInnerMap);
            }
            // Returning here keeps the large map from ever being queried as a single IN list.
            return;
        }
        StringBuilder _stringBuilder = new StringBuilder();
        // The columns are named explicitly in a fixed order, which is why the indices below can be
        // constants 0 to 10 instead of lookups by name.
        _stringBuilder.append("SELECT `album_id`,`track_id`,`duration`,`elapsed_time`,`update_time`,`range_start`,`range_end`,`type`,`play_end`,`data_source`,`id` FROM `album_play_record` WHERE `track_id` IN (");
        final int _inputSize = __mapKeySet.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Keys are bound in key-set order, one placeholder each. A null key is bound as NULL and
        // matches no row.
        for (String _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(db, _stmt, false, null);
        try {
            // getColumnIndex returns -1 when the column is absent instead of throwing. In that
            // case the method returns with the map unchanged, and the finally block still closes
            // the cursor.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "track_id");
            if (_itemKeyIndex == -1) {
                return;
            }
            // These constants must follow the SELECT list above: album_id is 0 and id is 10.
            final int _cursorIndexOfAlbumId = 0;
            final int _cursorIndexOfTrackId = 1;
            final int _cursorIndexOfDuration = 2;
            final int _cursorIndexOfElapsedTime = 3;
            final int _cursorIndexOfUpdateTime = 4;
            final int _cursorIndexOfRangStart = 5;
            final int _cursorIndexOfRangeEnd = 6;
            final int _cursorIndexOfType = 7;
            final int _cursorIndexOfPlayEnd = 8;
            final int _cursorIndexOfDataSource = 9;
            final int _cursorIndexOfId = 10;
            while (_cursor.moveToNext()) {
                final String _tmpKey;
                _tmpKey = _cursor.getString(_itemKeyIndex);
                // Only keys already present in the map are written. In the batched path, this map
                // is the inner batch map, not the caller's.
                if (map.containsKey(_tmpKey)) {
                    final AlbumPlayRecord _item_1;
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
                    final long _tmpDuration;
                    _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                    final long _tmpElapsedTime;
                    _tmpElapsedTime = _cursor.getLong(_cursorIndexOfElapsedTime);
                    final long _tmpUpdateTime;
                    _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    final int _tmpRangStart;
                    _tmpRangStart = _cursor.getInt(_cursorIndexOfRangStart);
                    final int _tmpRangeEnd;
                    _tmpRangeEnd = _cursor.getInt(_cursorIndexOfRangeEnd);
                    final long _tmpType;
                    _tmpType = _cursor.getLong(_cursorIndexOfType);
                    final boolean _tmpPlayEnd;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfPlayEnd);
                    _tmpPlayEnd = _tmp != 0;
                    final String _tmpDatasource;
                    if (_cursor.isNull(_cursorIndexOfDataSource)) {
                        _tmpDatasource = null;
                    } else {
                        _tmpDatasource = _cursor.getString(_cursorIndexOfDataSource);
                    }
                    _item_1 = new AlbumPlayRecord(_tmpAlbumId,_tmpTrackId,_tmpDuration,_tmpElapsedTime,_tmpUpdateTime,_tmpRangStart,_tmpRangeEnd,_tmpType,_tmpPlayEnd,_tmpDatasource);
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    _item_1.setId(_tmpId);
                    // put overwrites an existing value, so when two rows share a track, the row
                    // read later is the one kept.
                    map.put(_tmpKey, _item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }
}
