/*
 * ItemTouchHelper callback that allows only rightward swipes and no dragging. onChildDraw records
 * the moving row and its offset, and onDraw(Canvas) reads that shared state to paint a red
 * rectangle. onSwiped clears the state and passes the row's adapter position to the
 * SwipeControllerActions given at construction.
 */
package maps.GPS.offlinemaps.FreeGPS.Utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets list rows be swiped right. A row swiped past the threshold goes to onRightClicked, and
 * onDraw paints the red strip the row uncovers while it moves.
 */
public class SwipeController extends ItemTouchHelper.Callback {

    private final SwipeControllerActions buttonsActions;
    private final Paint paint = new Paint();
    private View swipedView;
    private float swipedDx;

    public SwipeController(SwipeControllerActions buttonsActions) {
        this.buttonsActions = buttonsActions;
        paint.setColor(Color.RED);
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag flags 0 and the RIGHT swipe flag mean rows can't be dragged and a leftward swipe is
        // not recognised.
        return makeMovementFlags(0, ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        swipedView = null;
        buttonsActions.onRightClicked(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only a rightward offset keeps a view to paint, so at dX 0 or below the strip disappears.
        swipedView = dX > 0 ? viewHolder.itemView : null;
        swipedDx = dX;
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    public void onDraw(Canvas c) {
        if (swipedView != null) {
            // The strip spans the uncovered width: for a row at left 0 moved by dX 120, it covers
            // x 0 to 120 over the row's full height.
            c.drawRect(swipedView.getLeft(), swipedView.getTop(), swipedView.getLeft() + swipedDx, swipedView.getBottom(), paint);
        }
    }
}
