/*
 * Walks the user through option groups one page at a time; the adapter's selected group index
 * decides which group is on screen. selectedItems holds the pages: an optional leading
 * model-choice page when the selection has several products, then the still-unselected groups of
 * the current product. Picking an answer or flinging left calls moveToNext, and flinging right
 * calls moveToPrevious. Each posts two delayed messages to a weakly held Handler: a slide-out at
 * 50 ms, then the index change and slide-in at 250 ms. finishSelection merges the pages back into
 * the ProductSelection, reports it to the ApiClient listener and opens the model's target.
 */
package com.renralia.recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.SelectActionModel;
import unnamed.ApiClient;
import unnamed.ExitConfirmActivity;
import unnamed.Logger;
import unnamed.OptionCallback;
import unnamed.OptionSelectAdapter;
import unnamed.ProductOption;
import unnamed.ProductSelection;
import unnamed.R;

public class ArtificialSelectActivity extends ExitConfirmActivity {

    private OptionSelectAdapter adapter;
    private ProductSelection selectModel;
    private SelectActionModel model;
    private TextView titleView;
    /**
     * Ordered pages passed to the adapter. Index 0 is the model-choice page when
     * hasMultipleProducts() is true; otherwise it is the first available group. Edits reach the
     * screen after notifyDataSetChanged.
     */
    private ArrayList<ProductOption> selectedItems;
    private Button nextButton;
    private View selectLayout;
    private GestureDetector gestureDetector;
    private TranslateAnimation slideInRight;
    private TranslateAnimation slideOutLeft;
    private TranslateAnimation slideInLeft;
    private TranslateAnimation slideOutRight;


    /**
     * The current product's groups whose isSelected() is false. They form the tail of
     * selectedItems, so removeAll can strip exactly them when the product changes.
     */
    private ArrayList<ProductOption> availableItems;
    /**
     * Stops moveToNext from starting a second transition while one is pending. It is cleared by
     * the what==0 or what==2 message, or at once when the group has no checked answer.
     */
    private boolean isAnimating = false;

