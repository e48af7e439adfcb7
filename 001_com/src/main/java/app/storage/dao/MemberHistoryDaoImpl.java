/*
 * Room data access for the member_history table. It offers a bulk insert that replaces conflicting
 * rows, a delete of all rows, a row count, and a PagingSource that yields rows ordered by time,
 * newest first. Writes run inside transactions on __db. The paging source reruns its query one
 * page at a time and reloads when member_history changes.
 */
package app.storage.dao;

import android.database.Cursor;

import androidx.paging.PagingSource;

import com.tencent.wehear.core.storage.entity.MemberHistory;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MemberHistoryDaoImpl extends MemberHistoryDao {
  public final androidx.room.RoomDatabase __db;

  public final androidx.room.EntityInsertionAdapter __insertionAdapterOfMemberHistory;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAllStatement;

  public MemberHistoryDaoImpl(androidx.room.RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMemberHistory = new androidx.room.EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL. For an INTEGER PRIMARY KEY column, SQLite
        // then assigns a fresh row id, so unsaved entities whose id is 0 get new keys instead of
        // all replacing the same row.
        return "INSERT OR REPLACE INTO `member_history` (`name`,`time`,`price`,`giftId`,`status`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object obj) {
        final MemberHistory value = (MemberHistory) obj;
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        stmt.bindLong(2, value.getTime());
        stmt.bindLong(3, value.getPrice());
        if (value.getGiftId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGiftId());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStatus());
        }
        // An id of 0 is bound as is; the nullif in the SQL turns it into NULL.
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from member_history";
        return _query;
      }
    };
  }

  @Override
  public void insertMemberHistories(final List<MemberHistory> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every entity in the list is inserted inside this one transaction, so a failure on any of
      // them rolls back the whole batch. An empty list writes nothing.
      __insertionAdapterOfMemberHistory.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearMemberHistory() {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled delete. It is released in finally so later calls can reuse it.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllStatement.acquire();
    __db.beginTransaction();
    try {
      // Removes every row in the table; the number of rows removed is not returned.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllStatement.release(_stmt);
    }
  }

  @Override
  public PagingSource<Integer, MemberHistory> pagedMemberHistory() {
    // The statement is not released here, because the paging source built below takes it over.
    final String _sql = "select * from member_history order by time desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's LimitOffsetPagingSource runs the query with LIMIT and OFFSET for each page. It
    // watches the named table and invalidates itself when member_history changes, so the pager
    // reloads.
    return new androidx.room.paging.LimitOffsetPagingSource<MemberHistory>(_statement, __db, "member_history") {
      @Override
      public List<MemberHistory> convertRows(Cursor cursor) {
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(cursor, "time");
        final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(cursor, "price");
        final int _cursorIndexOfGiftId = CursorUtil.getColumnIndexOrThrow(cursor, "giftId");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final List<MemberHistory> _result = new ArrayList<MemberHistory>(cursor.getCount());
        while(cursor.moveToNext()) {
          final MemberHistory _item;
          final String _tmpName;
          if (cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = cursor.getString(_cursorIndexOfName);
          }
          final long _tmpTime;
          _tmpTime = cursor.getLong(_cursorIndexOfTime);
          final long _tmpPrice;
          _tmpPrice = cursor.getLong(_cursorIndexOfPrice);
          final String _tmpGiftId;
          if (cursor.isNull(_cursorIndexOfGiftId)) {
            _tmpGiftId = null;
          } else {
            _tmpGiftId = cursor.getString(_cursorIndexOfGiftId);
          }
          final String _tmpStatus;
          if (cursor.isNull(_cursorIndexOfStatus)) {
            _tmpStatus = null;
          } else {
            _tmpStatus = cursor.getString(_cursorIndexOfStatus);
          }
          // The constructor takes no id, so the key is read from its own column and set through
          // setId.
          _item = new MemberHistory(_tmpName,_tmpTime,_tmpPrice,_tmpGiftId,_tmpStatus);
          final long _tmpId;
          _tmpId = cursor.getLong(_cursorIndexOfId);
          _item.setId(_tmpId);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  @Override
  public int countMemberHistory() {
    final String _sql = "select count(*) from member_history";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) yields one row; the 0 branch covers only a cursor with no row.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
