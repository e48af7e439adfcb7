package app.storage.dao;

import android.database.Cursor;

import com.tencent.wehear.core.storage.entity.SyncKey;

import app.actions.w;
import app.actions.z_2;

@SuppressWarnings({
  "unchecked",
  "deprecation"
})
public final class SyncKeyDaoImpl extends SyncKeyDao {
  public final f4.r_2 __db;

  public final f4.i_2 __insertionAdapterOfSyncKey;

  public final z_2 __preparedStmtOfDeleteByIdStatement;

  public SyncKeyDaoImpl(f4.r_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfSyncKey = new f4.i_2(__db) {
      @Override
      public String c() {
        // The id is bound first and passed through unchanged, with no nullif. Id 0 is therefore a
        // real key, and saving a key with an existing id replaces that row.
        return "INSERT OR REPLACE INTO `sync_key` (`id`,`sync_key`,`max_idx`,`total`) VALUES (?,?,?,?)";
      }

      @Override
      public void e(k4.g_2 stmt, Object obj) {
        final SyncKey value = (SyncKey) obj;
        stmt.I0(1, value.getId());
        stmt.I0(2, value.getSyncKey());
        stmt.I0(3, value.getMaxIdx());
        stmt.I0(4, value.getTotal());
      }
    };
    this.__preparedStmtOfDeleteByIdStatement = new z_2(__db) {
      @Override
      public String c() {
        final String _query = "DELETE FROM sync_key where id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertSyncKey(final SyncKey key) {
    __db.b();
    __db.a();
    __db.i();
    try {
      long _result = __insertionAdapterOfSyncKey.i(key);
      __db.o();
      return _result;
    } finally {
      __db.j();
    }
  }

  @Override
  public void deleteSyncKey(final long id) {
    __db.b();
    final k4.g_2 _stmt = __preparedStmtOfDeleteByIdStatement.a();
    int _argIndex = 1;
    _stmt.I0(_argIndex, id);
    __db.a();
    __db.i();
    try {
      _stmt.y();
      __db.o();
    } finally {
      __db.j();
      __preparedStmtOfDeleteByIdStatement.d(_stmt);
    }
  }

  // Returns null when no row has this id. Otherwise the first matching row is mapped.
  @Override
  public SyncKey findSyncKeyById(final long id) {
    final String _sql = "select * from sync_key where id = ?";
    final w _statement = w.a(_sql, 1);
    int _argIndex = 1;
    _statement.I0(_argIndex, id);
    __db.b();
    final Cursor _cursor = i4.c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = i4.b_2.b(_cursor, "id");
      final int _cursorIndexOfSyncKey = i4.b_2.b(_cursor, "sync_key");
      final int _cursorIndexOfMaxIdx = i4.b_2.b(_cursor, "max_idx");
      final int _cursorIndexOfTotal = i4.b_2.b(_cursor, "total");
      final SyncKey _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpSyncKey;
        _tmpSyncKey = _cursor.getLong(_cursorIndexOfSyncKey);
        final int _tmpMaxIdx;
        // max_idx and total are read with getInt while sync_key uses getLong. Only values within
        // int range round-trip for those two columns.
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
      _statement.k();
    }
  }
}
