/*
 * Form for entering a real name and an Alipay account as the payout method. Pressing the title
 * bar's confirm button checks that both fields are filled. It then sends a Payway of type "alipay"
 * through ApiClient on a background thread. Back on the UI thread, it shows a success toast,
 * returns the name and account to the caller with RESULT_OK and closes.
 */
package com.renralia.phone_recycle.activity;

import unnamed.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talrelor.recycle.modelreflact.Payway;

import unnamed.ApiClient;
import unnamed.BaseTitleActivity;
import unnamed.ToastUtil;

public class ChooseAlipayActivity extends BaseTitleActivity {

    private EditText nameEdit,accountEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_alipay);
        nameEdit=(EditText)findViewById(R.id.et_truename);
        accountEdit=(EditText)findViewById(R.id.et_alipay_account);
        setTitle(getString(R.string.choose_alipay));
        setRightText(getString(R.string.confirm));
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are read on the UI thread before the worker starts and are held
                // final so the anonymous thread and runnable can use them.
                final String name=nameEdit.getText().toString();
                final String account=accountEdit.getText().toString();
                // Only an empty string is rejected here; input of just spaces passes both checks.
                // The name is checked first, and its toast stops the click before the account is
                // looked at.
                if(TextUtils.isEmpty(name)){
                    ToastUtil.show(ChooseAlipayActivity.this,R.string.username_not_be_null);
                    return;
                }
                if(TextUtils.isEmpty(account)){
                    ToastUtil.show(ChooseAlipayActivity.this,R.string.alipay_not_be_null);
                    return;
                }

                // setPayWay runs off the main thread, so the screen stays responsive while it
                // works.
                new Thread() {
                    @Override
                    public void run() {
                        Payway payway = new Payway();
                        payway.setRealName(name);
                        payway.setAccount(account);
                        payway.setType("alipay");
                        ApiClient.getInstance().setPayWay(payway);
                        // The toast, setResult and finish all touch the activity, so they are sent
                        // back to the UI thread.
                        ChooseAlipayActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(ChooseAlipayActivity.this,R.string.add_success);
                                Intent intent=new Intent();
                                // The caller reads these extras under the keys "name" and
                                // "account".
                                intent.putExtra("name",name);
                                intent.putExtra("account",account);
                                setResult(RESULT_OK,intent);
                                finish();
                            }
                        });
                    }
                }.start();
            }
        });
    }
}
