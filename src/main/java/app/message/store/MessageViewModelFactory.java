/*
 * Creates MessageViewModel instances for ViewModelProvider, each sharing the one repository this
 * factory holds.
 */
package app.message.store;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class MessageViewModelFactory implements ViewModelProvider.Factory {

  public final MessageRepository repository;

  public MessageViewModelFactory(MessageRepository repository) {
    this.repository = repository;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends ViewModel> T create(Class<T> modelClass) {
    // Accepts MessageViewModel or any supertype such as ViewModel; any other class throws
    // IllegalArgumentException.
    if (modelClass.isAssignableFrom(MessageViewModel.class)){
      return (T) new MessageViewModel(repository);
    }
    throw new IllegalArgumentException("Unknown ViewModel class");
  }
}
