/*
 * The order data arrive as extras and are shown here or carried on: selection, recycle type,
 * evaluate type, model name and price. The phone field also marks the login state. It is set from
 * preferences at start or when the presenter reports a login through showToast, and once it is set
 * the login form is hidden and the payout ways are loaded. The presenter answers through the
 * OrderSubmitView callbacks. showPrompt builds an Alipay Payway and showDialog a bank-card one,
 * and both end in showPayway, which keeps it for submitting. The submit button therefore does
 * different things by state: log in, ask for a payout way, go on to booking, or place the post
 * order.
 */
package com.renralia.phone_recycle.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renralia.phone_recycle.viewcustom.PayWayView;
import com.talrelor.recycle.modelreflact.Payway;
import com.talrelor.recycle.modelreflact.SubmitOrderRequestModel;
import com.talrelor.recycle.modelreflact.SubmitOrderResponseModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.BaseTitleActivity;
import unnamed.OrderSubmitView;
import unnamed.PaywayPresenter;
import unnamed.PreferenceUtil;
import unnamed.ProductOption;
import unnamed.ProductSelection;
import unnamed.R;
import unnamed.ToastUtil;

/**
 * The seller logs in with the phone number and an SMS code, picks or adds the payout way (Alipay
 * or bank card), then sends the phone: a post order is placed here, a home visit or a metro
 * hand-over is booked on the next screen.
 */
public class ChoosePaywayActivity extends BaseTitleActivity implements OrderSubmitView {
    /**
     * Request codes for the two add-way screens, which onActivityResult treats alike.
     */
    private static final int REQUEST_ALIPAY = 1;
    private static final int REQUEST_BANK = 2;

    private PaywayPresenter presenter;
    private PayWayView payWayView;
    private View loginLayout;
    private EditText phoneEdit;
    private EditText codeEdit;

