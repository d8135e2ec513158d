/*
 * Shows the options of the ProductSelection from the "ACTION_MODEL" extra in a two-column grid
 * through ModelListAdapter. When the adapter reports that everything has been answered, the bottom
 * button appears. Pressing it hands the selection to the ApiClient listener, opens the model's
 * target activity if one is set, and closes this page. Back presses, from the key or from the
 * action-bar button, go through the exit confirmation.
 */
package com.renralia.recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import unnamed.SelectActionModel;
import unnamed.ApiClient;
import unnamed.ExitConfirmActivity;
import unnamed.Logger;
import unnamed.ModelListAdapter;
import unnamed.OptionCallback;
import unnamed.ProductSelection;
import unnamed.R;

public class ArtificialSelectListActivity extends ExitConfirmActivity {
    private SelectActionModel model;
    private ProductSelection selectModel;
    private Button nextButton;
    private ModelListAdapter adapter;
    /**
     * Created before the try block, so it exists even if reading the Intent fails.
     */
    private ArtificialSelectListHandler handler=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artificial_select_list_recycle);
        handler=new ArtificialSelectListHandler(this);
        try{
            Intent intent = getIntent();
            model = (SelectActionModel)
                    intent.getSerializableExtra("ACTION_MODEL");
            RecyclerView listView = (RecyclerView) findViewById(R.id.listView);
            nextButton = (Button) findViewById(R.id.btnBottom);
            TextView textTitle = (TextView) findViewById(R.id.textPageTitle);
            textTitle.setText(R.string.recycle_title_evaluate);

             selectModel = model.getOption();
            // The selection goes to the adapter whole. finishSelection reports it without a merge
            // step, unlike the one-group-at-a-time screen.
            adapter = new ModelListAdapter(this,selectModel);

            listView.setLayoutManager(new GridLayoutManager(this,2));
            listView.setAdapter(adapter);

            adapter.setAllSelectedListener(new ModelListAdapter.OnAllSelectedListener() {
                @Override
                public void onAllSelected() {
                    // This listener only reveals the button; nothing in this activity hides it
                    // again.
                    nextButton.setVisibility(View.VISIBLE);
                }
            });
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishSelection();
                }
            });
            View backButton = findViewById(R.id.action_bar_left);
            if(backButton!=null){
                backButton.setVisibility(View.VISIBLE);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                });
            }
        }catch(Exception ex){
            Logger.error(ex.toString());
        }

    }

    /**
     * The callback runs before the target starts. finish() runs whether or not a target class is
     * set, so a null target just closes the page.
     */
    private void finishSelection(){
        //选择完成 回调
        OptionCallback callback = ApiClient.getInstance().getListener();
        if (callback != null) {
            callback.onOptionResult(selectModel);
        }

        Class cls= model.getTarget();
        if(cls!=null){
            Intent intent=new Intent(this.getApplicationContext(),cls);
            startActivity(intent);
        }
        finish();
    }
    private void onMessage(Message message){
        int what=message.what;
    }
    /**
     * Holds the activity through a WeakReference and drops messages once it has been collected.
     */
    static class ArtificialSelectListHandler extends Handler{
        WeakReference<ArtificialSelectListActivity> activityRef;
        private ArtificialSelectListHandler(ArtificialSelectListActivity context){
            this.activityRef=new WeakReference<>(context);
        }
        @Override
        public void handleMessage(Message msg) {
            ArtificialSelectListActivity targetActivity=activityRef.get();
            if(targetActivity==null)
                return;
            targetActivity.onMessage(msg);
        }
    }
    private void goBack(){
        showExitConfirm();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here; leaving depends on the exit confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
