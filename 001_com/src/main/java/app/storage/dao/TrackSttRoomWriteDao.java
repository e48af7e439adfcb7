package app.storage.dao;

import android.database.Cursor;

import com.tencent.wehear.core.storage.entity.TrackSTT;
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfo;

import app.actions.i_2;
import app.actions.r_2;
import app.actions.w;
import app.actions.z_2;

import i4.b_2;
import i4.c_2;
import k4.g_2;

/**
 * Insert, update, upsert and delete for track_stt and track_stt_pos_info.
 */
public final class TrackSttRoomWriteDao extends TrackSTTUpsertDao {

    public final r_2 __db;
    public final i_2 __insertionAdapterOfTrackSTT;
    public final i_2 __insertionAdapterOfTrackSTTPosInfo;
    public final i_2 __updateAdapterOfTrackSTT;
    public final i_2 __updateAdapterOfTrackSTTPosInfo;
    public final z_2 __preparedStmtOfDeleteTrackSTTInfoByTraceId;

    public TrackSttRoomWriteDao(r_2 database) {
        this.__db = database;
        this.__insertionAdapterOfTrackSTT = new i_2(database) {
            @Override
            public String c() {
                // A row whose id already exists is skipped, not overwritten; upsertTrackSTT relies
                // on that to decide when to update.
                return "INSERT OR IGNORE INTO `track_stt` (`id`,`file_path`) VALUES (?,?)";
            }

            @Override
            public void e(final g_2 stmt, final Object item) {
                final TrackSTT value = (TrackSTT) item;
                stmt.I0(1, value.getId());
                if (value.getFilePath() == null) {
                    stmt.X0(2);
                } else {
                    stmt.g(2, value.getFilePath());
                }
            }
        };
        this.__insertionAdapterOfTrackSTTPosInfo = new i_2(database) {
            @Override
            public String c() {
                // nullif(?, 0) binds an id of 0 as NULL, so an item still holding 0 is not stored
                // under id 0; when id is an INTEGER PRIMARY KEY, SQLite then assigns one. Any
                // other id goes in as given, and a clash makes the insert a no-op.
                return "INSERT OR IGNORE INTO `track_stt_pos_info` (`track_id`,`ms_begin`,`ms_end`,`pos_start`,`pos_end`,`model`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void e(final g_2 stmt, final Object item) {
                final TrackSTTPosInfo value = (TrackSTTPosInfo) item;
                stmt.I0(1, value.getTrackId());
                stmt.I0(2, value.getMsStart());
                stmt.I0(3, value.getMsEnd());
                stmt.I0(4, value.getPosStart());
                stmt.I0(5, value.getPosEnd());
                if (value.getModel() == null) {
                    stmt.X0(6);
                } else {
                    stmt.g(6, value.getModel());
                }
                stmt.I0(7, value.getId());
            }
        };
        this.__updateAdapterOfTrackSTT = new i_2(database) {
            @Override
            public String c() {
                // The id is written back unchanged and also used to find the row. With OR REPLACE,
                // a uniqueness clash removes the other row instead of failing.
                return "UPDATE OR REPLACE `track_stt` SET `id` = ?,`file_path` = ? WHERE `id` = ?";
            }

            @Override
            public void e(final g_2 stmt, final Object item) {
                final TrackSTT value = (TrackSTT) item;
                stmt.I0(1, value.getId());
                if (value.getFilePath() == null) {
                    stmt.X0(2);
                } else {
                    stmt.g(2, value.getFilePath());
                }
                stmt.I0(3, value.getId());
            }
        };
        this.__updateAdapterOfTrackSTTPosInfo = new i_2(database) {
            @Override
            public String c() {
                // Same pattern as for track_stt: every column is rewritten from the item, and a
                // uniqueness clash replaces the conflicting row.
                return "UPDATE OR REPLACE `track_stt_pos_info` SET `track_id` = ?,`ms_begin` = ?,`ms_end` = ?,`pos_start` = ?,`pos_end` = ?,`model` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void e(final g_2 stmt, final Object item) {
                final TrackSTTPosInfo value = (TrackSTTPosInfo) item;
                stmt.I0(1, value.getTrackId());
                stmt.I0(2, value.getMsStart());
                stmt.I0(3, value.getMsEnd());
                stmt.I0(4, value.getPosStart());
                stmt.I0(5, value.getPosEnd());
                if (value.getModel() == null) {
                    stmt.X0(6);
                } else {
                    stmt.g(6, value.getModel());
                }
                // Positions 7 and 8 both take the id: the value written and the row matched.
                stmt.I0(7, value.getId());
                stmt.I0(8, value.getId());
            }
        };
        this.__preparedStmtOfDeleteTrackSTTInfoByTraceId = new z_2(database) {
            @Override
            public String c() {
                return "delete from track_stt_pos_info where track_id = ?";
            }
        };
    }

