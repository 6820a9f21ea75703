package com.raldeto.maiysdk.net;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the sample host screen: onCreate sets the layout through createContentView, then calls
 * initView.
 */
public abstract class BaseActivity extends Activity {
    protected String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createContentView(savedInstanceState);
        initView();
    }

    protected abstract void createContentView(Bundle savedInstanceState);

    public abstract void initView();
}
