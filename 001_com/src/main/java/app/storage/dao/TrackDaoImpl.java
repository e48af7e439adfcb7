package app.storage.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.wehear.core.storage.entity.AlbumEntity;
import com.tencent.wehear.core.storage.entity.TrackEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of TrackDao over the Track table of PersonalDataBase.
 */
public final class TrackDaoImpl extends TrackDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter __insertionAdapterOfTrack;
    public final SharedSQLiteStatement __preparedStmtOfDeleteByAlbum;

    public TrackDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfTrack = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Track` (`id`,`trackId`,`album_id`,`albumId`,`title`,`type`,`duration`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Object item) {
                final TrackEntity value = (TrackEntity) item;
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getTrackId());
                // album_id holds the album's local id, the key the album queries use.
                stmt.bindLong(3, AlbumEntity.toId(value.getAlbumId()));
                stmt.bindString(4, value.getAlbumId());
                stmt.bindString(5, value.getTitle());
                stmt.bindLong(6, value.getType());
                stmt.bindLong(7, value.getDuration());
            }
        };
        this.__preparedStmtOfDeleteByAlbum = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM Track WHERE album_id = ?";
            }
        };
    }

    @Override
    public void upsert(final TrackEntity track) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfTrack.insert(track);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    private static List<TrackEntity> readTracks(final Cursor _cursor) {
        final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
        final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
        final List<TrackEntity> _result = new ArrayList<TrackEntity>(_cursor.getCount());
        while (_cursor.moveToNext()) {
            _result.add(new TrackEntity(_cursor.getString(_cursorIndexOfTrackId), _cursor.getString(_cursorIndexOfAlbumId),
                    _cursor.getString(_cursorIndexOfTitle), _cursor.getInt(_cursorIndexOfType), _cursor.getLong(_cursorIndexOfDuration)));
        }
        return _result;
    }

    private List<TrackEntity> query(final RoomSQLiteQuery _statement, final boolean release) {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            return readTracks(_cursor);
        } finally {
            _cursor.close();
            if (release) {
                _statement.release();
            }
        }
    }

    private static RoomSQLiteQuery byLong(final String _sql, final long arg) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, arg);
        return _statement;
    }

    @Override
    public TrackEntity getTrack(final long id) {
        __db.assertNotSuspendingTransaction();
        final List<TrackEntity> _list = query(byLong("SELECT * FROM Track WHERE id = ?", id), true);
        return _list.isEmpty() ? null : _list.get(0);
    }

    @Override
    public LiveData<TrackEntity> observeTrack(final long id) {
        final RoomSQLiteQuery _statement = byLong("SELECT * FROM Track WHERE id = ?", id);
        return __db.getInvalidationTracker().createLiveData(new String[]{"Track"}, false, () -> {
            final List<TrackEntity> _list = query(_statement, false);
            return _list.isEmpty() ? null : _list.get(0);
        });
    }

    @Override
    public LiveData<List<TrackEntity>> observeAlbumTracks(final long albumId) {
        final RoomSQLiteQuery _statement = byLong("SELECT * FROM Track WHERE album_id = ? ORDER BY rowid", albumId);
        return __db.getInvalidationTracker().createLiveData(new String[]{"Track"}, false, () -> query(_statement, false));
    }

    @Override
    public LiveData<List<TrackEntity>> observeAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Track ORDER BY rowid", 0);
        return __db.getInvalidationTracker().createLiveData(new String[]{"Track"}, false, () -> query(_statement, false));
    }

    @Override
    public List<TrackEntity> getTracksByIds(final List<String> trackIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM Track WHERE trackId IN (");
        StringUtil.appendPlaceholders(_stringBuilder, trackIds.size());
        _stringBuilder.append(")");
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), trackIds.size());
        int _argIndex = 1;
        for (String _item : trackIds) {
            _statement.bindString(_argIndex++, _item);
        }
        __db.assertNotSuspendingTransaction();
        return query(_statement, true);
    }

    @Override
    public int countByAlbum(final long albumId) {
        final RoomSQLiteQuery _statement = byLong("SELECT COUNT(*) FROM Track WHERE album_id = ?", albumId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteByAlbum(final long albumId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAlbum.acquire();
        _stmt.bindLong(1, albumId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByAlbum.release(_stmt);
        }
    }
}
