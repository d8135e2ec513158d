/*
 * Lists all check-result rows of a selection in one vertical RecyclerView built by
 * OptionGroupAdapter, with a selected/total counter and the model name from the
 * "ACTION_MODEL_NAME" extra. As answers change, the adapter reports progress and may ask for a row
 * to be scrolled to the top. scrollToPosition handles that in one or two stages, with the scroll
 * listener finishing the second stage. Tapping a row loads the image named by its remark through
 * xUtils and shows it in a ResultDialog. finishSelection copies the enabled rows into the first
 * product's option groups before reporting the selection and opening the target.
 */
package com.renralia.recycle.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

import unnamed.SelectActionModel;
import unnamed.ApiClient;
import unnamed.AnswerOption;
import unnamed.CheckResultBean;
import unnamed.ExitConfirmActivity;
import unnamed.Logger;
import unnamed.OptionCallback;
import unnamed.OptionGroupAdapter;
import unnamed.Product;
import unnamed.ProductOption;
import unnamed.ProductSelection;
import unnamed.R;
import unnamed.ResultDialog;

public class ArtificialSelectScrollListActivity extends ExitConfirmActivity {
    private SelectActionModel model;
    // 用户选择结果
    private ProductSelection selectModel;
    // 完成按钮
    private Button nextButton;
    //主界面RecyclerView的Adapter
    private OptionGroupAdapter adapter;

