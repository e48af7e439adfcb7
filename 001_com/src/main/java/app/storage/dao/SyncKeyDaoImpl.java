/*
 * Room data access for the sync_key table, keyed by an id the caller supplies: insert or replace a
 * row, delete one by id, or look one up. Each write runs in its own transaction on __db. A lookup
 * maps at most one row into a SyncKey, or returns null.
 */
package app.storage.dao;

import android.database.Cursor;

import com.tencent.wehear.core.storage.entity.SyncKey;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

@SuppressWarnings({
  "unchecked",
  "deprecation"
})
public final class SyncKeyDaoImpl extends SyncKeyDao {
  public final androidx.room.RoomDatabase __db;

  public final androidx.room.EntityInsertionAdapter __insertionAdapterOfSyncKey;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByIdStatement;

  public SyncKeyDaoImpl(androidx.room.RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSyncKey = new androidx.room.EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // The id is bound exactly as given, with no nullif. Inserting a SyncKey whose id already
        // exists therefore replaces that row.
        return "INSERT OR REPLACE INTO `sync_key` (`id`,`sync_key`,`max_idx`,`total`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object obj) {
        final SyncKey value = (SyncKey) obj;
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSyncKey());
        stmt.bindLong(3, value.getMaxIdx());
        stmt.bindLong(4, value.getTotal());
      }
    };
    this.__preparedStmtOfDeleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sync_key where id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertSyncKey(final SyncKey key) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id that SQLite reports for the insert, or -1 if it fails.
      long _result = __insertionAdapterOfSyncKey.insertAndReturnId(key);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSyncKey(final long id) {
    __db.assertNotSuspendingTransaction();
    // The id is bound before the transaction begins, and the statement goes back to the shared
    // pool in finally even if the delete throws.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByIdStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByIdStatement.release(_stmt);
    }
  }

  @Override
  public SyncKey findSyncKeyById(final long id) {
    final String _sql = "select * from sync_key where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are resolved by name, so their order in the table does not matter; a missing
      // column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSyncKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_key");
      final int _cursorIndexOfMaxIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "max_idx");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
      final SyncKey _result;
      // Unlike the other entities, SyncKey takes its id in the constructor, so no setId call
      // follows. If no row matches, the method returns null.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpSyncKey;
        _tmpSyncKey = _cursor.getLong(_cursorIndexOfSyncKey);
        final int _tmpMaxIdx;
        _tmpMaxIdx = _cursor.getInt(_cursorIndexOfMaxIdx);
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _result = new SyncKey(_tmpId,_tmpSyncKey,_tmpMaxIdx,_tmpTotal);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
