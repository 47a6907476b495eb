/*
 * Runnable that wraps up a batch operation on the selected images, reaching the activity through
 * the chain of enclosing handlers. It dismisses the loading dialog, counts the entries in
 * allImages whose status is 0, and compares that count with the number of images outside the
 * selection to choose between two exits. The selected list is cleared at the end of both exits.
 */
package com.image.singleselector;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.image.singleselector.util.AlbumNavigator;
import com.image.singleselector.entry.Image;

import java.util.ArrayList;

final  class ImageProductionActivity$3$2$1$1 implements Runnable {
    final ArrayList val$selected;
    final ImageProductionActivity$3$2$1 holder;

    ImageProductionActivity$3$2$1$1(ImageProductionActivity$3$2$1 holder, ArrayList selected) {
        this.holder = holder;
        val$selected = selected;
    }

    @Override
    public final void run() {
        if ((holder.inner.outer.activity.loadingDialog != null) && (holder.inner.outer.activity.loadingDialog.isShowing())) {
            holder.inner.outer.activity.loadingDialog.dismiss();
            // The message is reset after dismissing, so the next time the dialog shows it reads
            // "Loading...".
            holder.inner.outer.activity.loadingDialog.setMessage("Loading...");
        }
        ArrayList allimages = holder.inner.outer.activity.imageAdapter.allImages;
        int allCount = allimages.size();
        int noChangedCount = 0;
        if (allCount > 0) {
            for (int j = 0; j < allCount; j++)
                if (((Image) allimages.get(j)).status == 0)
                    noChangedCount++;
        }
        // Example: 10 images with 3 selected and 7 at status 0 gives 7 > 7, false, so not busy;
        // with only 5 at status 0, 7 > 5 makes it busy.
        if (allCount - val$selected.size() > noChangedCount) {
            holder.inner.outer.activity.isBusy = true;
        } else {
            holder.inner.outer.activity.isBusy = false;
        }
        if (!holder.inner.outer.activity.isBusy) {
            holder.inner.outer.activity.isBusy = false;
            // Not busy: other activities are told to finish, the album at pendingPath opens, and
            // albumTitle is cleared afterwards.
            LocalBroadcastManager.getInstance(holder.inner.outer.activity).sendBroadcast(new Intent("finish_activity"));
            AlbumNavigator.showAlbum(holder.inner.outer.activity, holder.inner.outer.activity.pendingPath);
            AlbumNavigator.albumTitle = null;
        } else {
            // Busy: the grid is hidden via alpha, selection mode is torn down, the header title is
            // chosen, and images are reloaded.
            if (holder.inner.outer.activity.photoGrid != null) {
                holder.inner.outer.activity.photoGrid.setAlpha(0.0F);
            }
            holder.inner.outer.activity.backButton.setVisibility(View.VISIBLE);
            holder.inner.outer.activity.closeButton.setVisibility(View.GONE);
            holder.inner.outer.activity.shareImage.setVisibility(View.GONE);
            holder.inner.outer.activity.deleteImage.setVisibility(View.GONE);
            holder.inner.outer.activity.favoriteImage.setVisibility(View.GONE);
            holder.inner.outer.activity.updatePrimeVisibility();
            holder.inner.outer.activity.imageAdapter.selectMode = false;
            holder.inner.outer.activity.imageAdapter.selectedPositions = null;
            holder.inner.outer.activity.imageAdapter.notifyDataSetChanged();
            // The title is AlbumNavigator.albumTitle when it is set, and the albums string
            // resource otherwise.
            if (AlbumNavigator.albumTitle != null) {
                holder.inner.outer.activity.folderNameText.setText(AlbumNavigator.albumTitle);
            } else {
                holder.inner.outer.activity.folderNameText.setText(holder.inner.outer.activity.getResources().getString(R.string.albums));
            }
            holder.inner.outer.activity.isBusy = false;
            holder.inner.outer.activity.reloadImages();
        }
        // Runs after val$selected.size() was read above, so the busy comparison is not affected by
        // this clear.
        holder.inner.outer.activity.imageAdapter.selectedImages.clear();
    }
}
