package app.storage.dao;

import android.database.Cursor;

import com.tencent.wehear.core.storage.entity.Account;

import app.actions.r_2;
import app.actions.w;
import i4.b_2;
import i4.c_2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Maps rows of the account table to Account objects, looking them up by vid.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AccountDaoImpl extends AccountDao {

  public final r_2 __db;

  public AccountDaoImpl(r_2 __db) {
    this.__db = __db;
    new AtomicBoolean(false);
    new AtomicBoolean(false);
  }

  @Override
  public Account findAccountById(long id) {
    final w _statement = w.a("select * from account where vid = ?", 1);
    // Statement parameters are numbered from 1, so the id fills the single placeholder.
    int _argIndex = 1;
    _statement.I0(_argIndex, id);
    __db.b();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfVid = b_2.b(_cursor, "vid");
      final int _cursorIndexOfSkey = b_2.b(_cursor, "skey");
      final int _cursorIndexOfRefreshToken = b_2.b(_cursor, "refreshToken");
      final int _cursorIndexOfOpenid = b_2.b(_cursor, "openid");
      final int _cursorIndexOfWxAccessToken = b_2.b(_cursor, "wxAccessToken");
      final int _cursorIndexOfGuestLogin = b_2.b(_cursor, "guestLogin");
      final int _cursorIndexOfSkeyExpired = b_2.b(_cursor, "skeyExpired");
      final Account _result;
      // Only the first matching row is used; when no row matches, null is returned.
      if(_cursor.moveToFirst()) {
        final long _tmpVid;
        _tmpVid = _cursor.getLong(_cursorIndexOfVid);
        _result = new Account(_tmpVid);
        final String _tmpSkey;
        // Nullable text columns are checked first so a missing value stays null rather than being
        // read as text.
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
        // Booleans are stored as integers; any nonzero value reads as true.
        _tmpGuestLogin = _tmp != 0;
        _result.setGuestLogin(_tmpGuestLogin);
        final boolean _tmpSkeyExpired;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSkeyExpired);
        _tmpSkeyExpired = _tmp_1 != 0;
        _result.setSkeyExpired(_tmpSkeyExpired);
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
