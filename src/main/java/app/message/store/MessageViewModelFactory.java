package app.message.store;

import c.n.t;
import c.n.u;

public class MessageViewModelFactory implements u.b_2 {

  public final MessageRepository repository;

  public MessageViewModelFactory(MessageRepository repository) {
    this.repository = repository;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends t> T a(Class<T> modelClass) {
    // Any class that MessageViewModel can be assigned to is accepted. Any other class throws
    // IllegalArgumentException.
    if (modelClass.isAssignableFrom(MessageViewModel.class)){
      return (T) new MessageViewModel(repository);
    }
    throw new IllegalArgumentException("Unknown ViewModel class");
  }
}
