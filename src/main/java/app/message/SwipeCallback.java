/*
 * Lets a message row be swiped away in either direction, drawing a coloured background and a
 * delete icon in the area the row uncovers, then asks the adapter to remove the item. The adapter
 * supplies the context for both drawables in the constructor, and dragging to reorder is turned
 * off.
 */
package app.message;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeCallback extends ItemTouchHelper.SimpleCallback {

    public MessageAdapter adapter;
    public Drawable icon;
    public final ColorDrawable background;

    public SwipeCallback(MessageAdapter adapter) {
        // Drag flags of 0 disable reordering; swipes are accepted to the left and to the right.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
        icon = ContextCompat.getDrawable(adapter.getContext(), R.drawable.ic_delete_sweep);
        background = new ColorDrawable(ContextCompat.getColor(adapter.getContext(), R.color.colorMsgRead));
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // super moves the row by dX first; the background and the icon are then drawn on the
        // canvas beneath it.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        View itemView = viewHolder.itemView;
        // The background reaches 20 px past the swipe distance so it extends under the row's
        // moving edge.
        int backgroundCornerOffset = 20;

        // The horizontal inset equals the vertical gap, so the icon keeps equal margins: a row 120
        // high with a 48-high icon gives margin 36 and iconTop at row top + 36.
        int iconMargin = (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
        int iconTop = itemView.getTop() + (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
        int iconBottom = iconTop + icon.getIntrinsicHeight();

        if (dX > 0) { // Swiping to the right
            int iconLeft = itemView.getLeft() + iconMargin;
            int iconRight = itemView.getLeft() + iconMargin + icon.getIntrinsicWidth();
            icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            // On a right swipe the background runs from the row's left edge to left + dX + 20, so
            // dX 200 covers 220 px, with the icon near the left.
            background.setBounds(itemView.getLeft(), itemView.getTop(),
                    itemView.getLeft() + ((int) dX) + backgroundCornerOffset, itemView.getBottom());
        } else if (dX < 0) { // Swiping to the left
            int iconLeft = itemView.getRight() - iconMargin - icon.getIntrinsicWidth();
            int iconRight = itemView.getRight() - iconMargin;
            icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            // On a left swipe dX is negative, so right + dX - 20 lies 20 px beyond the uncovered
            // area's left edge; the icon sits near the right.
            background.setBounds(itemView.getRight() + ((int) dX) - backgroundCornerOffset,
                    itemView.getTop(), itemView.getRight(), itemView.getBottom());
        } else { // view is unSwiped
            // At rest the background gets empty bounds and draws nothing.
            background.setBounds(0, 0, 0, 0);
        }

        background.draw(c);
        icon.draw(c);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false means no move is ever accepted.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The row's current adapter position selects the item to remove.
        final int position = viewHolder.getAdapterPosition();
        // The list, not the row that is leaving it, anchors the undo Snackbar.
        adapter.removeItem(position, (View) viewHolder.itemView.getParent());
    }
}
