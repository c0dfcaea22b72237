package app.message.store;

import androidx.lifecycle.LiveData;

import c.n.t;

import java.util.List;

import k.a.a;
import k.a.c_2;
import k.a.m.b_2;

public class MessageViewModel extends t {
  public final MessageRepository repository;
  public LiveData<List<Message2>> messages;
  public LiveData<Integer> unreadCount;

  public MessageViewModel(MessageRepository repository) {
    this.repository = repository;
  }

  /**
   * The first LiveData is cached. A later call with a different isRead still returns the one built
   * for the first value.
   */
  public LiveData<Integer> observeUnreadCount(int isRead){
    if (unreadCount == null){
      unreadCount = repository.getUnreadCount(isRead);
    }
    return unreadCount;
  }

  /**
   * The flag is set on the passed object right away, before the returned work runs. The save
   * re-inserts the message with its id, so the stored row is replaced.
   */
  public final a markAsRead(Message2 message){
    message.setRead(true);
    return repository.insertSingle(message).a(aLong -> a.a());
  }

  public LiveData<List<Message2>> observeMessages(){
    if (messages == null){
      messages = repository.getAllMessages();
    }
    return messages;
  }

  public a deleteMessage(Message2 message){
    return repository.delete(message)
        .b(k.a.r.a.a())
        .a(k.a.l.b.a.a());
  }

  public k.a.g_2<Message2> findMessage(long id){
    return repository.findById(id)
        .b(k.a.r.a.a())
        .a(k.a.l.b.a.a());
  }

  public a deleteAll(){
    return repository.deleteAll()
        .b(k.a.r.a.a())
        .a(k.a.l.b.a.a());
  }

  /**
   * The message is flagged read at once. The outcome of the save, including any error, is not
   * reported to the caller.
   */
  public void markAsReadSilently(Message2 message){
    message.setRead(true);
    repository.insertSingle(message)
        .a(aLong -> a.a())
        .b(k.a.r.a.a())
        .a(k.a.l.b.a.a())
        .a(new c_2() {
          @Override
          public void a(b_2 d) {

          }

          @Override
          public void onComplete() {

          }

          @Override
          public void onError(Throwable e) {

          }
        });
  }

  public k.a.g_2<Long> insertMessage(Message2 message){
    return repository.insertSingle(message)
        .b(k.a.r.a.a())
        .a(k.a.l.b.a.a());
  }

  /**
   * Every message in the list is flagged read in memory before any save starts. An empty list
   * produces an empty array, and the observer receives the combined result of all saves.
   */
  public void markAllAsRead(List<Message2> messagesList, c_2 observer){
    int listSize = messagesList.size();
    final a[] arr = new a[listSize];
    for (int i = 0; i < listSize; i++){
      arr[i] = markAsRead(messagesList.get(i));
    }
    a.a(arr)
        .b(k.a.r.a.a())
        .a(k.a.l.b.a.a())
        .a(observer);
  }
}
