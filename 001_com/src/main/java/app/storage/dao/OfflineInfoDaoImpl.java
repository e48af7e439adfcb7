/*
 * Stores and reads offline state for tracks and playlists in two Room tables, track_offline_info
 * and playlist_offline_info. Inserts go through two EntityInsertionAdapter objects and fixed
 * deletes through reusable SharedSQLiteStatement objects. Reads build a one-off RoomSQLiteQuery
 * and map each cursor row to an entity by hand. Each blocking method first runs Room's
 * suspending-transaction check, and each write is wrapped in its own begin, mark-successful, end
 * sequence so a thrown exception rolls it back. Three reads return Flows instead, which Room
 * re-runs whenever the watched table changes. One shared WeHearTypeConverters instance turns
 * OfflineStatus into the integer stored in offline_status and back, so writes and reads use the
 * same encoding.
 */
package app.storage.dao;

import android.database.Cursor;

import com.tencent.wehear.core.storage.entity.AlbumOfflineCount;
import com.tencent.wehear.core.storage.entity.AlbumOfflineStatusCount;
import com.tencent.wehear.core.storage.entity.OfflineStatus;
import com.tencent.wehear.core.storage.entity.PlaylistOfflineInfo;
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo;
import com.tencent.wehear.core.storage.entity.WeHearTypeConverters;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation for offline track and playlist info.
 */
public final class OfflineInfoDaoImpl extends TrackOfflineInfoDao {
    /**
     * The database every statement, query and transaction in this class runs against; all adapters
     * and delete statements are created against it in the constructor.
     */
    public final RoomDatabase database;
    /**
     * Each SharedSQLiteStatement field holds one fixed delete query built in the constructor. A
     * method acquires it, binds arguments, executes it and releases it in finally, so the next
     * call can reuse the compiled statement.
     */
    public final SharedSQLiteStatement deleteAllPlaylistsStatement;
    public final SharedSQLiteStatement deleteAllTracksStatement;
    public final SharedSQLiteStatement deletePlaylistByIdStatement;
    public final SharedSQLiteStatement deleteTrackByIdAndStatusStatement;
    public final SharedSQLiteStatement deleteTrackByIdStatement;
    public final SharedSQLiteStatement deleteTracksByAlbumAndStatusStatement;
    public final SharedSQLiteStatement deleteTracksByAlbumStatement;
    public final SharedSQLiteStatement deleteTracksByStatusStatement;
    /**
     * Insertion adapters for the two tables; each supplies its INSERT OR REPLACE text and binds
     * one entity's fields to the five placeholders.
     */
    public final EntityInsertionAdapter playlistInsertAdapter;
    public final EntityInsertionAdapter trackInsertAdapter;
    /**
     * Converter between OfflineStatus and the integer kept in offline_status. The track insert
     * binding, every status-filtered query and every read that rebuilds a status go through this
     * single instance, so encoding and decoding stay paired.
     */
    public final WeHearTypeConverters typeConverters = new WeHearTypeConverters();

