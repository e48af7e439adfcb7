package app.storage.dao;

import android.database.Cursor;

import androidx.paging.PagingSource;

import com.tencent.wehear.core.storage.entity.MemberHistory;

import app.actions.w;
import app.actions.z_2;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MemberHistoryDaoImpl extends MemberHistoryDao {
  public final f4.r_2 __db;

  public final f4.i_2 __insertionAdapterOfMemberHistory;

  public final z_2 __preparedStmtOfDeleteAllStatement;

  public MemberHistoryDaoImpl(f4.r_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfMemberHistory = new f4.i_2(__db) {
      @Override
      public String c() {
        // nullif(?, 0) sends an id of 0 as NULL. Any other id is written as given and, through
        // INSERT OR REPLACE, overwrites the row holding that id.
        return "INSERT OR REPLACE INTO `member_history` (`name`,`time`,`price`,`giftId`,`status`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void e(k4.g_2 stmt, Object obj) {
        final MemberHistory value = (MemberHistory) obj;
        if (value.getName() == null) {
          stmt.X0(1);
        } else {
          stmt.g(1, value.getName());
        }
        stmt.I0(2, value.getTime());
        stmt.I0(3, value.getPrice());
        if (value.getGiftId() == null) {
          stmt.X0(4);
        } else {
          stmt.g(4, value.getGiftId());
        }
        if (value.getStatus() == null) {
          stmt.X0(5);
        } else {
          stmt.g(5, value.getStatus());
        }
        stmt.I0(6, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllStatement = new z_2(__db) {
      @Override
      public String c() {
        final String _query = "delete from member_history";
        return _query;
      }
    };
  }

  @Override
  public void insertMemberHistories(final List<MemberHistory> list) {
    // The whole list is written inside one o()/j() pair. If any item throws, o() is skipped for
    // the entire batch.
    __db.b();
    __db.a();
    __db.i();
    try {
      __insertionAdapterOfMemberHistory.g(list);
      __db.o();
    } finally {
      __db.j();
    }
  }

  @Override
  public void clearMemberHistory() {
    // Deletes every row. The statement goes back through d() after j() in the finally block, even
    // if y() throws.
    __db.b();
    final k4.g_2 _stmt = __preparedStmtOfDeleteAllStatement.a();
    __db.a();
    __db.i();
    try {
      _stmt.y();
      __db.o();
    } finally {
      __db.j();
      __preparedStmtOfDeleteAllStatement.d(_stmt);
    }
  }

  @Override
  public PagingSource<Integer, MemberHistory> pagedMemberHistory() {
    // Newest entries come first. Rows with equal time have no guaranteed relative order, so their
    // placement across page boundaries can vary.
    final String _sql = "select * from member_history order by time desc";
    final w _statement = w.a(_sql, 0);
    return new h4.c_2<MemberHistory>(_statement, __db, "member_history") {
      @Override
      public List<MemberHistory> e(Cursor cursor) {
        final int _cursorIndexOfName = i4.b_2.b(cursor, "name");
        final int _cursorIndexOfTime = i4.b_2.b(cursor, "time");
        final int _cursorIndexOfPrice = i4.b_2.b(cursor, "price");
        final int _cursorIndexOfGiftId = i4.b_2.b(cursor, "giftId");
        final int _cursorIndexOfStatus = i4.b_2.b(cursor, "status");
        final int _cursorIndexOfId = i4.b_2.b(cursor, "id");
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
    final w _statement = w.a(_sql, 0);
    __db.b();
    final Cursor _cursor = i4.c_2.b(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields exactly one row, so the 0 fallback only applies if the cursor is
      // unexpectedly empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.k();
    }
  }
}
