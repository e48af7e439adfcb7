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

import com.tencent.wehear.core.storage.entity.SubscribeAlbumRow;
import com.tencent.wehear.core.storage.entity.SubscribeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of SubscribeDao over the Subscribe table of PersonalDataBase.
 */
public final class SubscribeDaoImpl extends SubscribeDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter __insertionAdapterOfSubscribe;
    public final SharedSQLiteStatement __preparedStmtOfClearUpdated;
    public final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public SubscribeDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfSubscribe = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Subscribe` (`id`,`itemId`,`albumId`,`type`,`updateTime`,`sync`,`ts`,`status`,`isUpdate`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Object item) {
                final SubscribeEntity value = (SubscribeEntity) item;
                stmt.bindLong(1, SubscribeEntity.toId(value.getId()));
                stmt.bindString(2, value.getId());
                stmt.bindLong(3, value.getAlbumId());
                stmt.bindLong(4, value.getType());
                stmt.bindLong(5, value.getUpdateTime());
                stmt.bindLong(6, value.getSync() ? 1 : 0);
                stmt.bindLong(7, value.getTs());
                stmt.bindLong(8, value.getStatus());
                stmt.bindLong(9, value.isUpdate() ? 1 : 0);
            }
        };
        this.__preparedStmtOfClearUpdated = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE Subscribe SET isUpdate = 0 WHERE albumId = ?";
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM Subscribe WHERE id = ?";
            }
        };
    }

    @Override
    public void insert(final SubscribeEntity entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfSubscribe.insert(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<SubscribeEntity>> getAllLiveData() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Subscribe WHERE status != 2 ORDER BY updateTime DESC", 0);
        return __db.getInvalidationTracker().createLiveData(new String[]{"Subscribe"}, false, () -> {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
                final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
                final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
                final int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
                final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                final int _cursorIndexOfIsUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpdate");
                final List<SubscribeEntity> _result = new ArrayList<SubscribeEntity>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    _result.add(new SubscribeEntity(_cursor.getString(_cursorIndexOfItemId), _cursor.getLong(_cursorIndexOfAlbumId),
                            _cursor.getInt(_cursorIndexOfType), _cursor.getLong(_cursorIndexOfUpdateTime),
                            _cursor.getInt(_cursorIndexOfSync) != 0, _cursor.getLong(_cursorIndexOfTs),
                            _cursor.getInt(_cursorIndexOfStatus), _cursor.getInt(_cursorIndexOfIsUpdate) != 0));
                }
                return _result;
            } finally {
                _cursor.close();
            }
        });
    }

    @Override
    public List<SubscribeAlbumRow> getAlbumSyncItems() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT Subscribe.id AS id, Album.albumId AS albumId, Album.updateTime AS updateTime FROM Subscribe INNER JOIN Album ON Album.id = Subscribe.albumId WHERE Subscribe.status != 2", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<SubscribeAlbumRow> _result = new ArrayList<SubscribeAlbumRow>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new SubscribeAlbumRow(_cursor.getLong(0), _cursor.getString(1), _cursor.isNull(2) ? 0L : _cursor.getLong(2)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    private long queryLong(final String _sql) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // A NULL aggregate over an empty table reads as 0.
            return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getLong(0) : 0L;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int count() {
        return (int) queryLong("SELECT COUNT(*) FROM Subscribe WHERE status != 2");
    }

    @Override
    public long maxUpdateTime() {
        return queryLong("SELECT MAX(updateTime) FROM Subscribe");
    }

    /** Runs sql, whose leading placeholders take head, with one more placeholder per id. */
    private void updateIn(final String sql, final List<Long> ids, final long... head) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append(sql);
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
        int _argIndex = 1;
        for (long _value : head) {
            _stmt.bindLong(_argIndex++, _value);
        }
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

    @Override
    public void updateStatus(final List<Long> id, final int status, final long ts) {
        updateIn("UPDATE Subscribe SET status = ?, ts = ? WHERE id IN (", id, status, ts);
    }

    @Override
    public void markUpdated(final List<Long> ids, final boolean updated) {
        updateIn("UPDATE Subscribe SET isUpdate = ? WHERE id IN (", ids, updated ? 1 : 0);
    }

    @Override
    public void deleteByIds(final List<Long> ids) {
        updateIn("DELETE FROM Subscribe WHERE id IN (", ids);
    }

    private void runById(final SharedSQLiteStatement statement, final long id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = statement.acquire();
        _stmt.bindLong(1, id);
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
    public void clearUpdated(final long albumId) {
        runById(__preparedStmtOfClearUpdated, albumId);
    }

    @Override
    public void deleteById(final long id) {
        runById(__preparedStmtOfDeleteById, id);
    }
}
