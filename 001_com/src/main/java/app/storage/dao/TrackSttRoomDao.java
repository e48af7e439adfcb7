/*
 * Reads and deletes rows of the track_stt and track_stt_pos_info tables through one RoomDatabase.
 * The two deletes reuse SharedSQLiteStatement objects built once in the constructor. Each delete
 * acquires its statement, binds the single id argument, runs it inside a transaction and releases
 * the statement afterwards. The two finders build a pooled RoomSQLiteQuery per call and map cursor
 * columns by name into TrackSTT or TrackSTTPosInfo. They close the cursor and release the query in
 * finally. Every method first runs Room's check against blocking calls inside a suspending
 * transaction.
 */
package app.storage.dao;

import android.database.Cursor;

import com.tencent.wehear.core.storage.entity.TrackSTT;
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfo;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class TrackSttRoomDao extends TrackSTTDao {

    public final RoomDatabase __db;
    /**
     * Deletes one track_stt row matched on its id; the compiled statement is reused across calls.
     */
    public final SharedSQLiteStatement __deletionAdapterOfTrackSTT;
    /**
     * Deletes every track_stt_pos_info row of a track, matched on track_id rather than on the
     * row's own id.
     */
    public final SharedSQLiteStatement __deletionAdapterOfTrackSTTPosInfo;

    public TrackSttRoomDao(RoomDatabase database) {
        this.__db = database;
        this.__deletionAdapterOfTrackSTT = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from track_stt where id = ?";
            }
        };
        this.__deletionAdapterOfTrackSTTPosInfo = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from track_stt_pos_info where track_id = ?";
            }
        };
    }

    @Override
    public void deleteTrackSTT(long trackId) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = this.__deletionAdapterOfTrackSTT.acquire();
        int _argIndex = 1;
        stmt.bindLong(_argIndex, trackId);
        // The delete runs in its own transaction. If executeUpdateDelete throws,
        // setTransactionSuccessful is never reached, so endTransaction in finally rolls the delete
        // back.
        __db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Hand the shared statement back for reuse.
            __deletionAdapterOfTrackSTT.release(stmt);
        }
    }

    /**
     * Clears the position table rather than track_stt: every track_stt_pos_info row whose track_id
     * equals the argument, so 42 removes all entries of track 42.
     */
    @Override
    public void deleteTrackSTTByTrackId(long trackId) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = this.__deletionAdapterOfTrackSTTPosInfo.acquire();
        int _argIndex = 1;
        stmt.bindLong(_argIndex, trackId);
        __db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Hand the shared statement back for reuse.
            __deletionAdapterOfTrackSTTPosInfo.release(stmt);
        }
    }

    /**
     * Returns the TrackSTT with that id, or null when no row matches; only the first cursor row is
     * mapped.
     */
    @Override
    public TrackSTT findTrackSTTById(long trackId) {
        final String _sql = "select * from track_stt where id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, trackId);
        this.__db.assertNotSuspendingTransaction();
        // With false the cursor is read directly rather than copied, and with null no cancellation
        // signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final TrackSTT _result;
            if (_cursor.moveToFirst()) {
                final long _tmpTrackId;
                _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
                final String _tmpFilePath;
                // A NULL file_path stays null in the entity instead of being read as a string.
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
     * Returns one track's position entries for a single model in ascending id order, or an empty
     * list when none match.
     */
    @Override
    public List<TrackSTTPosInfo> findTrackSTTPosInfos(long trackId, String model) {
        final String _sql = "select * from track_stt_pos_info where track_id = ? and model = ? order by id asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, trackId);
        _argIndex = 2;
        // A null model is bound as SQL NULL; because model = NULL is never true in SQL, such a
        // call returns an empty list.
        if (model == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, model);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
            final int _cursorIndexOfMsStart = CursorUtil.getColumnIndexOrThrow(_cursor, "ms_begin");
            final int _cursorIndexOfMsEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "ms_end");
            final int _cursorIndexOfPosStart = CursorUtil.getColumnIndexOrThrow(_cursor, "pos_start");
            final int _cursorIndexOfPosEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "pos_end");
            final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            // Presized to the row count, so adding the items never has to grow the list.
            final List<TrackSTTPosInfo> _result = new ArrayList<TrackSTTPosInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TrackSTTPosInfo _item;
                final long _tmpTrackId;
                _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
                final long _tmpMsStart;
                _tmpMsStart = _cursor.getLong(_cursorIndexOfMsStart);
                final long _tmpMsEnd;
                _tmpMsEnd = _cursor.getLong(_cursorIndexOfMsEnd);
                final long _tmpPosStart;
                _tmpPosStart = _cursor.getLong(_cursorIndexOfPosStart);
                final long _tmpPosEnd;
                _tmpPosEnd = _cursor.getLong(_cursorIndexOfPosEnd);
                final String _tmpModel;
                if (_cursor.isNull(_cursorIndexOfModel)) {
                    _tmpModel = null;
                } else {
                    _tmpModel = _cursor.getString(_cursorIndexOfModel);
                }
                _item = new TrackSTTPosInfo(_tmpTrackId,_tmpMsStart,_tmpMsEnd,_tmpPosStart,_tmpPosEnd,_tmpModel);
                // id is not a constructor argument, so it is read from its own column and set
                // after construction.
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
}
