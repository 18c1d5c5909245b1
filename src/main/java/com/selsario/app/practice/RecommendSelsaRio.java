package com.selsario.app.practice;

import android.content.Intent;
import android.os.Bundle;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;

/**
 * Recommends the app to someone: opens the share chooser with a short message that carries the
 * app's store link, then closes.
 */
public class RecommendSelsaRio extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.recommend_selsario_subject));
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.recommend_selsario_text, getPackageName()));
        startActivity(Intent.createChooser(share, "Recommend SelsaRio"));
        finish();
    }
}
