/*
 * An item decoration whose onDraw hook goes further only when the RecyclerView's adapter is a
 * com.google.android.material.datepicker.n and its layout manager is a GridLayoutManager.
 */
package unnamed;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class DatePickerGridDecoration extends RecyclerView.ItemDecoration {
    @Override
    public final void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // instanceof is false for null, so a RecyclerView without an adapter or layout manager
        // skips both checks and nothing happens.
        if (parent.getAdapter() instanceof com.google.android.material.datepicker.n) {
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                com.google.android.material.datepicker.n adapter = (com.google.android.material.datepicker.n) parent.getAdapter();
                GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
                throw null;
            }
        }
    }
}
