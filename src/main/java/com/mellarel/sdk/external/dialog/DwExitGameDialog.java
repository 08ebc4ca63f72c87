/*
 * Exit confirmation built from a layout found by name; both buttons close it.
 */
package com.mellarel.sdk.external.dialog;

import common.util.SdkUtils;

import android.view.View;

import com.mellarel.sdk.external.RCSDK;

/**
 * Asks the player to confirm leaving the game; exit answers the exit callback's onExitSuccess.
 */
public class DwExitGameDialog extends BaseDialogFragment implements View.OnClickListener {
    @Override
    public String getLayoutId() {
        return "kkkkt_dialog_exit";
    }

    @Override
    public void initView(View view) {
        view.findViewById(SdkUtils.getResId("id", "kkkkt_exit_btn_exit")).setOnClickListener(this);
        view.findViewById(SdkUtils.getResId("id", "kkkkt_exit_btn_cancel")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the check, so cancel just closes the dialog and reports nothing.
        dismiss();
        if (v.getId() == SdkUtils.getResId("id", "kkkkt_exit_btn_exit")) {
            // RCSDK's exitCallback must be set before this click, as it is read with no null
            // check.
            RCSDK.getInstance().exitCallback.onExitSuccess();
        }
    }
}
