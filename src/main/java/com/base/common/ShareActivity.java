/*
 * Displays a finished picture and routes its three buttons through onClick. Back just closes this
 * screen. Home also broadcasts "receiver_finish" locally unless the screen was entered from the
 * camera. Share hands the picture to another app. The path read from the intent is both the image
 * source at creation and the item that share later turns into a Uri through MediaSaver.
 */
package com.base.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.base.common.util.MediaSaver;

/**
 * The screen after a save: shows the saved picture ("extra_output"), shares it, or goes home.
 * Entered from the camera ("enter_from_camera"), home returns to the camera; otherwise it also
 * closes the editing screens behind it ("receiver_finish").
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    private String outputPath;
    private boolean enterFromCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_share);
        outputPath = getIntent().getStringExtra("extra_output");
        // A missing extra reads as false, so a caller that sets only "extra_output", as
        // ResultHelper does, gets the closing broadcast on home.
        enterFromCamera = getIntent().getBooleanExtra("enter_from_camera", false);
        ((ImageView) findViewById(R.id.base_share_image)).setImageBitmap(MediaSaver.loadBitmap(this, outputPath));
        findViewById(R.id.base_share_back).setOnClickListener(this);
        findViewById(R.id.base_share_home).setOnClickListener(this);
        findViewById(R.id.base_share_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.base_share_back) {
            finish();
        } else if (id == R.id.base_share_home) {
            if (!enterFromCamera) {
                // Sent through LocalBroadcastManager, so only receivers in this app's process hear
                // it; it goes out before finish so the screens behind close together with this
                // one.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("receiver_finish"));
            }
            finish();
        } else if (id == R.id.base_share_button) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            // MediaSaver gives the picture's MediaStore Uri, or a FileProvider Uri for a file
            // outside the gallery.
            share.putExtra(Intent.EXTRA_STREAM, MediaSaver.getContentUri(this, outputPath));
            // Without the read grant the receiving app could not open a content Uri belonging to
            // this app.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, getString(R.string.base_share_title)));
        }
    }
}
