package com.selsario.app.utils.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.selsario.app.core.BaseActivity;

import java.io.IOException;

/**
 * The fragment form of ContentChooserActivity: the host activity must be a BaseActivity, which is
 * kept in activity from onAttach on.
 */
public abstract class ContentChooserFragment extends Fragment {

    protected BaseActivity activity;

    private final ContentChooser chooser = new ContentChooser();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chooser.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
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
        startActivityForResult(chooser.captureIntent(getContext(), MediaStore.ACTION_IMAGE_CAPTURE), ContentChooser.REQUEST_CAPTURE);
    }

    public void captureVideo() {
        startActivityForResult(chooser.captureIntent(getContext(), MediaStore.ACTION_VIDEO_CAPTURE), ContentChooser.REQUEST_CAPTURE);
    }

    /**
     * Called with the path of a file of this app that holds the chosen or captured content.
     */
    public abstract void onContentChosen(String path);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            String path = chooser.resultPath(getContext(), requestCode, resultCode, data);
            if (path != null) onContentChosen(path);
        } catch (IOException e) {
            activity.showToast("Could not read the chosen file");
        }
    }
}
