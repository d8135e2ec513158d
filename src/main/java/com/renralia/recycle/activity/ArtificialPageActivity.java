/*
 * Shows one information page built from the ActionModel in the "ACTION_MODEL" extra: title, info,
 * description, button text and image. The bottom button opens the model's target through
 * ActivityLauncher and closes this page. The "ACTION_BACK_VISIBLE" extra, true by default, decides
 * both whether the action-bar back button can be seen and whether the hardware Back key does
 * anything.
 */
package com.renralia.recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.recycle.modelreflect.TouchCheckItem;

import unnamed.ActionModel;
import unnamed.ActivityLauncher;
import unnamed.ApiClient;
import unnamed.ExitConfirmActivity;
import unnamed.R;

public class ArtificialPageActivity extends ExitConfirmActivity {
    /**
     * Overwritten from the Intent in onCreate; read both for the action-bar button's visibility
     * and by onKeyDown.
     */
    private boolean backVisible = true;
    ActionModel model;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artificial_page_recycle);
        try{
            Intent intent = getIntent();
            // If the extra is missing, the first getter call below throws and control lands in the
            // catch block. Views not reached by then keep their layout defaults.
            model = (ActionModel)
                    intent.getSerializableExtra("ACTION_MODEL");
            backVisible=intent.getBooleanExtra("ACTION_BACK_VISIBLE",true);

            ImageView imgDesc= (ImageView) findViewById(R.id.imgDesc);
            TextView textInfo= (TextView) findViewById(R.id.textInfo);
            TextView textPageTitle=(TextView)findViewById(R.id.textPageTitle);
            TextView textDesc= (TextView) findViewById(R.id.textDesc);
            Button btnBottom=(Button)findViewById(R.id.btnBottom);

            textPageTitle.setText(model.getTitle());
            textInfo.setText(model.getInfo());
            textDesc.setText(model.getDescription());
            btnBottom.setText(model.getButtonText());

            imgDesc.setImageResource(model.getImageRes());

            btnBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target is launched with the application context, and this page finishes
                    // at once so it does not stay behind the target.
                    ActivityLauncher.launchActivity(getApplication(),model.getTarget());
                    finish();
                }
            });

            View backButton = findViewById(R.id.action_bar_left);
            if(backButton!=null){
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showExitConfirm();
                    }
                });
                // INVISIBLE rather than GONE keeps the button's space in the action bar, so the
                // title does not shift when it is hidden.
                backButton.setVisibility(this.backVisible?View.VISIBLE:View.INVISIBLE);
            }

        }catch(Exception ex){

        }

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. When backVisible is false the key is simply ignored, so it
        // cannot close the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(backVisible){
                // Stores "no" under cache key "touch" and calls TouchCheckItem.trySignal() before
                // the exit dialog appears, so both happen before the user's answer is known.
                ApiClient.getInstance().putCache("touch","no");
                TouchCheckItem.trySignal();
                showExitConfirm();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
