package com.raldeto.maiysdk.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.raldeto.maiysdk.util.DealViewUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import de.greenrobot.event.EventBus;

/**
 * Base of the SDK screens: onCreate sets mContext to the activity, registers it with EventBus when
 * it has an onEvent* handler, then calls createContentView and initView. The screens build their
 * fragment stacks afresh in createContentView, so saved fragments are not brought back (several
 * take their data through constructors and could not be re-created by the system).
 */
public abstract class BasesActivity extends FragmentActivity {
    protected Context mContext;
    protected WindowManager.LayoutParams lp;
    protected RelativeLayout.LayoutParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        mContext = this;
        registerEventBus(this);
        createContentView(savedInstanceState);
        initView();
    }

    protected abstract void createContentView(Bundle savedInstanceState);

    public abstract void initView();

    /**
     * Sets the alpha of this activity's window (0 transparent, 1 opaque).
     */
    public void displayWindow(float alpha) {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = alpha;
        getWindow().setAttributes(attributes);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public static void hideSoftKeyboard(Activity activity) {
        DealViewUtil.hideSoftKeyboard(activity);
    }

    @Override
    protected void onDestroy() {
        unregisterEventBus(this);
        super.onDestroy();
    }

    /**
     * EventBus 2 throws for a subscriber without onEvent* methods, so only such classes are
     * registered.
     */
    static void registerEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            return;
        }
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.getName().startsWith("onEvent") && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                EventBus.getDefault().register(subscriber);
                return;
            }
        }
    }

    static void unregisterEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
