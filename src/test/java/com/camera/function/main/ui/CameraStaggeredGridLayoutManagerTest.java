/*
 * Checks CameraStaggeredGridLayoutManager with two spans inside a RecyclerView hosted by a
 * Robolectric activity. Each test builds an Items adapter and passes it to layOut, which measures
 * and lays out the grid at exactly 200 by 400 px, and then reads the bound children. One test
 * checks the column geometry. The other gives the adapter more items than labels, so binding fails
 * in the middle of layout, and checks only that layout returns.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraStaggeredGridLayoutManagerTest {

    /** Items of 50 px height; the bound item reads its label from data, as the camera's adapters do. */
    static final class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> data;
        /**
         * Reported item count, kept apart from data so it can exceed data.size(); positions past
         * the labels then fail in onBindViewHolder.
         */
        final int count;

        Items(List<String> data, int count) {
            this.data = data;
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = new View(parent.getContext());
            v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // data.get throws IndexOutOfBoundsException for any position at or beyond data.size(),
            // e.g. position 1 when there is one label.
            holder.itemView.setTag(data.get(position));
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    /**
     * Both measure and layout must run before any children exist; 200 px split into two spans
     * gives the 100 px item width the first test expects.
     */
    private static RecyclerView layOut(RecyclerView.Adapter<?> adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new CameraStaggeredGridLayoutManager(2));
        grid.setAdapter(adapter);
        grid.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 200, 400);
        return grid;
    }

    @Test
    public void laysItemsOutInColumnsThatGrowDownwards() {
        RecyclerView grid = layOut(new Items(Arrays.asList("a", "b", "c", "d"), 4));
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        View third = grid.findViewHolderForAdapterPosition(2).itemView;
        // Two columns of 100 px side by side, the next row below the first.
        assertEquals(100, first.getWidth());
        assertEquals(first.getTop(), second.getTop());
        assertEquals(first.getRight(), second.getLeft());
        assertEquals(first.getBottom(), third.getTop());
        assertEquals(first.getLeft(), third.getLeft());
    }

    @Test
    public void aLayoutPassThatFailsIsDroppedInsteadOfCrashing() {
        // The adapter claims three items but holds one, so binding position 1 throws
        // IndexOutOfBoundsException inside the layout pass.
        RecyclerView grid = layOut(new Items(Arrays.asList("a"), 3));
        // Reaching this line shows the exception did not escape layOut; at most the three claimed
        // items can be children.
        assertTrue(grid.getChildCount() <= 3);
    }
}
