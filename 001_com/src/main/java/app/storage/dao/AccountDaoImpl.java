/*
 * Loads one stored account by its vid through a Room database. findAccountById binds the id into a
 * pooled query and runs it. It copies the first result row column by column into an Account, and
 * frees the cursor and statement whatever happens. It returns null when no row matches.
 */
package app.storage.dao;

import android.database.Cursor;

import com.tencent.wehear.core.storage.entity.Account;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AccountDaoImpl extends AccountDao {

  public final RoomDatabase __db;

  public AccountDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    new AtomicBoolean(false);
    new AtomicBoolean(false);
  }

  @Override
  public Account findAccountById(long id) {
    // Takes a pooled statement sized for one bind argument; it must be handed back with release
    // once the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from account where vid = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Room check that throws if this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Runs the query directly, without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws if the column is absent, so a schema mismatch fails here rather than
      // while reading a row.
      final int _cursorIndexOfVid = CursorUtil.getColumnIndexOrThrow(_cursor, "vid");
      final int _cursorIndexOfSkey = CursorUtil.getColumnIndexOrThrow(_cursor, "skey");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshToken");
      final int _cursorIndexOfOpenid = CursorUtil.getColumnIndexOrThrow(_cursor, "openid");
      final int _cursorIndexOfWxAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "wxAccessToken");
      final int _cursorIndexOfGuestLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "guestLogin");
      final int _cursorIndexOfSkeyExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "skeyExpired");
      final Account _result;
      // Only the first row is read; any further rows are ignored.
      if(_cursor.moveToFirst()) {
        final long _tmpVid;
        _tmpVid = _cursor.getLong(_cursorIndexOfVid);
        _result = new Account(_tmpVid);
        final String _tmpSkey;
        // A NULL text column becomes a null field, not an empty string.
        if (_cursor.isNull(_cursorIndexOfSkey)) {
          _tmpSkey = null;
        } else {
          _tmpSkey = _cursor.getString(_cursorIndexOfSkey);
        }
        _result.setSkey(_tmpSkey);
        final String _tmpRefreshToken;
        if (_cursor.isNull(_cursorIndexOfRefreshToken)) {
          _tmpRefreshToken = null;
        } else {
          _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
        }
        _result.setRefreshToken(_tmpRefreshToken);
        final String _tmpOpenid;
        if (_cursor.isNull(_cursorIndexOfOpenid)) {
          _tmpOpenid = null;
        } else {
          _tmpOpenid = _cursor.getString(_cursorIndexOfOpenid);
        }
        _result.setOpenid(_tmpOpenid);
        final String _tmpWxAccessToken;
        if (_cursor.isNull(_cursorIndexOfWxAccessToken)) {
          _tmpWxAccessToken = null;
        } else {
          _tmpWxAccessToken = _cursor.getString(_cursorIndexOfWxAccessToken);
        }
        _result.setWxAccessToken(_tmpWxAccessToken);
        final boolean _tmpGuestLogin;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfGuestLogin);
        // Booleans are stored as integers; any nonzero value, such as 2, reads as true.
        _tmpGuestLogin = _tmp != 0;
        _result.setGuestLogin(_tmpGuestLogin);
        final boolean _tmpSkeyExpired;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSkeyExpired);
        _tmpSkeyExpired = _tmp_1 != 0;
        _result.setSkeyExpired(_tmpSkeyExpired);
      } else {
        // No matching vid gives null, not an exception.
        _result = null;
      }
      return _result;
    } finally {
      // Runs even if reading throws, so the cursor is closed and the statement returned to the
      // pool.
      _cursor.close();
      _statement.release();
    }
  }
}
