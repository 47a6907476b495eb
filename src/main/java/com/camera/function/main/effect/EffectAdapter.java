/*
 * Shows the bundled effects as a list of thumbnails read from assets, highlights the selected row
 * and decides on each click whether to select the effect, ask for a purchase or run a rate-dialog
 * check. Two purchase flags in the default shared preferences lock the first five positions. For
 * users without a purchase, the rate-dialog state is kept in shared preferences and in a static
 * click counter on RateDialogHelper. A successful selection updates selectedPosition, redraws
 * every row and passes the entry to the registered listener.
 */
package com.camera.function.main.effect;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.common.util.RateDialogHelper;
import com.camera.function.main.effect.resource.EffectCatalog;
import com.camera.function.main.util.BitmapLoader;
import com.wonderland.icamera.ios14.camera.iphone.R;

import java.util.List;

public final class EffectAdapter extends RecyclerView.Adapter
{
	/**
	 * Adapter position of the highlighted row; -1 matches no row, so nothing is highlighted.
	 */
	public int selectedPosition;

	Context context;

	EffectSelectListener listener;
	/**
	 * May be null, in which case getItemCount reports zero rows.
	 */
	List<EffectCatalog.EffectEntry> items;

	public interface EffectSelectListener
	{
		public void onEffectSelected(EffectCatalog.EffectEntry effect);
	}

	public EffectAdapter(Context context, List<EffectCatalog.EffectEntry> items)
	{
		selectedPosition = -1;
		this.items = items;
		this.context = context;
	}

	@Override
	public int getItemViewType(int position)
	{
		return super.getItemViewType(position);
	}

	@Override
	public int getItemCount()
	{
		if (items == null)
			return 0;
		return items.size();
	}

	public void setOnEffectChangeListener(EffectSelectListener l)
	{
		listener = l;
	}

	/**
	 * Redraws all rows so that any recycled row holding the highlight loses it.
	 */
	public void clearSelection()
	{
		selectedPosition = -1;
		notifyDataSetChanged();
	}

	/**
	 * Its view fields are filled by onCreateViewHolder, not by this constructor.
	 */
	final class EffectViewHolder extends RecyclerView.ViewHolder
	{
		public ImageView thumbImage;

		public FrameLayout rootLayout;

		public FrameLayout imagePanel;

		public ImageView primeIcon;

		public EffectViewHolder(View itemView)
		{
			super(itemView);
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = LayoutInflater.from(context).inflate(R.layout.effect_item_layout, parent, false);

		EffectViewHolder vh = new EffectViewHolder(v);
		vh.thumbImage = (ImageView) v.findViewById(R.id.effect_thumb_image);
		vh.rootLayout = (FrameLayout) v.findViewById(R.id.effect_root);
		vh.imagePanel = (FrameLayout) v.findViewById(R.id.effect_img_panel);
		// findViewById gives null when the layout has no such view, which is why binding checks
		// primeIcon before each use.
		vh.primeIcon = (ImageView) v.findViewById(R.id.prime_icon);
		return vh;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder h, final int position)
	{
		EffectViewHolder holder = (EffectViewHolder) h;

		final EffectCatalog.EffectEntry item = items.get(position);
		
		// The first five effects are marked as prime-only for users without a purchase
		if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
			// Without either purchase flag, position 3 shows the lock icon and position 5 hides
			// it; with either flag set, every row hides it.
			if (position < 5) {
				if (holder.primeIcon != null)
					holder.primeIcon.setVisibility(View.VISIBLE);
			} else {
				if (holder.primeIcon != null)
					holder.primeIcon.setVisibility(View.GONE);
			}
		}else {
			if (holder.primeIcon != null)
				holder.primeIcon.setVisibility(View.GONE);
		}
		// The path is built from the entry id, so id "x" reads "effects/thumbs/x.png"; the bitmap
		// is loaded inline on every bind.
		holder.thumbImage.setImageBitmap(BitmapLoader.loadAssetBitmap(context, "effects/thumbs/" + item.id + ".png"));
		if (position == selectedPosition)
		{
			holder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
		}
		else
		{
			// Resource 0 removes the background, so a recycled row does not keep an old highlight.
			holder.imagePanel.setBackgroundResource(0);
		}

		// The listener keeps the position from this bind, so it acts on that index when clicked.
		holder.rootLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View p1)
			{
				if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
					if (position < 5)
					{
						// A locked item sends a local "show_prime_view" broadcast and returns
						// before the selection or the listener changes.
						LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("show_prime_view"));
						return;
					}else {
						// This check defaults to true, so the rate-dialog flow runs until the flag
						// is explicitly set to false.
						if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
							if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
								// The first unlocked click only records the flag and a timestamp
								// and then returns, so that click does not select the effect.
								PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
								PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
								return;
							} else {
								// Every second click, show the rate dialog if at least eight hours have passed
								if (++RateDialogHelper.clickCount == 2) {
									// clickCount is static, so clicks from every adapter instance
									// add to it. Elapsed time is in seconds and the limit is
									// 8*60*60 = 28800: at 30000 seconds the dialog shows and the
									// click returns unselected, while at 10000 it falls through to
									// selection.
									long timestamp = (System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(context).getLong("show_prime_rate_dialog_time", 0)) / 1000;
									if (timestamp > 8 * 60 * 60) {
										RateDialogHelper.clickCount = 0;
										RateDialogHelper.showRateDialog(context);
										PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
										PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
										return;
									} else {
										// The counter resets even when too little time has passed,
										// so the next check again needs two more clicks.
										RateDialogHelper.clickCount = 0;
									}
								}
							}
						}
					}
				}
				// Reached by purchasers, and by non-purchasers on an unlocked row that passed the
				// rate checks above.
				selectedPosition = position;
				notifyDataSetChanged();

				if (listener != null)
				{
					listener.onEffectSelected(items.get(position));
				}
			}
		});
	}
}
