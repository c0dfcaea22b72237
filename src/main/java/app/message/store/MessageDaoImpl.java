/*
 * Implements MessageDao with Room statements over the Message table. The constructor builds three
 * reusable statements tied to the given database: a replacing insert, a delete by id and a delete
 * of every row. Each write runs inside a transaction; insert runs at once on the caller's thread,
 * while delete and deleteAll return Completables that do nothing until subscribed. getAll and
 * getUnreadCount return LiveData that Room's invalidation tracker re-queries when the Message
 * table changes, and findById returns a Single that runs its query on each subscription.
 */
package app.message.store;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EmptyResultSetException;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Completable;

/**
 * Maps Message to the Message table. Boolean fields are stored as 1 or 0, and read back as true
 * for any non-zero value.
 */
public final class MessageDaoImpl implements MessageDao {
  /**
   * Every statement and query in this class runs against this database, and the adapters below are
   * bound to it in the constructor.
   */
  public final RoomDatabase __db;
  public final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;
  public final EntityDeletionOrUpdateAdapter<Message> __deletionAdapterOfMessage;
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MessageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // With nullif(?, 0) on the id, an id of 0 binds as NULL so the database assigns a new id,
        // while a non-zero id replaces the row with that id. For example, a fresh Message with id
        // 0 gets a new row, and the same message read back as id 7 and inserted again overwrites
        // row 7.
        return "INSERT OR REPLACE INTO `Message` (`id`,`title`,`icon`,`banner`,`body`,`button`,`deepLink`,`showLabel`,`param`,`isRead`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Message value) {
        // Placeholders are 1-based and follow the column order in createQuery; reordering one side
        // without the other shifts values into the wrong columns.
        stmt.bindLong(1, value.getId());
        // Each nullable string goes through bindNull when absent, so a null title is stored as SQL
        // NULL and reads back as null.
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIcon());
        }
        if (value.getBanner() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBanner());
        }
        if (value.getBody() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBody());
        }
        if (value.getButton() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getButton());
        }
        if (value.getDeepLink() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDeepLink());
        }
        final int _tmp;
        _tmp = value.isShowLabel() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        if (value.getParam() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getParam());
        }
        final int _tmp_1;
        _tmp_1 = value.isRead() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        // time is stored unchanged because getAll sorts on it.
        stmt.bindLong(11, value.getTime());
      }
    };
    this.__deletionAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so a row is matched by id alone: a message whose other fields
        // differ from the stored row is still deleted, and an id that no row has deletes nothing.
        return "DELETE FROM `Message` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Message value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Shared across deleteAll calls; every acquire must be paired with a release so the compiled
    // statement can be handed out again.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Message";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Message message) {
    // insert blocks the calling thread until the row is written, and the write is committed only
    // once setTransactionSuccessful is reached.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the id of the inserted or replaced row; the message's own id field is not updated,
      // so a caller needing the new id must use this value.
      final long _result = __insertionAdapterOfMessage.insertAndReturnId(message);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Ending the transaction in finally commits after setTransactionSuccessful, or rolls back if
      // the insert threw.
      __db.endTransaction();
    }
  }

  @Override
  public Completable delete(final Message message) {
    // fromCallable defers the delete until subscription and runs it on the subscribing thread; an
    // exception inside reaches the subscriber as onError instead of being thrown here.
    return Completable.fromCallable(new Callable<Void>(){
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfMessage.handle(message);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public LiveData<List<Message>> getAll() {
    // Largest time first; messages with equal time are ordered by ascending id, so their order
    // stays the same between loads.
    final String _sql = "SELECT * FROM Message ORDER BY time DESC, id";
    // Acquired once per getAll call and reused for every re-query of the returned LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Each insert, delete or deleteAll invalidates the Message table, and while the LiveData is
    // active the callable runs again and emits a fresh list; false means the query is not wrapped
    // in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Message"}, false, new Callable<List<Message>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<Message> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each run, so the order of columns in SELECT
          // * does not matter; a missing column throws.
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfIcon = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfBanner = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "banner");
          final int _cursorIndexOfBody = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfButton = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "button");
          final int _cursorIndexOfDeepLink = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deepLink");
          final int _cursorIndexOfShowLabel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "showLabel");
          final int _cursorIndexOfParam = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "param");
          final int _cursorIndexOfIsRead = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
          final int _cursorIndexOfTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          // An empty table yields an empty list, not null.
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            // Fields with no column keep their defaults of null or false on each loaded message.
            _item = new Message();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            _item.setIcon(_tmpIcon);
            final String _tmpBanner;
            _tmpBanner = _cursor.getString(_cursorIndexOfBanner);
            _item.setBanner(_tmpBanner);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            _item.setBody(_tmpBody);
            final String _tmpButton;
            _tmpButton = _cursor.getString(_cursorIndexOfButton);
            _item.setButton(_tmpButton);
            final String _tmpDeepLink;
            _tmpDeepLink = _cursor.getString(_cursorIndexOfDeepLink);
            _item.setDeepLink(_tmpDeepLink);
            final boolean _tmpShowLabel;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfShowLabel);
            _tmpShowLabel = _tmp != 0;
            _item.setShowLabel(_tmpShowLabel);
            final String _tmpParam;
            _tmpParam = _cursor.getString(_cursorIndexOfParam);
            _item.setParam(_tmpParam);
            final boolean _tmpIsRead;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsRead);
            _tmpIsRead = _tmp_1 != 0;
            _item.setRead(_tmpIsRead);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _item.setTime(_tmpTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>(){
      @Override
      public Void call() throws Exception {
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // The shared statement is released after the transaction ends, even when the delete
          // failed.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  @Override
  public LiveData<Integer> getUnreadCount(final int isRead) {
    // Counts rows whose isRead equals the argument: 0 counts unread messages and 1 counts read
    // ones; any other value, such as 2, matches no row and gives 0.
    final String _sql = "SELECT COUNT(id) FROM Message WHERE isRead = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound once here, so every re-query of the LiveData counts for this same value.
    _statement.bindLong(_argIndex, isRead);
    return __db.getInvalidationTracker().createLiveData(new String[]{"Message"}, false, new Callable<Integer>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT yields one row, and its first column holds the total.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public io.reactivex.Single<Message> findById(final long id) {
    final String _sql = "SELECT * FROM Message WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // A one-shot Single: the query runs on each subscription, not on table changes as the LiveData
    // queries do.
    return io.reactivex.Single.fromCallable(new Callable<Message>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public Message call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfIcon = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfBanner = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "banner");
          final int _cursorIndexOfBody = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfButton = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "button");
          final int _cursorIndexOfDeepLink = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deepLink");
          final int _cursorIndexOfShowLabel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "showLabel");
          final int _cursorIndexOfParam = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "param");
          final int _cursorIndexOfIsRead = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
          final int _cursorIndexOfTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final Message _result;
          // At most one row is read, since the id must match exactly.
          if(_cursor.moveToFirst()) {
            _result = new Message();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            _result.setIcon(_tmpIcon);
            final String _tmpBanner;
            _tmpBanner = _cursor.getString(_cursorIndexOfBanner);
            _result.setBanner(_tmpBanner);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            _result.setBody(_tmpBody);
            final String _tmpButton;
            _tmpButton = _cursor.getString(_cursorIndexOfButton);
            _result.setButton(_tmpButton);
            final String _tmpDeepLink;
            _tmpDeepLink = _cursor.getString(_cursorIndexOfDeepLink);
            _result.setDeepLink(_tmpDeepLink);
            final boolean _tmpShowLabel;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfShowLabel);
            _tmpShowLabel = _tmp != 0;
            _result.setShowLabel(_tmpShowLabel);
            final String _tmpParam;
            _tmpParam = _cursor.getString(_cursorIndexOfParam);
            _result.setParam(_tmpParam);
            final boolean _tmpIsRead;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsRead);
            _tmpIsRead = _tmp_1 != 0;
            _result.setRead(_tmpIsRead);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _result.setTime(_tmpTime);
          } else {
            _result = null;
          }
          // A missing id reaches the subscriber as EmptyResultSetException through onError, never
          // as a null success value, so callers must handle that error.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
