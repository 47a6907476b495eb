/*
 * Handles a pick in the grid layout list by switching the activity to layoutMode 0. It shows
 * puzzleView and hides freePuzzleView and freePathView. It then builds a layout of the picked area
 * count and index through PuzzleLayoutFactory and installs it on puzzleView.
 */
package com.telvivo.photolib.collage;

import android.view.View;
import com.base.common.utils.NetworkUtils;
import com.telvivo.photolib.puzzle.PuzzleLayout;
import com.telvivo.photolib.puzzle.PuzzleView;

final class PuzzleActivity$9 implements PuzzleAdapter.ItemClickListener {
    final PuzzleActivity activity;

    PuzzleActivity$9(PuzzleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(PuzzleLayout layout, int index) {
        try {
            if(this.activity.layoutMode != 0) {
                this.activity.layoutMode = 0;
            }

            this.activity.puzzleView.setVisibility(View.VISIBLE);
            this.activity.freePuzzleView.setVisibility(View.GONE);
            this.activity.freePathView.setVisibility(View.GONE);
            // A fresh layout is built from the picked layout's area count and index rather than
            // reusing the clicked instance.
            this.activity.puzzleLayout = PuzzleLayoutFactory.create(layout.getAreaCount(), index);
            this.activity.puzzleView.setPuzzleLayout(this.activity.puzzleLayout);
            // put the view's current pieces back into the new layout
            PuzzleView puzzleView = this.activity.puzzleView;
            // Each piece the view already holds is added again through addPiece, in list order,
            // after the new layout is set.
            if(puzzleView.pieces != null && puzzleView.pieces.size() > 0) {
                for(int i = 0; i < puzzleView.pieces.size(); ++i) {
                    puzzleView.addPiece(puzzleView.pieces.get(i));
                }
            }
            // Cleared only after the layout switch and the piece re-adding have finished without
            // an exception.
            NetworkUtils.needRefresh = false;
        } catch (Exception e) {
            // a failed layout switch is ignored
        }

    }

}
