/*
 * Shows downloadable effects as a list of name strings, loading each thumbnail from a remote
 * server with Glide. Position 0 opens the sticker manager activity. The literal string "null"
 * marks a placeholder row with a fixed image and no click action. Any other row builds a
 * ResourceEntry under the online effect directory when clicked and hands it to the listener.
 * Selection is kept in selectedPosition, and every change redraws all rows. Binding always hides
 * the download icon, progress, red point and video badge.
 */
package com.camera.function.main.effect;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.base.common.util.CodeUtils;
import com.camera.function.main.effect.resource.EffectCatalog;
import com.camera.function.main.effect.resource.EffectPaths;
import com.base.common.loading.RotateLoading;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.CoolManageStickerActivity;
import com.camera.function.main.util.ServerConfig;
import com.wonderland.icamera.ios14.camera.iphone.R;

import java.io.File;
import java.util.ArrayList;

public final class OnlineEffectAdapter extends RecyclerView.Adapter
{
	/**
	 * -1 highlights no row; it is set either by a click or by setSelectedPosition.
	 */
	public int selectedPosition;
	Activity activity;

	OnEffectChangeListener listener;
	/**
	 * Must be set before layout, since getItemCount reads its size directly. Position 0's string
	 * is never read for the thumbnail or the click.
	 */
	ArrayList<String> items;
	
	public interface OnEffectChangeListener
	{
		public void onEffectChanged(EffectCatalog.ResourceEntry effect);
	}

	public OnlineEffectAdapter(Activity activity, ArrayList<String> items)
	{
		selectedPosition = -1;
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getItemViewType(int position)
	{
		return super.getItemViewType(position);
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	public void setOnEffectChangeListener(OnEffectChangeListener l)
	{
		listener = l;
	}

	public void clearSelection()
	{
		selectedPosition = -1;
		notifyDataSetChanged();
	}

	/**
	 * Highlights a row without calling the listener, for callers that already know the active
	 * effect.
	 */
	public void setSelectedPosition(final int position)
	{
		selectedPosition = position;
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the list reference and redraws every row, so positions are recomputed against the
	 * new list.
	 */
	public void setItems(ArrayList<String> items)
	{
		this.items = items;
		notifyDataSetChanged();
	}

	final class OnlineEffectViewHolder extends RecyclerView.ViewHolder
	{
		public ImageView thumbImage;

		public FrameLayout rootLayout;

		public FrameLayout imagePanel;

		public ImageView downloadIcon;

		public RotateLoading progressBar;

		public TextView downloadProgress;

		public View redPoint;

		public ImageView primeVideo;

		public OnlineEffectViewHolder(View itemView)
		{
			super(itemView);
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = LayoutInflater.from(activity).inflate(R.layout.online_effect_item_layout, parent, false);

		OnlineEffectViewHolder vh = new OnlineEffectViewHolder(v);
		vh.thumbImage = (ImageView) v.findViewById(R.id.effect_thumb_image);
		vh.rootLayout = (FrameLayout) v.findViewById(R.id.effect_root);
		vh.imagePanel = (FrameLayout) v.findViewById(R.id.effect_img_panel);
		vh.downloadIcon = (ImageView) v.findViewById(R.id.download_icon);
		vh.progressBar = (RotateLoading) v.findViewById(R.id.progress_bar);
		vh.downloadProgress = (TextView) v.findViewById(R.id.download_progress);
		vh.redPoint = v.findViewById(R.id.red_point);
		vh.primeVideo = (ImageView) v.findViewById(R.id.prime_video);
		return vh;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder h, final int position)
	{
		OnlineEffectViewHolder holder = (OnlineEffectViewHolder) h;

		if (activity == null)
		{
			// When no activity was passed, the main screen's static instance is used for Glide and
			// for starting activities.
			activity = CameraMainActivity.getInstance();
		}
		// The first item is the entry to the sticker manager
		if (position == 0)
		{
			holder.thumbImage.setImageResource(R.drawable.ic_sticker_tab_delete);
		}else if (items.get(position).equals("null"))
		{
			// A placeholder is the text "null", not a null reference.
			holder.thumbImage.setImageResource(R.drawable.sticker_world_cup_9);
		}else {
			// The URL is the decrypted base, a separator, the item name and ".png", so name "abc"
			// loads base/abc.png. Glide caches it on disk, shows ic_smile while loading or on
			// error, and first draws a thumbnail at 0.2 of full size.
			String stickerUrl;
			try {
				if(ServerConfig.useAlternateServer) {
					stickerUrl = CodeUtils.decrypt("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJooPDCa3VONzMPzbBllN4rTgjQYcSkPZJEtGcSzSu6TSQ==");
					Glide.with(activity).load(stickerUrl + File.separator + items.get(position) + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().crossFade().placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile).thumbnail(0.2F).into(holder.thumbImage);
				}else {
					stickerUrl = CodeUtils.decrypt("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ1LVTjKDWZBQvaaHd8G9DbCEwuYZ0ywfVc=");
					Glide.with(activity).load(stickerUrl + File.separator + items.get(position) + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().crossFade().placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile).thumbnail(0.2F).into(holder.thumbImage);
				}
			} catch (Exception e) {
			}
		}
		if (position == selectedPosition)
		{
			holder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
		}
		else
		{
			holder.imagePanel.setBackgroundResource(0);
		}

		// A recycled row may still show indicators from an earlier bind, so each one is reset here
		// and none is shown again in this method.
		holder.progressBar.setVisibility(View.GONE);
		holder.progressBar.stop();
		holder.downloadIcon.setVisibility(View.GONE);
		holder.redPoint.setVisibility(View.GONE);
		holder.primeVideo.setVisibility(View.GONE);
		if (position == 0)
		{
			holder.rootLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View p1)
				{
					// The manager entry is highlighted first, then the manager opens in a new task
					// with the custom enter animation.
					selectedPosition = position;
					notifyDataSetChanged();

					Intent ii = new Intent(activity, CoolManageStickerActivity.class);
					ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(ii);
					activity.overridePendingTransition(R.anim.activity_in, 0);
				}
			});
		}else {
			// Placeholder items get no click listener; a recycled row drops the one it had.
			if (!items.get(position).equals("null")) {
				holder.rootLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View p1) {
						try {
							selectedPosition = position;
							notifyDataSetChanged();

							// For name "abc" the path is the online effect directory plus "/abc";
							// the entry passes the name as both its first and third arguments,
							// with type "effect".
							String path = EffectPaths.getOnlineEffectDir() + File.separator + items.get(position);
							EffectCatalog.ResourceEntry entry = new EffectCatalog.ResourceEntry(items.get(position), path, items.get(position), "effect");

							if (listener != null) {
								listener.onEffectChanged(entry);
							}
						} catch (Exception e) {
						}
					}
				});
			} else {
				holder.rootLayout.setOnClickListener(null);
			}
		}
	}
}