    @Override
    public long insertTrackSTT(final TrackSTT trackSTTInfo) {
        __db.b();
        __db.a();
        __db.i();
        try {
            final long _result = __insertionAdapterOfTrackSTT.i(trackSTTInfo);
            __db.o();
            return _result;
        } finally {
            __db.j();
        }
    }

    @Override
    public long insertTrackSTTPosInfo(final TrackSTTPosInfo trackSTTPosInfo) {
        __db.b();
        __db.a();
        __db.i();
        try {
            final long _result = __insertionAdapterOfTrackSTTPosInfo.i(trackSTTPosInfo);
            __db.o();
            return _result;
        } finally {
            __db.j();
        }
    }

    @Override
    public TrackSTT getTrackSTT(final long trackId) {
        // Same query as TrackSttRoomDao.getTrackSTT; null when the id is absent.
        final String _sql = "select * from track_stt where id=?";
        final w _statement = w.a(_sql, 1);
        int _argIndex = 1;
        _statement.I0(_argIndex, trackId);
        this.__db.b();
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfTrackId = b_2.b(_cursor, "id");
            final int _cursorIndexOfFilePath = b_2.b(_cursor, "file_path");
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
            _statement.k();
        }
    }

    @Override
    public int updateTrackSTT(final TrackSTT trackSTTInfo) {
        __db.b();
        __db.a();
        __db.i();
        try {
            int _total = 0;
            // A single item is passed, so the total is just this one result.
            _total += __updateAdapterOfTrackSTT.f(trackSTTInfo);
            __db.o();
            return _total;
        } finally {
            __db.j();
        }
    }

    @Override
    public int updateTrackSTTPosInfo(final TrackSTTPosInfo trackSTTPosInfo) {
        __db.b();
        __db.a();
        __db.i();
        try {
            int _total = 0;
            _total += __updateAdapterOfTrackSTTPosInfo.f(trackSTTPosInfo);
            __db.o();
            return _total;
        } finally {
            __db.j();
        }
    }

    @Override
    public void deleteTrackSTTInfoByTraceId(final long traceId) {
        __db.b();
        // traceId is bound to track_id, so all position rows of that track are removed, as in
        // TrackSttRoomDao.deleteTrackSTTPosInfo.
        final g_2 _stmt = __preparedStmtOfDeleteTrackSTTInfoByTraceId.a();
        int _argIndex = 1;
        _stmt.I0(_argIndex, traceId);
        __db.a();
        __db.i();
        try {
            _stmt.y();
            __db.o();
        } finally {
            __db.j();
            // Hand the shared statement back for reuse.
            if (_stmt == __preparedStmtOfDeleteTrackSTTInfoByTraceId.c_4) {
                __preparedStmtOfDeleteTrackSTTInfoByTraceId.a.set(false);
            }
        }
    }

    /**
     * Unlike the other writers, no __db.b() call comes first here; the nested insert and update
     * make it.
     */
    @Override
    public void upsertTrackSTT(final TrackSTT trackSTTInfo) {
        __db.a();
        __db.i();
        try {
            // The insert is ignored when the row exists; update it instead.
            if (insertTrackSTT(trackSTTInfo) == -1L) {
                updateTrackSTT(trackSTTInfo);
            }
            __db.o();
        } finally {
            __db.j();
        }
    }

    /**
     * An item with id 0 is bound as a NULL id, so it takes the insert path unless another
     * constraint clashes.
     */
    @Override
    public void upsertTrackSTTPosInfo(final TrackSTTPosInfo trackSTTPosInfo) {
        __db.a();
        __db.i();
        try {
            // The insert is ignored when the row exists; update it instead.
            if (insertTrackSTTPosInfo(trackSTTPosInfo) == -1L) {
                updateTrackSTTPosInfo(trackSTTPosInfo);
            }
            __db.o();
        } finally {
            __db.j();
        }
    }
}
