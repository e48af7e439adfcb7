package app.storage.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.wehear.core.storage.entity.AlbumEntity;

import java.util.List;

/**
 * Room implementation of AlbumDao over the Album table of PersonalDataBase.
 */
public final class AlbumDaoImpl extends AlbumDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter __insertionAdapterOfAlbum;
    public final EntityDeletionOrUpdateAdapter __updateAdapterOfAlbum;
    public final SharedSQLiteStatement __preparedStmtOfUpdateLastListenTime;
    public final SharedSQLiteStatement __preparedStmtOfUpdateAlbumUpdateTime;

    public AlbumDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfAlbum = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `Album` (`id`,`albumId`,`name`,`cover`,`authorName`,`payType`,`trackCount`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Object item) {
                bindAlbum(stmt, (AlbumEntity) item);
            }
        };
        this.__updateAdapterOfAlbum = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Only the server fields are written; the local columns keep their values.
                return "UPDATE OR ABORT `Album` SET `id` = ?,`albumId` = ?,`name` = ?,`cover` = ?,`authorName` = ?,`payType` = ?,`trackCount` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Object item) {
                final AlbumEntity value = (AlbumEntity) item;
                bindAlbum(stmt, value);
                stmt.bindLong(8, value.getId());
            }
        };
        this.__preparedStmtOfUpdateLastListenTime = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE Album SET lastListenTime = ? WHERE id = ?";
            }
        };
        this.__preparedStmtOfUpdateAlbumUpdateTime = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE Album SET updateTime = ? WHERE id = ?";
            }
        };
    }

    private static void bindAlbum(final SupportSQLiteStatement stmt, final AlbumEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getAlbumId());
        stmt.bindString(3, value.getName());
        stmt.bindString(4, value.getCover());
        stmt.bindString(5, value.getAuthorName());
        stmt.bindLong(6, value.getPayType());
        stmt.bindLong(7, value.getTrackCount());
    }

    @Override
    public long insertIgnore(final AlbumEntity album) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfAlbum.insertAndReturnId(album);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final AlbumEntity album) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = __updateAdapterOfAlbum.handle(album);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void upsert(final AlbumEntity album) {
        __db.beginTransaction();
        try {
            super.upsert(album);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<AlbumEntity> observeAlbum(final long id) {
        final String _sql = "SELECT * FROM Album WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        return __db.getInvalidationTracker().createLiveData(new String[]{"Album"}, false, () -> {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                if (!_cursor.moveToFirst()) {
                    return null;
                }
                final AlbumEntity _item = new AlbumEntity();
                _item.setAlbumId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "albumId")));
                _item.setName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "name")));
                _item.setCover(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "cover")));
                _item.setAuthorName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "authorName")));
                _item.setPayType(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "payType")));
                _item.setTrackCount(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "trackCount")));
                _item.setUpdateTime(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime")));
                return _item;
            } finally {
                _cursor.close();
            }
        });
    }

    private static AlbumEntity readAlbum(final Cursor _cursor) {
        final AlbumEntity _item = new AlbumEntity();
        _item.setAlbumId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "albumId")));
        _item.setName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "name")));
        _item.setCover(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "cover")));
        _item.setAuthorName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "authorName")));
        _item.setPayType(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "payType")));
        _item.setTrackCount(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "trackCount")));
        _item.setUpdateTime(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime")));
        return _item;
    }

    @Override
    public AlbumEntity queryAlbum(final long id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Album WHERE id = ?", 1);
        _statement.bindLong(1, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            return _cursor.moveToFirst() ? readAlbum(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<AlbumEntity> queryAlbums(final List<Long> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM Album WHERE id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), ids.size());
        int _argIndex = 1;
        for (Long _item : ids) {
            _statement.bindLong(_argIndex++, _item);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<AlbumEntity> _result = new java.util.ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readAlbum(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    private long queryLong(final String _sql, final Long arg) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, arg == null ? 0 : 1);
        if (arg != null) {
            _statement.bindLong(1, arg);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // No row, or a NULL aggregate over an empty table, reads as 0.
            return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getLong(0) : 0L;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int getTrackCount(final long id) {
        return (int) queryLong("SELECT trackCount FROM Album WHERE id = ?", id);
    }

    @Override
    public long maxLastListenTime() {
        return queryLong("SELECT MAX(lastListenTime) FROM Album", null);
    }

    private void updateById(final SharedSQLiteStatement statement, final long value, final long id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = statement.acquire();
        _stmt.bindLong(1, value);
        _stmt.bindLong(2, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            statement.release(_stmt);
        }
    }

    @Override
    public void updateLastListenTime(final long id, final long time) {
        updateById(__preparedStmtOfUpdateLastListenTime, time, id);
    }

    @Override
    public void updateAlbumUpdateTime(final long id, final long time) {
        updateById(__preparedStmtOfUpdateAlbumUpdateTime, time, id);
    }

    @Override
    public LiveData<Boolean> isSubscribed(final long id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT subscribed FROM Album WHERE id = ?", 1);
        _statement.bindLong(1, id);
        return __db.getInvalidationTracker().createLiveData(new String[]{"Album"}, false, () -> {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
            } finally {
                _cursor.close();
            }
        });
    }

    @Override
    public void updateSubscribed(final List<Long> ids, final boolean subscribed) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE Album SET subscribed = ? WHERE id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
        _stmt.bindLong(1, subscribed ? 1 : 0);
        int _argIndex = 2;
        for (Long _item : ids) {
            _stmt.bindLong(_argIndex++, _item);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
