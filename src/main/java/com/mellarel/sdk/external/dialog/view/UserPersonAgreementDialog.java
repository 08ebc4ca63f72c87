package com.mellarel.sdk.external.dialog.view;

import common.util.SdkUtils;

import android.view.View;

import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.external.dialog.BaseDialogFragment;

/**
 * The consent dialog of the first start: its links show the user agreement and the privacy
 * policy; agree or disagree goes to RCSDK.onAgreement.
 */
public class UserPersonAgreementDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * The page UserProtectContentDialog shows: "1" the user agreement, "2" the privacy policy.
     */
    public static String agreementType;

    @Override
    public String getLayoutId() {
        return "kkkkt_dialog_person_agreement";
    }

    @Override
    public void initView(View view) {
        setCancelable(false);
        view.findViewById(SdkUtils.getResId("id", "kkkkt_person_tv_agreement")).setOnClickListener(this);
        view.findViewById(SdkUtils.getResId("id", "kkkkt_person_tv_privacy")).setOnClickListener(this);
        view.findViewById(SdkUtils.getResId("id", "kkkkt_person_btn_agree")).setOnClickListener(this);
        view.findViewById(SdkUtils.getResId("id", "kkkkt_person_btn_disagree")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == SdkUtils.getResId("id", "kkkkt_person_tv_agreement") || id == SdkUtils.getResId("id", "kkkkt_person_tv_privacy")) {
            agreementType = id == SdkUtils.getResId("id", "kkkkt_person_tv_agreement") ? "1" : "2";
            new UserProtectContentDialog().show(getFragmentManager(), "protectContent");
            return;
        }
        dismiss();
        RCSDK.getInstance().onAgreement(getActivity(), id == SdkUtils.getResId("id", "kkkkt_person_btn_agree"));
    }
}
