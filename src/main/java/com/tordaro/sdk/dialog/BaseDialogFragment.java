/*
 * Gives subclasses a dialog without a title whose content view is inflated from a layout looked up
 * by name and passed to initView before it is returned.
 */
package com.tordaro.sdk.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.tordaro.sdk.utils.RUtils;

/**
 * A dialog that shows the layout named by getLayoutId() and hands it to initView.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public abstract String getLayoutId();

    public abstract void initView(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // The layout name and the type "layout" go through RUtils.addRInfo, whose int result
        // inflate takes as the layout resource.
        View view = inflater.inflate(RUtils.addRInfo("layout", getLayoutId()), container, false);
        initView(view);
        return view;
    }
}
