/*
 * Implements the abstract message database for Room. It describes a single Message table, creates
 * it in a new file, checks on open that an existing file still matches that shape, and hands out a
 * lazily built DAO. createOpenHelper plugs a RoomOpenHelper delegate into the SQLite helper
 * factory from the configuration, so creation, validation and the registered callbacks all run
 * when the file is first opened. The invalidation tracker watches only the Message table, and
 * clearAllTables empties that table and compacts the file.
 */
package vpn.secure.noticenter.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.message.store.MessageDao;
import app.message.store.MessageDaoImpl;

@SuppressWarnings("ALL")
public final class MessageDatabase_Impl extends MessageDatabase {
    /**
     * Cached DAO; volatile so the unlocked first check in getMessageDao sees an instance fully
     * published by another thread.
     */
    public volatile MessageDao _messageDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate version 1 is the schema version; the two hash strings passed after the delegate
        // let Room tell whether a file was written by this schema.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // These column definitions must agree with onValidateSchema below, or opening an
                // existing file fails validation.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `icon` TEXT, `banner` TEXT, `body` TEXT, `button` TEXT, `deepLink` TEXT, `showLabel` INTEGER NOT NULL, `param` TEXT, `isRead` INTEGER NOT NULL, `time` INTEGER NOT NULL)");
                // Room's master table stores the identity hash passed to RoomOpenHelper, so later
                // opens can compare it with the expected one.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6a10d06291b6fc4e0911a0b89163fcd9')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs when Room discards data in a destructive migration; after the table is
                // dropped, each registered callback is told.
                _db.execSQL("DROP TABLE IF EXISTS `Message`");
                if (MessageDatabase_Impl.this.mCallbacks != null) {
                    int _size = MessageDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        MessageDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (MessageDatabase_Impl.this.mCallbacks != null) {
                    int _size = MessageDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        MessageDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Keeps the open handle for the base class and sets up the invalidation tracker on
                // it before any user callback runs, so callbacks see a fully prepared database.
                MessageDatabase_Impl.this.mDatabase = _db;
                MessageDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (MessageDatabase_Impl.this.mCallbacks != null) {
                    int _size = MessageDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        MessageDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Clears Room's full-text-search sync triggers before a migration runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Expected Message schema: TableInfo.Column takes name, type, not-null,
                // primary-key position, default and created-from; only id has position 1, so it is
                // the sole primary key, the INTEGER fields showLabel, isRead and time are NOT
                // NULL, and every TEXT field may be null.
                final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(11);
                _columnsMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsMessage.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsMessage.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
                _columnsMessage.put("banner", new TableInfo.Column("banner", "TEXT", false, 0, null, 1));
                _columnsMessage.put("body", new TableInfo.Column("body", "TEXT", false, 0, null, 1));
                _columnsMessage.put("button", new TableInfo.Column("button", "TEXT", false, 0, null, 1));
                _columnsMessage.put("deepLink", new TableInfo.Column("deepLink", "TEXT", false, 0, null, 1));
                _columnsMessage.put("showLabel", new TableInfo.Column("showLabel", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("param", new TableInfo.Column("param", "TEXT", false, 0, null, 1));
                _columnsMessage.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                // The table is expected to have no foreign keys or indices.
                final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMessage = new TableInfo("Message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
                // Reads the real table from the file; any difference returns a failed result
                // carrying both descriptions, which RoomOpenHelper turns into a failure when
                // opening.
                final TableInfo _existingMessage = TableInfo.read(_db, "Message");
                if (!_infoMessage.equals(_existingMessage)) {
                    return new RoomOpenHelper.ValidationResult(false, "Message(vpn.secure.noticenter.database.Message).\n"
                            + " Expected:\n" + _infoMessage + "\n"
                            + " Found:\n" + _existingMessage);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "6a10d06291b6fc4e0911a0b89163fcd9", "86537eff6e9c7906fe933cc383f74211");
        // Builds the SQLite helper with the configured database name and the RoomOpenHelper as its
        // callback, so the delegate above runs on create, upgrade and open.
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        _sqliteConfigBuilder.name(config.name);
        _sqliteConfigBuilder.callback(_openHelper);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so the tracker only needs the Message table name.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Message");
    }

    @Override
    public void clearAllTables() {
        // Must run off the main thread; the delete runs in a transaction so it commits as a whole.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Message`");
            super.setTransactionSuccessful();
        } finally {
            // Kept in finally so the transaction always ends; the write-ahead log is then
            // checkpointed and VACUUM shrinks the file, but VACUUM is skipped while an outer
            // transaction is still open, since SQLite does not allow it inside one.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public MessageDao getMessageDao() {
        // The common path returns the cached DAO without locking; the synchronized recheck ensures
        // at most one MessageDaoImpl is built per database.
        if (_messageDao != null) {
            return _messageDao;
        } else {
            synchronized (this) {
                if(_messageDao == null) {
                    _messageDao = new MessageDaoImpl(this);
                }
                return _messageDao;
            }
        }
    }
}