    private ArtificialSelectHandler handler=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artificial_select_recycle);
        handler=new ArtificialSelectHandler(this);
        try {
            Intent intent = getIntent();
            model = (SelectActionModel)
                    intent.getSerializableExtra("ACTION_MODEL");

            RecyclerView listView = (RecyclerView) findViewById(R.id.listView);
            titleView = (TextView) findViewById(R.id.selectTitle);
            nextButton = (Button) findViewById(R.id.btnBottom);
            selectLayout = findViewById(R.id.layoutSelect);
            TextView textTitle = (TextView) findViewById(R.id.textPageTitle);
            textTitle.setText(R.string.recycle_title_evaluate);

            selectModel = model.getOption();
            selectedItems = new ArrayList<ProductOption>();
            availableItems = new ArrayList<ProductOption>();


            if(selectModel.hasMultipleProducts()){
                // The model-choice page is built from the selection itself and labelled with the
                // localized "select model" string.
                selectedItems.add(selectModel.toSelectedOption(getString(R.string.select_model)));
            }

            filterAvailableItems();

            selectedItems.addAll(availableItems);

            adapter = new OptionSelectAdapter(this, selectedItems);

            // The title starts as the name of the group the adapter opens on.
            ProductOption curOption = selectedItems.get(adapter.getSelectedGroupIndex());
            titleView.setText(curOption.getName());

            adapter.setSelectionListener(new OptionSelectAdapter.OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(int checkedIndex) {
                        // Choosing an answer advances automatically; moveToNext does nothing while
                        // the group has no checked index.
                        moveToNext();
                }
            });

            listView.setLayoutManager(new GridLayoutManager(this,1));
            listView.setAdapter(adapter);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishSelection();
                }
            });

            // Four 200 ms horizontal slides, measured in widths of the animated view: -1.0→0
            // enters from the left, 0→1.0 leaves to the right, and so on. Out-slides start at 50
            // ms and end at 250 ms, exactly when the in-slide message arrives.
            slideInLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            slideInLeft.setDuration(200);

            slideOutRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            slideOutRight.setDuration(200);

            slideInRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            slideInRight.setDuration(200);

            slideOutLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            slideOutLeft.setDuration(200);

            gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {
                }

                @Override
                public void onLongPress(MotionEvent e) {
                }

                public boolean onSingleTapUp(MotionEvent e) {
                    return false;
                }

                public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                        float distanceX, float distanceY) {
                    return false;
                }

                public boolean onFling(MotionEvent e1, MotionEvent e2,
                                       float velocityX, float velocityY) {
                    // The velocity is in pixels per second. A fling to the right faster than 200
                    // goes back a page, a fling to the left faster than 200 goes forward, and
                    // slower flings change nothing.
                    if (velocityX > 200) {
                         moveToPrevious();
                    } else if (velocityX < -200) {
                          moveToNext();
                    }
                    return false;
                }
            });
            selectLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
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


        } catch (Exception ex) {
             Logger.error(ex.toString());
        }

    }

    /**
     * Rebuilds availableItems from selectModel.getSelectedOptions() in their original order,
     * keeping only options not yet selected, so groups that are already answered are never shown
     * as pages.
     */
    private void filterAvailableItems(){

        availableItems.clear();
        ArrayList<ProductOption> optionItems=selectModel.getSelectedOptions();
        for(int i=0;i<optionItems.size();i++){
            ProductOption item=optionItems.get(i);
            if(!item.isSelected()){
                availableItems.add(item);
            }
        }

    }

    private void finishSelection() {
        // The merge runs before the callback so the listener receives the user's answers. Then the
        // target, if any, starts from the application context, and this page closes whether or not
        // a target exists.
        selectModel.mergeOptions(selectedItems);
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

    private void moveToNext() {

        if (isAnimating) {
            return;
        }

        isAnimating = true;
        // Reads the checked answer of the group currently on screen.
        int selectedGroupIndex=adapter.getSelectedGroupIndex();
        int checkedIndex=selectedItems.get(selectedGroupIndex).getSelectedIndex();
        if(checkedIndex<0) {
            // nothing chosen in this group yet: no transition, so release the lock
            isAnimating = false;
            return;
        }
        // Changing the answer on page 0 swaps products while page 0 itself stays in place. For
        // example, pages [model, A1, A2] with a switch from choice 0 to choice 1, whose unselected
        // groups are B1–B3, become [model, B1, B2, B3]. Picking the same choice again leaves the
        // pages untouched.
        if(selectedGroupIndex==0 &&
                selectModel.hasMultipleProducts() &&
                (checkedIndex!=selectModel.getSelectedIndex())) {

            selectedItems.removeAll(availableItems);
            //将选中的指数改为当前用户选择的值
            selectModel.setSelectedIndex(checkedIndex);
            //重新拉取未选中的选项
            this.filterAvailableItems();
            //重新将待选的选项加入
            selectedItems.addAll(availableItems);
        }

        //发消息 动画过渡

        this.handler.sendEmptyMessageDelayed(1,50);
        // The page switch waits until the 200 ms slide-out, started at 50 ms, has ended.
        // isAnimating stays true until that message runs.
        this.handler.sendEmptyMessageDelayed(0,250);



    }

    private void moveToPrevious() {
        //发消息 动画过渡
        this.handler.sendEmptyMessageDelayed(3,50);
        this.handler.sendEmptyMessageDelayed(2,250);

    }
    /**
     * Codes 1 and 3 only start the slide-out, forward or backward, and skip it on the last or
     * first page. Codes 0 and 2 move the group index by one, update the title, refresh the list
     * and slide the new page in.
     */
    private void handleAnimationMessage(Message msg){
        if(msg.what==0){
            int current = adapter.getSelectedGroupIndex();
            current++;
            if (current < selectedItems.size() ) {
                adapter.setSelectedGroupIndex(current);
                ProductOption option = selectedItems.get(current);
                titleView.setText(option.getName());
                adapter.notifyDataSetChanged();
                selectLayout.startAnimation(slideInRight);
            } else{
                nextButton.setVisibility(View.VISIBLE);
            }
            isAnimating = false;
        }else if(msg.what ==1){
            //获取当前的index 如果当前的指针指向最后一个  则不进行过渡

            if ((adapter.getSelectedGroupIndex()) < (selectedItems.size()-1)) {
                selectLayout.startAnimation(slideOutLeft);
            }
        }else if(msg.what==3){
            if( (adapter.getSelectedGroupIndex())>0) {
                selectLayout.startAnimation(slideOutRight);
            }
        }else if(msg.what==2)
        {
            int current = adapter.getSelectedGroupIndex();
            current--;
            if (current >=0) {
                adapter.setSelectedGroupIndex(current);

                ProductOption option = selectedItems.get(current);
                titleView.setText(option.getName());

                adapter.notifyDataSetChanged();


                selectLayout.startAnimation(slideInLeft);
                // Going back hides the finish button again, because the user is no longer past the
                // last page.
                nextButton.setVisibility(View.INVISIBLE);
            }
            // This is reset even when index 0 was already showing and nothing moved.
            isAnimating = false;
        }
    }
    private void goBack(){
        showExitConfirm();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static, and holding the activity only weakly, so pending delayed messages do not keep a
     * closed activity in memory. Messages that arrive after it has been collected are dropped.
     */
    static class ArtificialSelectHandler extends Handler{
        WeakReference<ArtificialSelectActivity> activityRef;
        private ArtificialSelectHandler(ArtificialSelectActivity context){
            this.activityRef=new WeakReference<>(context);
        }
        @Override
        public void handleMessage(Message msg) {
            ArtificialSelectActivity targetActivity=activityRef.get();
            if(targetActivity==null)
                return;
            targetActivity.handleAnimationMessage(msg);
        }
    }
}
