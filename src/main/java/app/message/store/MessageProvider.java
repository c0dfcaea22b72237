/*
 * Wires a MessageRepository to the DAO of the shared MessageDatabase instance; each factory call
 * builds a fresh repository over that database.
 */
package app.message.store;

import android.content.Context;

import vpn.secure.noticenter.database.MessageDatabase;

public class MessageProvider {

  public static MessageRepository createRepository(Context context){
    MessageDatabase db = MessageDatabase.getInstance(context);
    return new MessageRepository(db.getMessageDao());
  }

  public static MessageViewModelFactory createViewModelFactory(Context context){
    MessageRepository repository = createRepository(context);
    return new MessageViewModelFactory(repository);
  }
}
