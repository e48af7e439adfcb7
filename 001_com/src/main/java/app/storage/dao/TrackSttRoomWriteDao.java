/*
 * Writes track_stt and track_stt_pos_info rows through one RoomDatabase and reads a TrackSTT back
 * by id. The constructor builds insert adapters that ignore conflicts, update adapters keyed on
 * id, and one shared delete statement. The insert, update and delete methods each wrap one of
 * these in a transaction. saveTrackSTT and saveTrackSTTPosInfo combine them into an upsert. They
 * try the insert, and when it reports -1 because the row was ignored, they run the update. Both
 * steps sit inside one outer transaction, so they commit or roll back together.
 */
package app.storage.dao;

import android.database.Cursor;

import com.tencent.wehear.core.storage.entity.TrackSTT;
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfo;

import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class TrackSttRoomWriteDao extends TrackSTTUpsertDao {

    public final RoomDatabase __db;
    /**
     * OR IGNORE inserts leave a conflicting row untouched, and insertAndReturnId then yields -1,
     * which the save methods test for.
     */
    public final EntityInsertionAdapter __insertionAdapterOfTrackSTT;
    public final EntityInsertionAdapter __insertionAdapterOfTrackSTTPosInfo;
    /**
     * Updates match on the entity's id. OR REPLACE deletes any other row that would conflict with
     * the new values instead of failing the statement.
     */
    public final EntityDeletionOrUpdateAdapter __updateAdapterOfTrackSTT;
    public final EntityDeletionOrUpdateAdapter __updateAdapterOfTrackSTTPosInfo;
    /**
     * Despite its name, this statement matches rows on track_id, not on the row id.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteTrackSTTInfoByTraceId;

    public TrackSttRoomWriteDao(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfTrackSTT = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `track_stt` (`id`,`file_path`) VALUES (?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Object item) {
                final TrackSTT value = (TrackSTT) item;
                stmt.bindLong(1, value.getId());
                if (value.getFilePath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFilePath());
                }
            }
        };
        this.__insertionAdapterOfTrackSTTPosInfo = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so a new entity with id 0 gets its key from
                // SQLite when id is the integer primary key, rather than being stored as a literal
                // 0. Any other id, such as 7, is inserted as given.
                return "INSERT OR IGNORE INTO `track_stt_pos_info` (`track_id`,`ms_begin`,`ms_end`,`pos_start`,`pos_end`,`model`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Object item) {
                final TrackSTTPosInfo value = (TrackSTTPosInfo) item;
                stmt.bindLong(1, value.getTrackId());
                stmt.bindLong(2, value.getMsStart());
                stmt.bindLong(3, value.getMsEnd());
                stmt.bindLong(4, value.getPosStart());
                stmt.bindLong(5, value.getPosEnd());
                if (value.getModel() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getModel());
                }
                stmt.bindLong(7, value.getId());
            }
        };
        this.__updateAdapterOfTrackSTT = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `track_stt` SET `id` = ?,`file_path` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Object item) {
                final TrackSTT value = (TrackSTT) item;
                stmt.bindLong(1, value.getId());
                if (value.getFilePath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFilePath());
                }
                // The third placeholder is the WHERE key. The id is written back unchanged, so
                // only file_path effectively changes.
                stmt.bindLong(3, value.getId());
            }
        };
        this.__updateAdapterOfTrackSTTPosInfo = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `track_stt_pos_info` SET `track_id` = ?,`ms_begin` = ?,`ms_end` = ?,`pos_start` = ?,`pos_end` = ?,`model` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Object item) {
                final TrackSTTPosInfo value = (TrackSTTPosInfo) item;
                stmt.bindLong(1, value.getTrackId());
                stmt.bindLong(2, value.getMsStart());
                stmt.bindLong(3, value.getMsEnd());
                stmt.bindLong(4, value.getPosStart());
                stmt.bindLong(5, value.getPosEnd());
                if (value.getModel() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getModel());
                }
                stmt.bindLong(7, value.getId());
                // The id is bound twice: once as the new column value and once as the WHERE key,
                // so the row keeps its id.
                stmt.bindLong(8, value.getId());
            }
        };
        this.__preparedStmtOfDeleteTrackSTTInfoByTraceId = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from track_stt_pos_info where track_id = ?";
            }
        };
    }

    /**
     * Returns the new rowid, or -1 when OR IGNORE skipped the row because it conflicted.
     */
    @Override
    public long insertTrackSTT(final TrackSTT trackSTTInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfTrackSTT.insertAndReturnId(trackSTTInfo);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long insertTrackSTTPosInfo(final TrackSTTPosInfo trackSTTPosInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfTrackSTTPosInfo.insertAndReturnId(trackSTTPosInfo);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public TrackSTT findTrackSTTById(final long trackId) {
        // Looks up the same row as the read DAO's finder: the first matching row is mapped to a
        // TrackSTT, and null is returned when no row matches.
        final String _sql = "select * from track_stt where id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, trackId);
        this.__db.assertNotSuspendingTransaction();
        // The cursor is read without copying; finally closes it and returns the query to the pool
        // even if column lookup throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final TrackSTT _result;
            if (_cursor.moveToFirst()) {
                final long _tmpTrackId;
                _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _result = new TrackSTT(_tmpTrackId,_tmpFilePath);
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
     * handle executes the UPDATE and returns the count of changed rows, for example 1 when a row
     * has that id and 0 when none does.
     */
    @Override
    public int updateTrackSTT(final TrackSTT trackSTTInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            _total += __updateAdapterOfTrackSTT.handle(trackSTTInfo);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateTrackSTTPosInfo(final TrackSTTPosInfo trackSTTPosInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            _total += __updateAdapterOfTrackSTTPosInfo.handle(trackSTTPosInfo);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes every track_stt_pos_info row whose track_id equals the argument. A single row is not
     * picked out by its own id.
     */
    @Override
    public void deleteTrackSTTPosInfoById(final long traceId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTrackSTTInfoByTraceId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, traceId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Hand the shared statement back for reuse.
            __preparedStmtOfDeleteTrackSTTInfoByTraceId.release(_stmt);
        }
    }

    @Override
    public void saveTrackSTT(final TrackSTT trackSTTInfo) {
        // This is the outer transaction. The inner beginTransaction calls of insertTrackSTT and
        // updateTrackSTT join it, and nothing is committed until this setTransactionSuccessful is
        // reached and the final endTransaction runs.
        __db.beginTransaction();
        try {
            // The insert is ignored when the row exists; update it instead.
            if (insertTrackSTT(trackSTTInfo) == -1L) {
                // For example, saving id 5 with a new file_path when id 5 already exists: the
                // insert returns -1, and this update rewrites file_path on that row.
                updateTrackSTT(trackSTTInfo);
            }
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void saveTrackSTTPosInfo(final TrackSTTPosInfo trackSTTPosInfo) {
        // Same upsert as saveTrackSTT. The nested insert and update share this transaction, so a
        // failing update also discards the attempted insert.
        __db.beginTransaction();
        try {
            // The insert is ignored when the row exists; update it instead.
            if (insertTrackSTTPosInfo(trackSTTPosInfo) == -1L) {
                // Reached only when the insert was ignored. The update then rewrites every column
                // of the row whose id equals the entity's id.
                updateTrackSTTPosInfo(trackSTTPosInfo);
            }
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
