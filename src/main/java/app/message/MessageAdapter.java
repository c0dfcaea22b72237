/*
 * Feeds a RecyclerView with stored messages and turns bulk deletes, read marking, single removals
 * and undo into calls on a MessageViewModel. items is the list on screen: setItems swaps it
 * wholesale, while clearAll, removeItem and undoRemoveFrom edit it in place and notify the exact
 * change. removeItem records the removed message and its index in selectedItem and
 * selectedPosition, which undoRemoveFrom later reinserts. Every subscription is kept in
 * disposables, which the owner clears or disposes through clearSubscriptions and
 * disposeSubscriptions.
 */
package app.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.CompletableObserver;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.message.store.Message;
import app.message.store.MessageViewModel;

import vpn.secure.R;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
    /**
     * Holds the subscriptions from clearAll, markAllAsRead, removeItem and undoRemoveFrom; once
     * disposeSubscriptions runs, later operations are disposed as soon as they subscribe.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    public Context context;
    public List<Message> items;
    public MessageViewModel messageSource;

    /**
     * The last removed message and the index it had, kept for the undo action; each removeItem
     * call overwrites both.
     */
    public Message selectedItem;
    public int selectedPosition;

    public MessageAdapter(Context context, MessageViewModel messageSource) {
        this.context = context;
        this.messageSource = messageSource;
        this.items = new ArrayList<>();
    }

    public Context getContext() {
        return context;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_message, parent, false);
        return new MessageViewHolder(listItem);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull MessageAdapter.MessageViewHolder holder, int position) {
        holder.bindMessage(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<Message> items) {
        // Keeps the caller's list reference rather than a copy, so the in-place edits below change
        // that list too.
        this.items = items;
        notifyDataSetChanged();
    }

    public void clearAll() {
        // Items are cleared only after the store reports completion; on error the list stays as it
        // was and a toast is shown.
        messageSource.deleteAll().subscribe(new CompletableObserver() {
            @Override
            public void onComplete() {
                items.clear();
                notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                String message = context.getString(R.string.error_undefined);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }
        });
    }

    public void markAllAsRead() {

        // Passes the on-screen list to the view model; onComplete leaves items and the view
        // untouched.
        messageSource.markAllAsRead(items, new CompletableObserver() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                String message = context.getString(R.string.error_undefined);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }
        });
    }

    public void disposeSubscriptions() {
        disposables.dispose();
    }

    public void clearSubscriptions() {
        disposables.clear();
    }

    public void removeItem(final int position, final View anchor) {
        // Read before anything changes, so an index out of range throws here with the list and
        // store untouched.
        selectedItem = items.get(position);
        selectedPosition = position;
        // remove from adapter
        items.remove(position);
        notifyItemRemoved(position);
        // Remove from database
        messageSource
                .deleteMessage(selectedItem)
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        Snackbar snackbar = Snackbar
                                .make(anchor, R.string.message_removed, Snackbar.LENGTH_LONG);
                        // Undo acts on whatever selectedItem holds when tapped, which is this
                        // removal unless another removeItem has run since.
                        snackbar.setAction(R.string.undo, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                undoRemoveFrom();
                            }
                        });
                        snackbar.show();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        String message = context.getString(R.string.error_undefined);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public final void undoRemoveFrom() {
        messageSource
                .insertMessage(selectedItem)
                .subscribe(new SingleObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(Long id) {
                        // The store assigns a new id on insert, and the restored item takes it.
                        selectedItem.setId(id);
                        // The stored list may have reached the screen first, already holding it.
                        for (Message item : items) {
                            // A matching id means the row is already on screen, so adding it again
                            // would show it twice.
                            if (item.getId() == id) {
                                return;
                            }
                        }
                        // Returns to its old index, e.g. removing position 2 then undoing puts it
                        // back at 2; if the list has since shrunk below that index, List.add
                        // throws.
                        items.add(selectedPosition, selectedItem);
                        notifyItemInserted(selectedPosition);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        String message = context.getString(R.string.error_undefined);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView titleView;
        public TextView timeView;
        public ImageView iconView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.titleView = itemView.findViewById(R.id.message_title);
            this.timeView = itemView.findViewById(R.id.message_time);
            this.iconView = itemView.findViewById(R.id.message_icon);
        }

        @SuppressLint("CheckResult")
        public final void bindMessage(int position) {
            // Unread messages get a bold title in the primary color; read ones get a regular title
            // in the secondary color.
            final Message message = items.get(position);
            boolean isRead = message.isRead();
            titleView.setText(message.getTitle());
            int primaryColor = ContextCompat.getColor(context, isRead ? R.color.app_color_text_secondary : R.color.app_color_primary);
            titleView.setTextColor(primaryColor);
            Typeface typeface = isRead ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD;
            titleView.setTypeface(typeface);
            // Day before month and a 12-hour clock with an AM/PM marker, formatted in the device
            // locale; a new formatter is built on each bind.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault());
            String timeString = sdf.format(new Date(message.getTime()));
            timeView.setText(timeString);

            // The listener captures this row's message and is replaced on every bind, so a
            // recycled holder opens the message it currently shows.
            View.OnClickListener onClickListener = v -> MessageUtils.openMessage(getContext(), message);
            itemView.setOnClickListener(onClickListener);
        }
    }
}
