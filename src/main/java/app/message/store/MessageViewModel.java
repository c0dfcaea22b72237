/*
 * Gives the UI access to stored messages through MessageRepository. The observe methods create
 * their LiveData on the first call and return that same instance afterwards. The delete, find and
 * insert methods run on the io scheduler and deliver on the main thread once subscribed, while
 * markAsReadSilently and markAllAsRead subscribe by themselves. Marking a message read sets the
 * flag on the given object and inserts it again, replacing the stored row with the same id.
 */
package app.message.store;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.ViewModel;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

public class MessageViewModel extends ViewModel {
  public final MessageRepository repository;
  public LiveData<List<Message>> messages;
  public LiveData<Integer> unreadCount;

  public MessageViewModel(MessageRepository repository) {
    this.repository = repository;
  }

  public LiveData<Integer> observeUnreadCount(int isRead){
    // Only the first call's isRead reaches the query; later calls with another value still get the
    // count for the first value.
    if (unreadCount == null){
      unreadCount = repository.getUnreadCount(isRead);
    }
    return unreadCount;
  }

  public final Completable markAsRead(Message message){
    // The flag changes on the object at once, even if the returned Completable is never subscribed
    // or the write fails.
    message.setRead(true);
    // No schedulers are applied here, so the insert runs on whichever thread subscribes, and the
    // row id is dropped.
    return repository.insertSingle(message).flatMapCompletable(aLong -> Completable.complete());
  }

  public LiveData<List<Message>> observeMessages(){
    if (messages == null){
      messages = repository.getAllMessages();
    }
    return messages;
  }

  public Completable deleteMessage(Message message){
    return repository.delete(message)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
  }

  public io.reactivex.Single<Message> findMessage(long id){
    return repository.findById(id)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
  }

  public Completable deleteAll(){
    return repository.deleteAll()
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
  }

  public void markAsReadSilently(Message message){
    message.setRead(true);
    repository.insertSingle(message)
        .flatMapCompletable(aLong -> Completable.complete())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new CompletableObserver() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onComplete() {

          }

          @Override
          public void onError(Throwable e) {

          }
        });
  }

  public io.reactivex.Single<Long> insertMessage(Message message){
    return repository.insertSingle(message)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
  }

  public void markAllAsRead(List<Message> messagesList, CompletableObserver observer){
    // An empty list gives an empty merge that completes at once.
    int listSize = messagesList.size();
    final Completable[] arr = new Completable[listSize];
    for (int i = 0; i < listSize; i++){
      arr[i] = markAsRead(messagesList.get(i));
    }
    // mergeArray subscribes to every insert; the observer gets onComplete when all finish, or
    // onError at the first failure, with every flag already set.
    Completable.mergeArray(arr)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(observer);
  }
}
