// Stand-in for the app template's base module (com.hjq.base), written from this app's calls.
package com.hjq.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment base: inflates {@link #getLayoutId()}; once the view exists it calls
 * {@link #initView()}, {@link #initFragment()} and {@link #initData()}.
 *
 * @param <A> the activity this fragment is attached to
 */
public abstract class BaseFragment<A extends BaseActivity> extends Fragment implements View.OnClickListener {

    private A mActivity;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Activity activity = getActivity();
        mActivity = activity instanceof BaseActivity ? (A) activity : null;
    }

    @Override
    public void onDetach() {
        mActivity = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (getLayoutId() <= 0) {
            return null;
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initFragment();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    /** Hook between initView and initData for subclasses that set up the title bar or status bar. */
    protected void initFragment() {
    }

    /** Loads the data once the view is ready; nothing by default. */
    protected void initData() {
    }

    /** The activity this fragment is attached to, or null when detached. */
    public A getAttachActivity() {
        return mActivity;
    }

    /** The context this fragment is attached to (callers use it while attached). */
    @NonNull
    @Override
    public Context getContext() {
        return super.getContext();
    }

    /** Finds a view in this fragment's layout; null before the view exists. */
    public <V extends View> V findViewById(@IdRes int id) {
        View view = getView();
        return view == null ? null : view.<V>findViewById(id);
    }

    @Override
    public void onClick(View view) {
    }

    /** Makes this fragment the click listener of the views with these ids (missing ids are skipped). */
    public void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(requireContext(), clazz));
    }
}
