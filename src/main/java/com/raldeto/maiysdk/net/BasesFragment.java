package com.raldeto.maiysdk.net;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the SDK fragments.
 * <p>
 * rootView is what instantiateView returns. mContext is the host activity. mPresenter is created
 * from the type argument T (none for the raw subclasses) and given mContext, this fragment as view
 * and mRxManage, which is cleared in onDestroy.
 * <p>
 * initView runs once per created view, as soon as isPrepared, isVisible and isFirstLoad all hold.
 * Most subclasses set all three in instantiateView. The base sets isPrepared when the view exists
 * and isVisible from setUserVisibleHint, onResume (when the hint is true and the fragment is not
 * hidden) and onHiddenChanged, so ViewPager pages load when first shown.
 */
public abstract class BasesFragment<T extends BasePresenter> extends Fragment {
    protected String TAG = getClass().getSimpleName();
    protected View rootView;
    protected Context mContext;
    protected T mPresenter;
    protected RxManager mRxManage = new RxManager();

    protected boolean isPrepared;
    protected boolean isVisible;
    protected boolean isFirstLoad = true;

    protected abstract View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity() != null ? getActivity() : context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.setVM(mContext, this, mRxManage);
        }
        BasesActivity.registerEventBus(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = instantiateView(inflater, container, savedInstanceState);
        // A subclass may hand back a view it kept from an earlier onCreateView.
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            isVisible = true;
            lazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisible = !hidden;
        lazyLoad();
    }

    private void lazyLoad() {
        if (isPrepared && isVisible && isFirstLoad) {
            isFirstLoad = false;
            initView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view needs initView again.
        isPrepared = false;
        isFirstLoad = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BasesActivity.unregisterEventBus(this);
        mRxManage.clear();
    }

    /**
     * Instantiates the concrete class given as T; null for raw or abstract type arguments.
     */
    @SuppressWarnings("unchecked")
    private T createPresenter() {
        Class<?> c = getClass();
        while (c != null && c != BasesFragment.class) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == BasesFragment.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class && !Modifier.isAbstract(((Class<?>) arg).getModifiers())) {
                    try {
                        return (T) ((Class<?>) arg).newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
            c = c.getSuperclass();
        }
        return null;
    }
}
