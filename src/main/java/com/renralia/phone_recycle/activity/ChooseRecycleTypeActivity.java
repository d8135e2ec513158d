/*
 * Shows the model name and price handed over by the previous screen, then offers three hand-over
 * rows that each open ChoosePaywayActivity. onCreate reads the incoming extras once into fields,
 * and the click handlers later forward those fields through openPayway, so onCreate must run
 * before any click is handled. Incoming extras use EXTRA_DATA_ keys and outgoing ones use KEY_
 * keys, and the receiving screen must read exactly these literal strings.
 */
package com.renralia.phone_recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import unnamed.BaseTitleActivity;
import unnamed.ProductSelection;
import unnamed.R;

/**
 * Inside the service area the seller picks how the phone reaches the recycler: by post, by a home
 * visit or at a metro station; the payout screen follows.
 */
public class ChooseRecycleTypeActivity extends BaseTitleActivity {
    private ProductSelection option;
    private String evaluateType;
    private String modelName;
    private int price;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_recycle_type);
        setTitle(getString(R.string.choose_recycle_type));

        // The cast works on whatever Serializable is stored under this key; a missing extra yields
        // null, which is stored and forwarded unchanged.
        option = (ProductSelection) getIntent().getSerializableExtra("EXTRA_DATA_OPTION");
        evaluateType = getIntent().getStringExtra("EXTRA_DATA_EVALUATE_TYPE");
        modelName = getIntent().getStringExtra("EXTRA_DATA_MODEL_NAME");
        // A missing price extra falls back to 0, so the label then reads the currency string
        // followed by 0.
        price = getIntent().getIntExtra("EXTRA_DATA_KEY_PRICE", 0);

        ((TextView) findViewById(R.id.tv_model)).setText(modelName);
        ((TextView) findViewById(R.id.tv_price)).setText(getString(R.string.ren_min_bi) + price);

        // The three rows differ only in the recycle-type constant they pass, and the next screen
        // receives it as a string.
        findViewById(R.id.ll_mail_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPayway("RECYCLE_TYPE_POST");
            }
        });
        findViewById(R.id.ll_order_visit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPayway("RECYCLE_TYPE_VISIT");
            }
        });
        findViewById(R.id.ll_order_subway).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPayway("RECYCLE_TYPE_SUBWAY");
            }
        });
    }

    /**
     * Copies every field set in onCreate into the new intent. Note that the option key is spelled
     * KEY_SELECTOPEION, and the receiver must use that exact spelling.
     */
    private void openPayway(String recycleType) {
        Intent intent = new Intent(this, ChoosePaywayActivity.class);
        intent.putExtra("KEY_EVALUATE_TYPE", evaluateType);
        intent.putExtra("KEY_SELECTOPEION", option);
        intent.putExtra("KEY_RECYCLE_TYPE", recycleType);
        intent.putExtra("KEY_MODEL_NAME", modelName);
        intent.putExtra("KEY_EVALUATE_PRICE", price);
        startActivity(intent);
    }
}