    private ProductSelection selection;
    /**
     * RECYCLE_TYPE_VISIT or RECYCLE_TYPE_SUBWAY; any other value, null included, takes the post
     * path.
     */
    private String recycleType;
    private String evaluateType;
    private String modelName;
    /**
     * 0 when the extra is missing.
     */
    private int price;
    /**
     * Null until logged in, which is how onSubmit tells the login step from the order steps.
     */
    private String phone;
    /**
     * Null until showPayway runs, and submitting requires it.
     */
    private Payway payway;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_payway);
        setTitle(getString(R.string.choose_payway));
        presenter = new PaywayPresenter(this, this);

        // onSubmit forwards the selection, model name, price and evaluate type under these same
        // keys.
        selection = (ProductSelection) getIntent().getSerializableExtra("KEY_SELECTOPEION");
        recycleType = getIntent().getStringExtra("KEY_RECYCLE_TYPE");
        evaluateType = getIntent().getStringExtra("KEY_EVALUATE_TYPE");
        modelName = getIntent().getStringExtra("KEY_MODEL_NAME");
        price = getIntent().getIntExtra("KEY_EVALUATE_PRICE", 0);

        ((TextView) findViewById(R.id.tv_model)).setText(modelName);
        ((TextView) findViewById(R.id.tv_price)).setText(getString(R.string.ren_min_bi) + price);
        // Visit and subway get their own labels, and any other value, null included, shows the
        // post label.
        int typeLabel = "RECYCLE_TYPE_VISIT".equals(recycleType) ? R.string.recycle_type_visit
                : "RECYCLE_TYPE_SUBWAY".equals(recycleType) ? R.string.recycle_type_subway : R.string.recycle_type_post;
        ((TextView) findViewById(R.id.tv_recycle_type)).setText(typeLabel);

        loginLayout = findViewById(R.id.ll_login);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_verify_code);
        payWayView = (PayWayView) findViewById(R.id.payway_view);

        findViewById(R.id.btn_get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the typed number to the presenter unchecked; the number is validated only
                // at submit.
                presenter.fetchDetail(phoneEdit.getText().toString());
            }
        });
        payWayView.setOnAddBtnClickListener(new PayWayView.OnAddBtnClickListener() {
            @Override
            public void onAddClick() {
                choosePaywayType();
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });

        // A saved login skips the form. phone comes from preferences, an empty string if none was
        // saved, and the payout ways load at once.
        if ((boolean) PreferenceUtil.getPreference(this, "SP_LOGIN", false)) {
            phone = (String) PreferenceUtil.getPreference(this, "MOBILE_LOGIN_NUMBER", "");
            loginLayout.setVisibility(View.GONE);
            presenter.loadPayways();
        }
    }

    private void choosePaywayType() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.choose_payway_type)
                .setItems(new String[]{getString(R.string.alipay), getString(R.string.bank_card)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the index in the item array: 0 is Alipay and 1 is bank
                                // card.
                                if (which == 0) {
                                    startActivityForResult(new Intent(ChoosePaywayActivity.this,
                                            ChooseAlipayActivity.class), REQUEST_ALIPAY);
                                } else {
                                    startActivityForResult(new Intent(ChoosePaywayActivity.this,
                                            ChooseNetWorkBankActivity.class), REQUEST_BANK);
                                }
                            }
                        })
                .create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new way is already on the server; the list is read again to show it.
        if (resultCode == RESULT_OK) {
            presenter.loadPayways();
        }
    }

    private void onSubmit() {
        // Not logged in yet, so the button only logs in and the user taps again to go on.
        if (phone == null) {
            String number = phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();
            // The checks run in this order, so an invalid number is reported before an empty code.
            if (!AppUtils.isValidPhone(number)) {
                ToastUtil.show(this, R.string.phone_number_not_valuate);
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtil.show(this, R.string.verify_code_not_be_null);
                return;
            }
            // showToast dismisses the dialog when the login succeeds.
            progressDialog.show();
            presenter.loginByMobile(number, code);
            return;
        }
        // Logged in, but no payout way has been chosen yet.
        if (payway == null) {
            ToastUtil.show(this, R.string.payway_not_be_null);
            return;
        }
        // Visit and subway orders are not placed here. The next screen books them with everything
        // passed below, and this screen stays open.
        if ("RECYCLE_TYPE_VISIT".equals(recycleType) || "RECYCLE_TYPE_SUBWAY".equals(recycleType)) {
            Intent intent = new Intent(this, "RECYCLE_TYPE_VISIT".equals(recycleType)
                    ? VisitRecycleActivity.class : SubwayRecycleActivity.class);
            intent.putExtra("KEY_SELECTOPEION", selection);
            intent.putExtra("KEY_PAYWAY", payway);
            intent.putExtra("KEY_PHONE_NUM", phone);
            intent.putExtra("KEY_MODEL_NAME", modelName);
            intent.putExtra("KEY_EVALUATE_PRICE", price);
            intent.putExtra("KEY_EVALUATE_TYPE", evaluateType);
            startActivity(intent);
            return;
        }
        List<SubmitOrderRequestModel.AnswerListBean> answerList = new ArrayList<>();
        // Only the first product's options are sent, one answer per option, each with its selected
        // answer id and option id.
        for (ProductOption productOption : selection.getProducts().get(0).getOptions()) {
            SubmitOrderRequestModel.AnswerListBean answerListBean = new SubmitOrderRequestModel.AnswerListBean();
            answerListBean.setAnswerId(productOption.getSelectedAnswerId());
            answerListBean.setOptionId(productOption.getId());
            answerList.add(answerListBean);
        }
        progressDialog.setMessage(R.string.submiting);
        progressDialog.show();
        // The payout way's real name is also sent as the seller's name for the order.
        presenter.submitOrder(selection.getSelectedId(), phone, payway.getRealName(), payway, answerList, evaluateType);
    }

    @Override
    public void showPayway(Payway payway) {
        // Keeping the way here is what lets onSubmit get past its payway check.
        this.payway = payway;
        payWayView.setHasPayWay(true);
        ((TextView) payWayView.findViewById(R.id.tv_name)).setText(payway.getRealName());
        ((TextView) payWayView.findViewById(R.id.tv_paynum)).setText(payway.getOrganization() == null
                ? payway.getAccount() : payway.getOrganization() + " " + payway.getAccount());
    }

    @Override
    public void showSubmitResult(SubmitOrderResponseModel responseModel) {
        hideLoading();
        // Null means the order failed, and the screen stays open for another try.
        if (responseModel == null) {
            ToastUtil.show(this, R.string.submit_order_failed);
            return;
        }
        Intent intent = new Intent(this, PostResultActivity.class);
        // The whole response goes under the order-id key.
        intent.putExtra("EXTRA_ORDER_ID", responseModel);
        startActivity(intent);
        // Finishing keeps back from returning to an order that was already submitted.
        finish();
    }

    /**
     * The Alipay way on the server.
     */
    @Override
    public void showPrompt(String realName, String account) {
        Payway alipay = new Payway();
        alipay.setType("alipay");
        alipay.setRealName(realName);
        alipay.setAccount(account);
        showPayway(alipay);
    }

    /**
     * The bank card way on the server.
     */
    @Override
    public void showDialog(String realName, String account, String organization) {
        Payway bankcard = new Payway();
        bankcard.setType("bankcard");
        bankcard.setRealName(realName);
        bankcard.setAccount(account);
        bankcard.setOrganization(organization);
        showPayway(bankcard);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.show(this, msg);
    }

    /**
     * The login went through: the payout ways come next.
     */
    @Override
    public void showToast(String msg) {
        hideLoading();
        // Setting phone from the field is what moves onSubmit past the login step.
        phone = phoneEdit.getText().toString();
        loginLayout.setVisibility(View.GONE);
        // An empty server message falls back to the generic login-success text.
        ToastUtil.show(this, TextUtils.isEmpty(msg) ? getString(R.string.login_success) : msg);
        presenter.loadPayways();
    }

    @Override
    public void hideLoading() {
        progressDialog.dismiss();
    }
}
