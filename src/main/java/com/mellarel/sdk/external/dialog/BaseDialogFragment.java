/*
 * Base for the SDK dialogs: onCreateView inflates the layout named by getLayoutId from the app's
 * resources, then initView binds that view before it is returned.
 */
package com.mellarel.sdk.external.dialog;

import common.util.SdkUtils;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog whose layout is found by name; initView binds its views.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    public abstract String getLayoutId();

    public abstract void initView(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getIdentifier gives 0 for an unknown name, and inflating id 0 throws.
        View view = inflater.inflate(SdkUtils.getResId("layout", getLayoutId()), container, false);
        initView(view);
        return view;
    }
}
