package com.selsario.app.utils.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.selsario.app.core.BaseActivity;

import java.io.IOException;

/**
 * A screen that lets the user pick a file of a type, or take a photo or a video with the camera.
 * The file's local path comes back through onContentChosen.
 */
public abstract class ContentChooserActivity extends BaseActivity {

    private final ContentChooser chooser = new ContentChooser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chooser.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        chooser.saveState(outState);
    }

    /**
     * mimeType is a pattern such as "image/*" or "video/*".
     */
    public void chooseContent(String mimeType) {
        startActivityForResult(chooser.chooseIntent(mimeType), ContentChooser.REQUEST_CHOOSE_CONTENT);
    }

    public void captureImage() {
        startActivityForResult(chooser.captureIntent(this, MediaStore.ACTION_IMAGE_CAPTURE), ContentChooser.REQUEST_CAPTURE);
    }

    public void captureVideo() {
        startActivityForResult(chooser.captureIntent(this, MediaStore.ACTION_VIDEO_CAPTURE), ContentChooser.REQUEST_CAPTURE);
    }

    /**
     * Called with the path of a file of this app that holds the chosen or captured content.
     */
    public abstract void onContentChosen(String path);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            String path = chooser.resultPath(this, requestCode, resultCode, data);
            if (path != null) onContentChosen(path);
        } catch (IOException e) {
            showToast("Could not read the chosen file");
        }
    }
}
