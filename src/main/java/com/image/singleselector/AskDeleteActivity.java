/*
 * Shows a delete confirmation whose message depends on the passed Uri, and reports the answer only
 * through the activity result, so nothing is removed here.
 */
package com.image.singleselector;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Asks whether to delete the file at the extra media_uri. Delete answers RESULT_OK, Cancel (or
 * back) RESULT_CANCELED; the caller deletes.
 */
public class AskDeleteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete);
        Uri uri = getIntent().getParcelableExtra("media_uri");
        // A missing extra counts as a photo, and the test is a substring match on the whole Uri
        // text, so "video" anywhere in it selects the video message.
        boolean video = uri != null && uri.toString().contains("video");
        ((TextView) findViewById(R.id.delete_msg)).setText(video ? R.string.delete_video : R.string.delete_photo);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
