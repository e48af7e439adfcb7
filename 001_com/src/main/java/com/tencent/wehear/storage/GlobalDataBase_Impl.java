/*
 * Backs a single-table SQLite database of account rows by supplying Room with the callbacks that
 * create, validate, open and wipe its schema. createOpenHelper wraps a schema-version-2 delegate
 * in a RoomOpenHelper. Room calls createAllTables on a fresh file, onValidateSchema to check the
 * stored layout, and onOpen on every open, which keeps the connection and starts change tracking.
 * clearAllTables, the invalidation tracker and the lazily built, thread-shared AccountDao all work
 * on the same "account" table.
 */
package com.tencent.wehear.storage;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import app.storage.dao.AccountDao;
import app.storage.dao.AccountDaoImpl;

import androidx.room.RoomMasterTable;
import androidx.room.util.TableInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

public final class GlobalDataBase_Impl extends GlobalDataBase {
    /**
     * Volatile so the unlocked fast-path read in accountDao sees a fully built instance published
     * by another thread.
     */
    public volatile AccountDao _accountDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The 2 is the schema version; the two trailing strings are identity hashes the helper
        // checks against room_master_table to decide whether the stored schema matches this code.
        RoomOpenHelper openHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase sqlExecutor) {
                // vid is the primary key, so two rows can never share a vid; guestLogin and
                // skeyExpired become 0 when an insert omits them.
                sqlExecutor.execSQL("CREATE TABLE IF NOT EXISTS `account` (`vid` INTEGER NOT NULL, `skey` TEXT, `refreshToken` TEXT, `openid` TEXT, `wxAccessToken` TEXT, `guestLogin` INTEGER NOT NULL DEFAULT 0, `skeyExpired` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`vid`))");
                sqlExecutor.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed row id keeps exactly one hash row even if table
                // creation runs again.
                sqlExecutor.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'befb6cab148ec464bf55f741a0e528c9')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase sqlExecutor) {
                // Only the account table is dropped; room_master_table is left in place.
                sqlExecutor.execSQL("DROP TABLE IF EXISTS `account`");
                // registered callbacks are only null-checked here
                if (GlobalDataBase_Impl.this.mCallbacks != null) {
                    int size = GlobalDataBase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        Objects.requireNonNull(GlobalDataBase_Impl.this.mCallbacks.get(i));
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase sqlExecutor) {
                if (GlobalDataBase_Impl.this.mCallbacks != null) {
                    int size = GlobalDataBase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        Objects.requireNonNull(GlobalDataBase_Impl.this.mCallbacks.get(i));
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase sqlExecutor) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase sqlExecutor) {
                // Stored first so the handle is already set when tracking starts and when
                // callbacks run.
                GlobalDataBase_Impl.this.mDatabase = sqlExecutor;
                // Tracking is set up on this connection before any registered callback sees it.
                GlobalDataBase_Impl.this.internalInitInvalidationTracker(sqlExecutor);
                if (GlobalDataBase_Impl.this.mCallbacks != null) {
                    int size = GlobalDataBase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        GlobalDataBase_Impl.this.mCallbacks.get(i).onOpen(sqlExecutor);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase sqlExecutor) {
                // Makes sure room_master_table exists on a newly created file.
                sqlExecutor.execSQL(RoomMasterTable.CREATE_QUERY);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase sqlExecutor) {
                HashMap hashMap = new HashMap(7);
                // Each column gives its name, SQL type, not-null flag, position in the primary key
                // (1 for vid, 0 elsewhere), default value and a source flag.
                hashMap.put("vid", new TableInfo.Column("vid", "INTEGER", true, 1, null, 1));
                hashMap.put("skey", new TableInfo.Column("skey", "TEXT", false, 0, null, 1));
                hashMap.put("refreshToken", new TableInfo.Column("refreshToken", "TEXT", false, 0, null, 1));
                hashMap.put("openid", new TableInfo.Column("openid", "TEXT", false, 0, null, 1));
                hashMap.put("wxAccessToken", new TableInfo.Column("wxAccessToken", "TEXT", false, 0, null, 1));
                hashMap.put("guestLogin", new TableInfo.Column("guestLogin", "INTEGER", true, 0, "0", 1));
                hashMap.put("skeyExpired", new TableInfo.Column("skeyExpired", "INTEGER", true, 0, "0", 1));
                // No foreign keys and no indices are expected, so both sets are empty.
                HashSet addColumn = new HashSet(0);
                TableInfo tableInfo = new TableInfo("account", hashMap, addColumn, new HashSet(0));
                TableInfo read = TableInfo.read(sqlExecutor, "account");
                // Any difference in type, nullability, key position or default, or an extra or
                // missing column, fails validation; the message holds both layouts so the mismatch
                // can be compared.
                if (!tableInfo.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(false, "account(com.tencent.wehear.core.storage.entity.Account).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "befb6cab148ec464bf55f741a0e528c9", "ee003e4776e56f552526f3e94ecc1291");
        Context context = databaseConfiguration.context;
        String str = databaseConfiguration.name;
        // Only a null context aborts; a null name is passed through unchanged.
        if (context != null) {
            return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(str).callback(openHelper).build());
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless main-thread queries were allowed, since the delete and
        // VACUUM can block.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `account`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, so it happens whether or not the delete committed; a full
            // checkpoint flushes the write-ahead log before VACUUM reclaims space.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM fails inside a transaction, so it is skipped while an outer transaction is
            // still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views; writes to account are what notify observers.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "account");
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // No automatic migrations exist, so the spec map is ignored.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // AccountDao needs no type converters, hence the empty list.
        hashMap.put(AccountDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public AccountDao accountDao() {
        AccountDao accountDao;
        // Double-checked locking: once set, callers return here without locking; the first callers
        // race into the block, where the second check makes sure only one AccountDaoImpl is ever
        // built and stored.
        if (this._accountDao != null) {
            return this._accountDao;
        }
        synchronized (this) {
            if (this._accountDao == null) {
                this._accountDao = new AccountDaoImpl(this);
            }
            accountDao = this._accountDao;
        }
        return accountDao;
    }
}