    private TextView percentView;
    private TextView modelNameView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Remembers a row that was below the visible range, so the scroll listener can repeat
     * scrollToPosition once the first smooth scroll stops.
     */
    private int pendingPosition = 0;
    private boolean scrollPending = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artificial_select_scroll_list_recycle);



        modelNameView=(TextView)findViewById(R.id.tv_model_select_scroll);
        percentView=(TextView)findViewById(R.id.tv_check_percent);
        try{
            Intent intent = getIntent();
            model = (SelectActionModel)
                    intent.getSerializableExtra("ACTION_MODEL");
            String modelName=intent.getStringExtra("ACTION_MODEL_NAME");

             recyclerView = (RecyclerView) findViewById(R.id.listView);
            nextButton = (Button) findViewById(R.id.btnBottom);
            TextView textTitle = (TextView) findViewById(R.id.textPageTitle);
            textTitle.setText(R.string.recycle_title_evaluate);

            selectModel = model.getOption();

            modelNameView.setText(modelName);

            adapter = new OptionGroupAdapter(this,selectModel);
            adapter.setChangeListener(new OptionGroupAdapter.OnOptionChangeListener() {
                @Override
                public void onOptionChanged(int selectedCount, int sumCount, int position,boolean tryScroll) {
                    // The counter reads answered/total, for example "4/12" when 4 of 12 are
                    // answered.
                    percentView.setText(selectedCount + "/" + sumCount);

                    //scroll to position

                    if(tryScroll)
                    {
                        //scroll
                        ArtificialSelectScrollListActivity.this.scrollToPosition(position);
                    }
                }
            });
            adapter.setItemClickListener(new OptionGroupAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final CheckResultBean item) {

                    // progressDialog is inherited from the parent activity. Each of the success,
                    // error and finished callbacks dismisses it.
                    progressDialog.show();

                    //加载图片成功 关闭dialog 显示Dialog
                    x.image().loadDrawable(item.getRemark(), null, new Callback.CommonCallback<Drawable>() {
                        // Set only in onSuccess, so onFinished can tell success apart from every
                        // other ending. It is reset to false afterwards.
                        boolean loaded=false;
                        //加载成功
                        @Override
                        public void onSuccess(Drawable result) {
                            progressDialog.dismiss();
                            ResultDialog dialog=new ResultDialog(ArtificialSelectScrollListActivity.this, R.style.DialogTheme_recycle);
                            dialog.setImage(result);
                            dialog.setTitleText(item.getLabel());
                            dialog.show();
                            loaded=true;
                        }


                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            progressDialog.dismiss();
                            // The failure toast comes from onFinished, which follows every error.
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        //不管加载是否完成 都会执行的方法 关闭等待对话框
                        @Override
                        public void onFinished() {
                            // A second dismiss after onSuccess or onError has no further effect.
                            // Any ending that skipped onSuccess leads to the failure toast.
                            progressDialog.dismiss();
                            if(!loaded) {
                                Toast.makeText(ArtificialSelectScrollListActivity.this,R.string.img_load_failed, Toast.LENGTH_SHORT).show();
                            }
                            loaded=false;
                        }
                    });
                }
            });


            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            // This listener carries out the second stage of scrollToPosition for rows beyond the
            // visible range.
            recyclerView.addOnScrollListener(scrollListener);



            adapter.setCompleteListener(new OptionGroupAdapter.OnCompleteListener() {
                @Override
                public void onAllSelected() {
                    nextButton.setVisibility(View.VISIBLE);
                }
            });
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishSelection();
                }
            });
            View btnLeft=findViewById(R.id.action_bar_left);
            if(btnLeft!=null){
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft.setOnClickListener(new View.OnClickListener() {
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
     * applyCheckedState must run before the callback, or the listener would receive selectModel
     * without the answers from the rows.
     */
    private void finishSelection(){
        //选择完成 回调
        OptionCallback callback = ApiClient.getInstance().getListener();
        //setModel的选择项
        applyCheckedState(this.adapter.getRows());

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

    /**
     * Only the first product is updated; a null or empty product list changes nothing. For each
     * group, each answer is matched against the rows by score == answer id, level == group id and
     * isEnabled(). For example, group id 7 with answers [31, 32, 33] and an enabled row (level 7,
     * score 32) gets selected index 1. The rows are read again from adapter.getRows(), the same
     * list finishSelection passes in.
     */
    private     void applyCheckedState(List<CheckResultBean> items){

        List<Product> modelList=selectModel.getProducts();
        if(modelList==null||modelList.size()<=0)
            return;
        //第一个model
        List<CheckResultBean> dataRows=adapter.getRows();
        List<ProductOption> options=modelList.get(0).getOptions();
        for( ProductOption op:options){
            //组id
            int groupId=op.getId();
            //获取组的可选项
            ArrayList<AnswerOption> answers= op.getAnswers();
            boolean find=false;
            for(int i=0;i<answers.size();i++){
                AnswerOption answer=answers.get(i);
                //可选项ID
                int answerId=answer.getId();
                for(CheckResultBean bean:dataRows){
                    if(bean.getScore()==answerId){
                       if(bean.getLevel()==groupId){
                           if(bean.isEnabled()) {
                               op.setSelectedIndex(i);
                               find = true;
                               // This break only ends the row loop. Later answers are still
                               // checked, so a later matching answer replaces the index set by an
                               // earlier one.
                               break;
                           }
                       }

                    }
                }
            }

            // Groups of conf type "3" with no matching row fall back to their default answer,
            // unless a check already answered them (those have no rows).
            if(("3".equals(op.getConfType()))&&(!find)&&(!op.isSelected())){
                op.selectDefaultAnswer();
            }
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
     * Three cases. A row at or above the first visible one is smooth-scrolled to the top directly.
     * A visible row is scrolled by its child's top offset, so it lands at the top; for example,
     * rows 3–8 are visible, position 6 is child 3, and a top of 540 px scrolls by 540. A row below
     * the range is only scrolled into view first; the listener then repeats the call, which now
     * takes the middle case.
     */
    private void scrollToPosition(int position) {

        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // getChildAt counts from the first visible row, hence position - firstItem.
            int top = recyclerView.getChildAt(position - firstItem).getTop();

            recyclerView.smoothScrollBy(0,top);
        } else {

            recyclerView.smoothScrollToPosition(position);
            scrollPending = true;
            pendingPosition = position;
        }
    }
    private RecyclerView.OnScrollListener scrollListener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The pending flag is cleared before the repeat, so the second call, which lands in
            // the visible case, cannot start the chain again.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollPending) {
                scrollPending = false;
                scrollToPosition(pendingPosition);
            }
        }
    };
}
