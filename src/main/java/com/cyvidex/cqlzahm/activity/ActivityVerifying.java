/*
 * Starts a VerifyTask when the screen is created and again on each retry tap, with this activity
 * as both its context and its callback. The first run takes its force flag from the launching
 * intent, which is false when the extra is absent. A retry always passes true. When the task calls
 * back, a null result puts the screen into its failed state and shows the retry button. A non-null
 * result is put into the next screen's intent and this screen finishes, so going back does not
 * return here.
 */
package com.cyvidex.cqlzahm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvidex.cqlzahm.logic.Verifier;
import com.devicecheck.app.R;

import unnamed.AdClickReporter;
import unnamed.BaseActivity;
import unnamed.VerifyTask;

/**
 * Verifies the phone (VerifyTask) while it says so, then opens the result. A kept result is shown
 * again unless the screen was opened to verify anew (createIntent). A failure offers a retry.
 */
public class ActivityVerifying extends BaseActivity implements VerifyTask.VerifyCallback {
    /**
     * Boolean extra read in onCreate, and only createIntent sets it.
     */
    private static final String EXTRA_FORCE_REFRESH = "Extra.Verify.Refresh";

    private TextView statusText;
    private Button retryButton;

    public static Intent newIntent(Context context) {
        return new Intent(context, ActivityVerifying.class);
    }

    /** Verifies anew, not taking the kept result. */
    public static Intent createIntent(Context context) {
        return newIntent(context).putExtra(EXTRA_FORCE_REFRESH, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifying);
        statusText = (TextView) findViewById(R.id.verifying_status);
        retryButton = (Button) findViewById(R.id.verifying_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry always passes true, whatever the launching intent asked for.
                verify(true);
            }
        });
        verify(getIntent().getBooleanExtra(EXTRA_FORCE_REFRESH, false));
    }

    /**
     * Each call first resets the screen to its in-progress state, so a retry hides the button
     * until the next result arrives.
     */
    private void verify(boolean forceRefresh) {
        statusText.setText(R.string.verifi_status);
        retryButton.setVisibility(View.GONE);
        new VerifyTask(this, forceRefresh, this).execute(new Void[0]);
    }

    @Override
    public void onVerified(Verifier.VerifiedResult verifiedResult) {
        // The task can finish after the user has left, and then nothing is shown or started.
        if (isFinishing()) {
            return;
        }
        if (verifiedResult == null) {
            AdClickReporter.reportClick(this, 17, "");
            statusText.setText(R.string.verifi_failed);
            retryButton.setVisibility(View.VISIBLE);
            return;
        }
        Intent intent = new Intent(this, ActivityVerifySuccess.class);
        // VerifiedResult is Parcelable and carries only its content string. The next screen reads
        // it under this key.
        intent.putExtra("Extra.Verify.Result", verifiedResult);
        startActivity(intent);
        finish();
    }
}
