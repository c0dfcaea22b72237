package app.message.store;

import androidx.lifecycle.LiveData;

import java.util.List;

import io.reactivex.Completable;

public interface MessageDao {
  /**
   * Returns the id of the row written.
   */
  long insert(Message message);

  Completable delete(Message message);

  LiveData<List<Message>> getAll();

  Completable deleteAll();

  /**
   * @param isRead if boolean value set to 1, check for read message, otherwise count unread message
   * @return number of data count
   */
  LiveData<Integer> getUnreadCount(int isRead);

  /**
   * Fails with EmptyResultSetException, rather than emitting null, when no row has this id.
   */
  io.reactivex.Single<Message> findById(long id);
}
