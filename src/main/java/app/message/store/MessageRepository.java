/*
 * Passes every call straight to the MessageDao it is given, adding only a Single wrapper around
 * the blocking insert.
 */
package app.message.store;

import androidx.lifecycle.LiveData;

import java.util.List;

import io.reactivex.Completable;

public class MessageRepository {

  public final MessageDao dao;

  public MessageRepository(MessageDao dao) {
    this.dao = dao;
  }

  public LiveData<Integer> getUnreadCount(int isRead){
    return dao.getUnreadCount(isRead);
  }

  public LiveData<List<Message>> getAllMessages() {
    return dao.getAll();
  }

  public io.reactivex.Single<Long> insertSingle(Message message){
    // The insert runs only on subscription, on the subscribing thread, and emits the row id; an
    // exception it throws reaches onError.
    return io.reactivex.Single.create(emitter -> emitter.onSuccess(insert(message)));
  }

  public io.reactivex.Single<Message> findById(long id){
    return dao.findById(id);
  }

  public long insert(Message message){
    return dao.insert(message);
  }

  public Completable delete(Message message){
    return dao.delete(message);
  }

  public Completable deleteAll(){
    return dao.deleteAll();
  }
}
