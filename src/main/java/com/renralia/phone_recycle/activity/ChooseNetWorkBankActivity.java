/*
 * Form for entering a real name, a bank card number and a bank name as the payout method. Pressing
 * the title bar's confirm button checks the three fields in order. The first empty field shows its
 * own toast and stops the click. Once all three are filled, a Payway of type "bankcard" is sent
 * through ApiClient on a background thread. Back on the UI thread, the screen shows a success
 * toast, returns the three values with RESULT_OK and closes.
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

public class ChooseNetWorkBankActivity extends BaseTitleActivity {

    private EditText nameEdit,bankNumberEdit,bankNameEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_network_bank);
        nameEdit=(EditText)findViewById(R.id.name);
        bankNumberEdit=(EditText)findViewById(R.id.banknumber);
        bankNameEdit=(EditText)findViewById(R.id.bankname);
        setTitle(getString(R.string.choose_network_bank_get_money));
        setRightText(getString(R.string.confirm));
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is captured on the UI thread as finals for use by the worker thread and
                // the UI runnable below.
                final String name=nameEdit.getText().toString();
                final String bankNumber=bankNumberEdit.getText().toString();
                final String bankName=bankNameEdit.getText().toString();
                // TextUtils.isEmpty rejects only a zero-length string, so a field holding only
                // spaces is accepted. For example, leaving just the bank name blank gives the
                // bank-type toast, and nothing is saved.
                if(TextUtils.isEmpty(name)){
                    ToastUtil.show(ChooseNetWorkBankActivity.this,R.string.username_not_be_null);
                    return;
                }
                if(TextUtils.isEmpty(bankNumber)){
                    ToastUtil.show(ChooseNetWorkBankActivity.this,R.string.bank_number_not_be_null);
                    return;
                }
                if(TextUtils.isEmpty(bankName)){
                    ToastUtil.show(ChooseNetWorkBankActivity.this,R.string.bank_type_not_be_null);
                    return;
                }
                // setPayWay is called off the main thread so the screen stays responsive.
                new Thread() {
                    @Override
                    public void run() {
                        Payway payway = new Payway();
                        payway.setRealName(name);
                        // The card number goes in the account field, and the bank name goes in
                        // organization.
                        payway.setAccount(bankNumber);
                        payway.setOrganization(bankName);
                        payway.setType("bankcard");
                        ApiClient.getInstance().setPayWay(payway);
                        // Toasting, setting the result and finishing must happen on the UI thread,
                        // so they are posted back here.
                        ChooseNetWorkBankActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(ChooseNetWorkBankActivity.this,R.string.add_success);
                                Intent intent=new Intent();
                                intent.putExtra("name",name);
                                // The card number is returned under "account", the same key the
                                // Alipay screen uses, and the bank name is added under "bankname".
                                intent.putExtra("account",bankNumber);
                                intent.putExtra("bankname",bankName);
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