    /**
     * Creates all adapters and delete statements from the given database and keeps the database
     * for the query methods.
     */
    public OfflineInfoDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.trackInsertAdapter = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 5 follow this column order, which bind must match: trackId,
                // album_id, type, offline_status, offline_date. On a conflict with a primary or
                // unique key SQLite removes the old row and inserts this one, so writing an
                // existing key overwrites all five columns.
                return "INSERT OR REPLACE INTO `track_offline_info` (`trackId`,`album_id`,`type`,`offline_status`,`offline_date`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object object) {
                // The adapter is untyped, so the object is cast; passing anything that is not a
                // TrackOfflineInfo fails here with ClassCastException.
                TrackOfflineInfo value = (TrackOfflineInfo) object;
                // A null string field is bound as SQL NULL rather than passed to bindString; the
                // same pattern guards every nullable string bound in this class.
                if (value.getTrackId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getTrackId());
                }
                if (value.getAlbumId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getAlbumId());
                }
                statement.bindLong(3, value.getType());
                // The status is stored as the converter's integer, the same mapping the read paths
                // reverse with intToTrackOfflineStatus.
                statement.bindLong(4, OfflineInfoDaoImpl.this.typeConverters.trackOfflineStatusToInt(value.getOfflineStatus()));
                statement.bindLong(5, value.getOfflineDate());
            }
        };
        this.playlistInsertAdapter = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // Same replace-on-conflict insert for playlists; placeholders 1 to 5 map in order
                // to playlistId, playlist_type, latest_download_album_id, latest_download_track_id
                // and last_offline_date.
                return "INSERT OR REPLACE INTO `playlist_offline_info` (`playlistId`,`playlist_type`,`latest_download_album_id`,`latest_download_track_id`,`last_offline_date`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object object) {
                PlaylistOfflineInfo value = (PlaylistOfflineInfo) object;
                if (value.getPlaylistId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPlaylistId());
                }
                if (value.getPlaylistType() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPlaylistType());
                }
                if (value.getLatestDownloadAlbumId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getLatestDownloadAlbumId());
                }
                if (value.getLatestDownloadTrackId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getLatestDownloadTrackId());
                }
                // The date is a primitive long, so it is bound directly with no null branch.
                statement.bindLong(5, value.getLastOfflineDate());
            }
        };
        this.deleteAllTracksStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so executing this empties track_offline_info.
                return "delete from track_offline_info";
            }
        };
        this.deleteTracksByStatusStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Its one argument is the converted status integer, not the enum.
                return "delete from track_offline_info where offline_status = ?";
            }
        };
        this.deleteTrackByIdAndStatusStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Index 1 is the trackId and index 2 the status integer; a row is removed only
                // when both match.
                return "delete from track_offline_info where trackId = ? and offline_status = ?";
            }
        };
        this.deleteTrackByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from track_offline_info where trackId = ?";
            }
        };
        this.deleteTracksByAlbumStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row of one album regardless of status.
                return "delete from track_offline_info where album_id = ?";
            }
        };
        this.deleteTracksByAlbumAndStatusStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Index 1 is the album id and index 2 the status integer; rows of that album with
                // other statuses are kept.
                return "delete from track_offline_info where album_id = ? and offline_status = ?";
            }
        };
        this.deletePlaylistByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Acts on playlist_offline_info, keyed by the playlistId column.
                return "delete from playlist_offline_info where playlistId = ?";
            }
        };
        this.deleteAllPlaylistsStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so this empties playlist_offline_info.
                return "delete from playlist_offline_info";
            }
        };
    }

    /**
     * Writes one track row with replace-on-conflict inside its own transaction.
     */
    @Override
    public void insertTrackOfflineInfo(TrackOfflineInfo info) {
        // Room's check that this blocking call is not being made inside a suspending transaction;
        // it runs before any transaction is opened here.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally
            // rolls the write back.
            this.trackInsertAdapter.insert(info);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Inserts the whole list inside one transaction: either every row is written or, if any insert
     * throws, none are kept. When two elements conflict on a key, the later element's row is the
     * one left.
     */
    @Override
    public void insertTrackOfflineInfos(List<TrackOfflineInfo> infos) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.trackInsertAdapter.insert(infos);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Writes one playlist row with replace-on-conflict; it is committed only when insert returns
     * normally.
     */
    @Override
    public void insertPlaylistOfflineInfo(PlaylistOfflineInfo info) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.playlistInsertAdapter.insert(info);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Deletes the playlist_offline_info row whose playlistId equals the argument. A null argument
     * is bound as NULL, and because NULL = NULL is never true in SQL, nothing is deleted in that
     * case.
     */
    @Override
    public void deleteTrackOfflineInfoById(String playlistId) {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the transaction opens; finally ends the
        // transaction first and releases the statement afterwards, so it is returned only once
        // execution is over.
        SupportSQLiteStatement acquire = this.deletePlaylistByIdStatement.acquire();
        if (playlistId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, playlistId);
        }
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deletePlaylistByIdStatement.release(acquire);
        }
    }

    /**
     * Empties track_offline_info in one transaction; playlist rows are not touched.
     */
    @Override
    public void deleteAllTrackOfflineInfos() {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteAllTracksStatement.acquire();
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllTracksStatement.release(acquire);
        }
    }

    /**
     * Deletes every track row whose stored integer equals the converted status; rows with other
     * statuses remain.
     */
    @Override
    public void deleteByStatus(OfflineStatus status) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteTracksByStatusStatement.acquire();
        // The enum goes through the converter first, because the column holds the integer written
        // by the insert adapter.
        acquire.bindLong(1, this.typeConverters.trackOfflineStatusToInt(status));
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteTracksByStatusStatement.release(acquire);
        }
    }

    /**
     * Deletes every track row of one album whatever its status; a null albumId is bound as NULL
     * and matches no row.
     */
    @Override
    public void deleteByAlbumId(String albumId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteTracksByAlbumStatement.acquire();
        if (albumId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, albumId);
        }
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteTracksByAlbumStatement.release(acquire);
        }
    }

    /**
     * Deletes the track rows whose album_id equals albumId and whose offline_status equals the
     * converted status; the album's rows with any other status are kept.
     */
    @Override
    public void updateStatusByAlbumId(String albumId, OfflineStatus status) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteTracksByAlbumAndStatusStatement.acquire();
        if (albumId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, albumId);
        }
        acquire.bindLong(2, this.typeConverters.trackOfflineStatusToInt(status));
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteTracksByAlbumAndStatusStatement.release(acquire);
        }
    }

    /**
     * Binds the argument against trackId and deletes the matching track_offline_info rows; a null
     * argument matches none.
     */
    @Override
    public void deleteByPlaylistId(String playlistId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteTrackByIdStatement.acquire();
        if (playlistId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, playlistId);
        }
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteTrackByIdStatement.release(acquire);
        }
    }

    /**
     * Deletes track rows matching both the given trackId and the converted status; a row with that
     * id but a different status stays.
     */
    @Override
    public void updateStatusByPlaylistId(String trackId, OfflineStatus status) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteTrackByIdAndStatusStatement.acquire();
        if (trackId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, trackId);
        }
        acquire.bindLong(2, this.typeConverters.trackOfflineStatusToInt(status));
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteTrackByIdAndStatusStatement.release(acquire);
        }
    }

    /**
     * Empties playlist_offline_info in one transaction; track rows are untouched.
     */
    @Override
    public void clearOfflineStatus() {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteAllPlaylistsStatement.acquire();
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllPlaylistsStatement.release(acquire);
        }
    }

    /**
     * Looks up one playlist row by id. When nothing matches it returns null; when several rows
     * match, only the first row the cursor yields is mapped.
     */
    @Override
    public PlaylistOfflineInfo findPlaylistOfflineInfo(String playlistId) {
        PlaylistOfflineInfo _result;
        // Room's pooled query object, sized for one argument; release in finally returns it to the
        // pool, so it must not be touched after this method returns.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from playlist_offline_info where playlistId = ?", 1);
        if (playlistId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, playlistId);
        }
        this.database.assertNotSuspendingTransaction();
        // The cursor reads from the live database and is closed in finally before the query object
        // is released.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column indexes are resolved by name once, before any row is read; a missing column
            // throws IllegalArgumentException instead of yielding -1.
            int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
            int _cursorIndexOfPlaylistType = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_type");
            int _cursorIndexOfLatestDownloadAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_download_album_id");
            int _cursorIndexOfLatestDownloadTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_download_track_id");
            int _cursorIndexOfLastOfflineDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_offline_date");
            if (_cursor.moveToFirst()) {
                String _tmpPlaylistId = _cursor.isNull(_cursorIndexOfPlaylistId) ? null : _cursor.getString(_cursorIndexOfPlaylistId);
                String _tmpPlaylistType = _cursor.isNull(_cursorIndexOfPlaylistType) ? null : _cursor.getString(_cursorIndexOfPlaylistType);
                String _tmpLatestDownloadAlbumId = _cursor.isNull(_cursorIndexOfLatestDownloadAlbumId) ? null : _cursor.getString(_cursorIndexOfLatestDownloadAlbumId);
                String _tmpLatestDownloadTrackId = _cursor.isNull(_cursorIndexOfLatestDownloadTrackId) ? null : _cursor.getString(_cursorIndexOfLatestDownloadTrackId);
                long _tmpLastOfflineDate = _cursor.getLong(_cursorIndexOfLastOfflineDate);
                _result = new PlaylistOfflineInfo(_tmpPlaylistId, _tmpPlaylistType, _tmpLatestDownloadAlbumId, _tmpLatestDownloadTrackId, _tmpLastOfflineDate);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, because a released query object
            // can be handed to another caller.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns a Flow that emits every playlist row, largest last_offline_date first, and emits
     * again each time Room reports a change to playlist_offline_info; changes to
     * track_offline_info do not trigger it.
     */
    @Override
    public Flow<List<PlaylistOfflineInfo>> observePlaylistOfflineInfos() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from playlist_offline_info order by last_offline_date desc", 0);
        // The false argument runs each re-query outside a transaction; the table-name array is
        // what Room watches to decide when to call call() again.
        return androidx.room.CoroutinesRoom.createFlow(this.database, false, new String[]{"playlist_offline_info"}, new Callable<List<PlaylistOfflineInfo>>() {
            @Override
            public List<PlaylistOfflineInfo> call() throws Exception {
                PlaylistOfflineInfo _item;
                // Each emission opens a fresh cursor on the same statement and closes it before
                // returning, so no cursor outlives one emission.
                Cursor _cursor = DBUtil.query(OfflineInfoDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
                    int _cursorIndexOfPlaylistType = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_type");
                    int _cursorIndexOfLatestDownloadAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_download_album_id");
                    int _cursorIndexOfLatestDownloadTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_download_track_id");
                    int _cursorIndexOfLastOfflineDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_offline_date");
                    // Pre-sized to the row count; an empty table yields an empty list, not null.
                    List<PlaylistOfflineInfo> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        String _tmpPlaylistId = _cursor.isNull(_cursorIndexOfPlaylistId) ? null : _cursor.getString(_cursorIndexOfPlaylistId);
                        String _tmpPlaylistType = _cursor.isNull(_cursorIndexOfPlaylistType) ? null : _cursor.getString(_cursorIndexOfPlaylistType);
                        String _tmpLatestDownloadAlbumId = _cursor.isNull(_cursorIndexOfLatestDownloadAlbumId) ? null : _cursor.getString(_cursorIndexOfLatestDownloadAlbumId);
                        String _tmpLatestDownloadTrackId = _cursor.isNull(_cursorIndexOfLatestDownloadTrackId) ? null : _cursor.getString(_cursorIndexOfLatestDownloadTrackId);
                        long _tmpLastOfflineDate = _cursor.getLong(_cursorIndexOfLastOfflineDate);
                        _item = new PlaylistOfflineInfo(_tmpPlaylistId, _tmpPlaylistType, _tmpLatestDownloadAlbumId, _tmpLatestDownloadTrackId, _tmpLastOfflineDate);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The query is shared by every emission, so it is released only when the callable is collected.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns every track row with the given status, in SQLite's row order; the enum is converted
     * before binding so it matches what the insert adapter stored.
     */
    @Override
    public List<TrackOfflineInfo> findTrackOfflineInfosByStatus(OfflineStatus status) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from track_offline_info where offline_status = ?", 1);
        _statement.bindLong(1, this.typeConverters.trackOfflineStatusToInt(status));
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
            int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfOfflineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_status");
            int _cursorIndexOfOfflineDate = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_date");
            // An empty result gives an empty list; no row is skipped or filtered after the query.
            List<TrackOfflineInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpTrackId = _cursor.isNull(_cursorIndexOfTrackId) ? null : _cursor.getString(_cursorIndexOfTrackId);
                String _tmpAlbumId = _cursor.isNull(_cursorIndexOfAlbumId) ? null : _cursor.getString(_cursorIndexOfAlbumId);
                int _tmpType = _cursor.getInt(_cursorIndexOfType);
                // The stored integer goes back through the shared converter to rebuild the
                // OfflineStatus for each row.
                int _tmp = _cursor.getInt(_cursorIndexOfOfflineStatus);
                OfflineStatus _tmpOfflineStatus = this.typeConverters.intToTrackOfflineStatus(_tmp);
                long _tmpOfflineDate = _cursor.getLong(_cursorIndexOfOfflineDate);
                TrackOfflineInfo _item = new TrackOfflineInfo(_tmpTrackId, _tmpAlbumId, _tmpType, _tmpOfflineStatus, _tmpOfflineDate);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads the whole track table in one pass; with no ORDER BY, rows arrive in whatever order
     * SQLite returns them.
     */
    @Override
    public List<TrackOfflineInfo> getAllTrackOfflineInfos() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from track_offline_info", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
            int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfOfflineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_status");
            int _cursorIndexOfOfflineDate = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_date");
            List<TrackOfflineInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpTrackId = _cursor.isNull(_cursorIndexOfTrackId) ? null : _cursor.getString(_cursorIndexOfTrackId);
                String _tmpAlbumId = _cursor.isNull(_cursorIndexOfAlbumId) ? null : _cursor.getString(_cursorIndexOfAlbumId);
                int _tmpType = _cursor.getInt(_cursorIndexOfType);
                int _tmp = _cursor.getInt(_cursorIndexOfOfflineStatus);
                OfflineStatus _tmpOfflineStatus = this.typeConverters.intToTrackOfflineStatus(_tmp);
                long _tmpOfflineDate = _cursor.getLong(_cursorIndexOfOfflineDate);
                TrackOfflineInfo _item = new TrackOfflineInfo(_tmpTrackId, _tmpAlbumId, _tmpType, _tmpOfflineStatus, _tmpOfflineDate);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Single-row lookup by trackId: returns null when nothing matches, and maps only the first row
     * if several share the id.
     */
    @Override
    public TrackOfflineInfo findTrackOfflineInfoById(String trackId) {
        TrackOfflineInfo _result;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from track_offline_info where trackId = ?", 1);
        if (trackId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, trackId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
            int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfOfflineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_status");
            int _cursorIndexOfOfflineDate = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_date");
            // moveToFirst returns false on an empty cursor, which is what selects the null result.
            if (_cursor.moveToFirst()) {
                String _tmpTrackId = _cursor.isNull(_cursorIndexOfTrackId) ? null : _cursor.getString(_cursorIndexOfTrackId);
                String _tmpAlbumId = _cursor.isNull(_cursorIndexOfAlbumId) ? null : _cursor.getString(_cursorIndexOfAlbumId);
                int _tmpType = _cursor.getInt(_cursorIndexOfType);
                int _tmp = _cursor.getInt(_cursorIndexOfOfflineStatus);
                OfflineStatus _tmpOfflineStatus = this.typeConverters.intToTrackOfflineStatus(_tmp);
                long _tmpOfflineDate = _cursor.getLong(_cursorIndexOfOfflineDate);
                _result = new TrackOfflineInfo(_tmpTrackId, _tmpAlbumId, _tmpType, _tmpOfflineStatus, _tmpOfflineDate);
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
     * Builds the IN list at run time: with three ids the SQL ends in (?,?,?) and the ids are bound
     * to indices 1, 2 and 3 in list iteration order. Ids with no row are simply absent from the
     * result, a repeated id does not repeat its row, and the result follows SQLite's order rather
     * than the input order.
     */
    @Override
    public List<TrackOfflineInfo> findTrackOfflineInfosByIds(List<String> trackIds) {
        StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("select * from track_offline_info where trackId in (");
        // size() is read once and drives both the placeholder count and the argument count; a null
        // list throws NullPointerException here. Very large lists can exceed SQLite's limit on
        // bound parameters.
        int _inputSize = trackIds.size();
        // Writes one ? per element, comma separated. An empty list produces in (), which SQLite
        // accepts and which matches no row.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        // No fixed arguments come before the ids, so the statement gets exactly one slot per id.
        int _argCount = 0 + _inputSize;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : trackIds) {
            // A null element is bound as NULL, and since NULL never compares equal inside IN, that
            // element matches no row.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
            int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfOfflineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_status");
            int _cursorIndexOfOfflineDate = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_date");
            List<TrackOfflineInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpTrackId = _cursor.isNull(_cursorIndexOfTrackId) ? null : _cursor.getString(_cursorIndexOfTrackId);
                String _tmpAlbumId = _cursor.isNull(_cursorIndexOfAlbumId) ? null : _cursor.getString(_cursorIndexOfAlbumId);
                int _tmpType = _cursor.getInt(_cursorIndexOfType);
                int _tmp = _cursor.getInt(_cursorIndexOfOfflineStatus);
                OfflineStatus _tmpOfflineStatus = this.typeConverters.intToTrackOfflineStatus(_tmp);
                long _tmpOfflineDate = _cursor.getLong(_cursorIndexOfOfflineDate);
                TrackOfflineInfo _item2 = new TrackOfflineInfo(_tmpTrackId, _tmpAlbumId, _tmpType, _tmpOfflineStatus, _tmpOfflineDate);
                _result.add(_item2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same dynamic IN-list lookup, but filtered on album_id: two album ids return the track rows
     * of both albums together, and each row appears once even if its album id is listed twice.
     */
    @Override
    public List<TrackOfflineInfo> findTrackOfflineInfosByTrackIds(List<String> albumIds) {
        StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("select * from track_offline_info where album_id in (");
        int _inputSize = albumIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        int _argCount = 0 + _inputSize;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Album ids are bound to indices 1 through n in iteration order, with nulls bound as NULL.
        for (String _item : albumIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
            int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfOfflineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_status");
            int _cursorIndexOfOfflineDate = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_date");
            List<TrackOfflineInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpTrackId = _cursor.isNull(_cursorIndexOfTrackId) ? null : _cursor.getString(_cursorIndexOfTrackId);
                String _tmpAlbumId = _cursor.isNull(_cursorIndexOfAlbumId) ? null : _cursor.getString(_cursorIndexOfAlbumId);
                int _tmpType = _cursor.getInt(_cursorIndexOfType);
                int _tmp = _cursor.getInt(_cursorIndexOfOfflineStatus);
                OfflineStatus _tmpOfflineStatus = this.typeConverters.intToTrackOfflineStatus(_tmp);
                long _tmpOfflineDate = _cursor.getLong(_cursorIndexOfOfflineDate);
                TrackOfflineInfo _item2 = new TrackOfflineInfo(_tmpTrackId, _tmpAlbumId, _tmpType, _tmpOfflineStatus, _tmpOfflineDate);
                _result.add(_item2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Groups the whole track table by album and status and returns one entry per pair: an album
     * with three rows in one status and one row in another yields two entries, with counts 3 and
     * 1.
     */
    @Override
    public List<AlbumOfflineCount> countAlbumOfflineTracks() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select album_id, offline_status, count(*) as count from track_offline_info group by album_id,offline_status", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            List<AlbumOfflineCount> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Columns are read by position because the SELECT lists them in a fixed order: 0
                // is album_id, 1 is the status integer and 2 is the count.
                String _tmpAlbumId = _cursor.isNull(0) ? null : _cursor.getString(0);
                int _tmp = _cursor.getInt(1);
                OfflineStatus _tmpOfflineStatus = this.typeConverters.intToTrackOfflineStatus(_tmp);
                int _tmpCount = _cursor.getInt(2);
                AlbumOfflineCount _item = new AlbumOfflineCount(_tmpAlbumId, _tmpOfflineStatus, _tmpCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Emits the number of track rows with the given status, and emits again on each change to
     * track_offline_info.
     */
    @Override
    public Flow<Integer> observeOfflineCount(OfflineStatus status) {
        // The status is bound once, before the flow is created, and stays bound for every re-query
        // until the statement is released.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select count(offline_status) from track_offline_info where offline_status = ?", 1);
        _statement.bindLong(1, this.typeConverters.trackOfflineStatusToInt(status));
        return androidx.room.CoroutinesRoom.createFlow(this.database, false, new String[]{"track_offline_info"}, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Cursor _cursor = DBUtil.query(OfflineInfoDaoImpl.this.database, _statement, false, null);
                try {
                    Integer _result = null;
                    // A count with no GROUP BY returns exactly one row, so the emitted value is a
                    // number, 0 when nothing matches; the null result only covers a missing row or
                    // value.
                    if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                        _result = Integer.valueOf(_cursor.getInt(0));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Emits every track row of one album and emits again whenever track_offline_info changes,
     * including rows of other albums, because Room watches whole tables rather than rows.
     */
    @Override
    public Flow<List<TrackOfflineInfo>> observeTrackOfflineInfos(String albumId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from track_offline_info where album_id = ?", 1);
        _statement.bindString(1, albumId);
        return androidx.room.CoroutinesRoom.createFlow(this.database, false, new String[]{"track_offline_info"}, new Callable<List<TrackOfflineInfo>>() {
            @Override
            public List<TrackOfflineInfo> call() throws Exception {
                String _tmpAlbumId;
                TrackOfflineInfo _item;
                Cursor _cursor = DBUtil.query(OfflineInfoDaoImpl.this.database, _statement, false, null);
                try {
                    // Column indexes are resolved on each emission, since every call() gets a new
                    // cursor.
                    int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
                    int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
                    int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    int _cursorIndexOfOfflineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_status");
                    int _cursorIndexOfOfflineDate = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_date");
                    List<TrackOfflineInfo> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        String _tmpTrackId = _cursor.isNull(_cursorIndexOfTrackId) ? null : _cursor.getString(_cursorIndexOfTrackId);
                        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
                            _tmpAlbumId = null;
                        } else {
                            _tmpAlbumId = _cursor.getString(_cursorIndexOfAlbumId);
                        }
                        int _tmpType = _cursor.getInt(_cursorIndexOfType);
                        int _tmp = _cursor.getInt(_cursorIndexOfOfflineStatus);
                        OfflineStatus _tmpOfflineStatus = OfflineInfoDaoImpl.this.typeConverters.intToTrackOfflineStatus(_tmp);
                        long _tmpOfflineDate = _cursor.getLong(_cursorIndexOfOfflineDate);
                        _item = new TrackOfflineInfo(_tmpTrackId, _tmpAlbumId, _tmpType, _tmpOfflineStatus, _tmpOfflineDate);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Counts one album's tracks per status: three rows in one status and two in another return two
     * entries. An album with no rows returns an empty list, and a null albumId, bound as NULL,
     * matches nothing.
     */
    @Override
    public List<AlbumOfflineStatusCount> findAlbumOfflineStatusCounts(String albumId) {
        // The aliases status and count name the columns, but the rows are read by position: 0 is
        // the status integer and 1 is the count.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select offline_status as status, count(*) as count from track_offline_info where album_id = ? group by offline_status", 1);
        if (albumId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, albumId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            List<AlbumOfflineStatusCount> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                int _tmp = _cursor.getInt(0);
                OfflineStatus _tmpStatus = this.typeConverters.intToTrackOfflineStatus(_tmp);
                int _tmpCount = _cursor.getInt(1);
                AlbumOfflineStatusCount _item = new AlbumOfflineStatusCount(_tmpStatus, _tmpCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts tracks per status across the given track ids. A row counts once even if its id
     * appears twice in the list, ids with no row add nothing, null entries match no row, and an
     * empty list gives an empty result.
     */
    @Override
    public List<AlbumOfflineStatusCount> findAlbumOfflineStatusCountsByIds(List<String> trackIds) {
        StringBuilder _stringBuilder = new StringBuilder();
        // The fixed SQL is split around the placeholders, so the GROUP BY clause has to be
        // appended together with the closing parenthesis.
        _stringBuilder.append("select offline_status as status, count(*) as count from track_offline_info where trackId in (");
        int _inputSize = trackIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") group by offline_status");
        String _sql = _stringBuilder.toString();
        int _argCount = 0 + _inputSize;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : trackIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            List<AlbumOfflineStatusCount> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                int _tmp = _cursor.getInt(0);
                OfflineStatus _tmpStatus = this.typeConverters.intToTrackOfflineStatus(_tmp);
                int _tmpCount = _cursor.getInt(1);
                AlbumOfflineStatusCount _item2 = new AlbumOfflineStatusCount(_tmpStatus, _tmpCount);
                _result.add(_item2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Flow form of the per-album status count, recomputed on every change to track_offline_info.
     */
    @Override
    public Flow<List<AlbumOfflineStatusCount>> observeAlbumOfflineStatusCounts(String albumId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select offline_status as status, count(*) as count from track_offline_info where album_id = ? group by offline_status", 1);
        _statement.bindString(1, albumId);
        // Only track_offline_info is watched, because it is the only table the query reads.
        return androidx.room.CoroutinesRoom.createFlow(this.database, false, new String[]{"track_offline_info"}, new Callable<List<AlbumOfflineStatusCount>>() {
            @Override
            public List<AlbumOfflineStatusCount> call() throws Exception {
                AlbumOfflineStatusCount _item;
                Cursor _cursor = DBUtil.query(OfflineInfoDaoImpl.this.database, _statement, false, null);
                try {
                    List<AlbumOfflineStatusCount> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        int _tmp = _cursor.getInt(0);
                        OfflineStatus _tmpStatus = OfflineInfoDaoImpl.this.typeConverters.intToTrackOfflineStatus(_tmp);
                        int _tmpCount = _cursor.getInt(1);
                        _item = new AlbumOfflineStatusCount(_tmpStatus, _tmpCount);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Blocking read of every track row in one album, in SQLite's row order.
     */
    @Override
    public List<TrackOfflineInfo> findTrackOfflineInfosByAlbumId(String albumId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from track_offline_info where album_id = ?", 1);
        _statement.bindString(1, albumId);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
            int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfOfflineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_status");
            int _cursorIndexOfOfflineDate = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_date");
            List<TrackOfflineInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpTrackId = _cursor.isNull(_cursorIndexOfTrackId) ? null : _cursor.getString(_cursorIndexOfTrackId);
                String _tmpAlbumId = _cursor.isNull(_cursorIndexOfAlbumId) ? null : _cursor.getString(_cursorIndexOfAlbumId);
                int _tmpType = _cursor.getInt(_cursorIndexOfType);
                int _tmp = _cursor.getInt(_cursorIndexOfOfflineStatus);
                OfflineStatus _tmpOfflineStatus = this.typeConverters.intToTrackOfflineStatus(_tmp);
                long _tmpOfflineDate = _cursor.getLong(_cursorIndexOfOfflineDate);
                TrackOfflineInfo _item = new TrackOfflineInfo(_tmpTrackId, _tmpAlbumId, _tmpType, _tmpOfflineStatus, _tmpOfflineDate);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the tracks of one album that also have the given status; index 1 is the album id and
     * index 2 the converted status integer.
     */
    @Override
    public List<TrackOfflineInfo> findTrackOfflineInfosByAlbumAndStatus(String albumId, OfflineStatus offlineStatus) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from track_offline_info where album_id = ? and offline_status = ?", 2);
        _statement.bindString(1, albumId);
        _statement.bindLong(2, this.typeConverters.trackOfflineStatusToInt(offlineStatus));
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
            int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfOfflineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_status");
            int _cursorIndexOfOfflineDate = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_date");
            List<TrackOfflineInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpTrackId = _cursor.isNull(_cursorIndexOfTrackId) ? null : _cursor.getString(_cursorIndexOfTrackId);
                String _tmpAlbumId = _cursor.isNull(_cursorIndexOfAlbumId) ? null : _cursor.getString(_cursorIndexOfAlbumId);
                int _tmpType = _cursor.getInt(_cursorIndexOfType);
                int _tmp = _cursor.getInt(_cursorIndexOfOfflineStatus);
                OfflineStatus _tmpOfflineStatus = this.typeConverters.intToTrackOfflineStatus(_tmp);
                long _tmpOfflineDate = _cursor.getLong(_cursorIndexOfOfflineDate);
                TrackOfflineInfo _item = new TrackOfflineInfo(_tmpTrackId, _tmpAlbumId, _tmpType, _tmpOfflineStatus, _tmpOfflineDate);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Filters tracks by an id list and one status: with ids a, b and c the SQL ends with in
     * (?,?,?) and offline_status = ?, for four arguments in all.
     */
    @Override
    public List<TrackOfflineInfo> findTrackOfflineInfosByIdsAndStatus(List<String> trackIds, OfflineStatus offlineStatus) {
        StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("select * from track_offline_info where trackId in (");
        int _inputSize = trackIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append(" and ");
        _stringBuilder.append("offline_status = ");
        _stringBuilder.append("?");
        // One fixed argument plus one per id; this total also equals the index of the last
        // placeholder, which is where the status goes.
        int _argCount = 1 + _inputSize;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _argCount);
        int _argIndex = 1;
        for (String _item : trackIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The status is bound after all id placeholders.
        _argIndex = _argCount;
        _statement.bindLong(_argIndex, this.typeConverters.trackOfflineStatusToInt(offlineStatus));
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
            int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfOfflineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_status");
            int _cursorIndexOfOfflineDate = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_date");
            List<TrackOfflineInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpTrackId = _cursor.isNull(_cursorIndexOfTrackId) ? null : _cursor.getString(_cursorIndexOfTrackId);
                String _tmpAlbumId = _cursor.isNull(_cursorIndexOfAlbumId) ? null : _cursor.getString(_cursorIndexOfAlbumId);
                int _tmpType = _cursor.getInt(_cursorIndexOfType);
                int _tmp = _cursor.getInt(_cursorIndexOfOfflineStatus);
                OfflineStatus _tmpOfflineStatus = this.typeConverters.intToTrackOfflineStatus(_tmp);
                long _tmpOfflineDate = _cursor.getLong(_cursorIndexOfOfflineDate);
                TrackOfflineInfo _item2 = new TrackOfflineInfo(_tmpTrackId, _tmpAlbumId, _tmpType, _tmpOfflineStatus, _tmpOfflineDate);
                _result.add(_item2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts playlist rows whose playlistId is not in the given list: with ids x and y and a table
     * holding x, y and z, the result is 1. An empty list gives not in (), which SQLite treats as
     * true, so every playlist row is counted; a null element makes NOT IN never true, so the count
     * is 0.
     */
    @Override
    public int countOfflineTracksByIds(List<String> ids) {
        StringBuilder _stringBuilder = new StringBuilder();
        // This query reads playlist_offline_info and compares against playlistId, not the track
        // table.
        _stringBuilder.append("select count(*) from playlist_offline_info where playlistId not in (");
        int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        int _argCount = 0 + _inputSize;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // A count query yields one row, so the 0 default applies only if the cursor is empty.
            int _tmp = 0;
            if (_cursor.moveToFirst()) {
                _tmp = _cursor.getInt(0);
            }
            return _tmp;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
