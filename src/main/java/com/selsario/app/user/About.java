/*
 * Shows the about screen from its layout and sets the title to "About"; it does nothing else.
 */
package com.selsario.app.user;

import android.os.Bundle;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;

public class About extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle("About");
    }


}
