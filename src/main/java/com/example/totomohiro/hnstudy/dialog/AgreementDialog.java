package com.example.totomohiro.hnstudy.dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.example.totomohiro.hnstudy.R;
import com.yz.base.dialog.BaseDialog;

/**
 * First-start dialog asking to accept the service agreement and the privacy policy. It cannot be
 * cancelled by back or an outside tap: only 同意 or 不同意 close it.
 */
public class AgreementDialog extends BaseDialog {

    public interface Listener {
        void goPrivacyPolicy();

        void goAgreement();

        void confirm();

        void cancel();
    }

    public AgreementDialog(AppCompatActivity activity, Listener listener) {
        super(activity, R.layout.dialog_agreement);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The links leave the dialog open, so the user can accept after reading.
        findViewById(R.id.tv_agreement_service).setOnClickListener(v -> listener.goAgreement());
        findViewById(R.id.tv_agreement_privacy).setOnClickListener(v -> listener.goPrivacyPolicy());
        findViewById(R.id.tv_agreement_cancel).setOnClickListener(v -> {
            dismiss();
            listener.cancel();
        });
        findViewById(R.id.tv_agreement_confirm).setOnClickListener(v -> {
            dismiss();
            listener.confirm();
        });
    }
}
