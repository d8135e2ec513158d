/*
 * Base screen with a shared title bar: overriding setContentView runs initViews right after the
 * layout is set, so the title, back button and right-hand text can be found, injected by xUtils
 * and wired. The back button finishes the activity, and a loading dialog is built for subclasses
 * through progressDialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseTitleActivity extends BaseActivity {

    protected ImageView leftButton;
    protected TextView rightText;
    private TextView titleView;
    public LoadingDialog progressDialog;

    private View.OnClickListener rightClickListener;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Views are looked up once the subclass has set its content view.
     */
    @Override
    public void setContentView(int layoutResID) {
        // super must run first; before it there is no content view, and findViewById in initViews
        // would find none of the bar views.
        super.setContentView(layoutResID);
        initViews();
    }

    protected void initViews() {
        this.titleView = (TextView) findViewById(R.id.action_bar_title);
        this.leftButton = (ImageView) findViewById(R.id.action_bar_left);
        this.rightText = (TextView) findViewById(R.id.tv_right_text);
        org.xutils.x.view().inject(BaseTitleActivity.this);

        if (this.leftButton != null) {
            this.leftButton.setVisibility(View.VISIBLE);
            this.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                finish();
                }
            });
        }

        // A fresh dialog is built on every setContentView(int) call; its cancel listener does
        // nothing.
        progressDialog = LoadingDialog.create(this,getString(R.string.progress_loading),true, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

    }

    /**
     * A String argument picks this overload over Activity's setTitle(CharSequence); layouts
     * without the title view ignore the call.
     */
    public void setTitle(String title) {
        if (this.titleView == null) {
            return;
        }
        this.titleView.setText(title);
    }

    /**
     * The listener is attached only if rightText was found, so call this after setContentView.
     */
    protected void setRightClickListener(View.OnClickListener onClickListener) {
        this.rightClickListener = onClickListener;
        if (this.rightText != null) {
            this.rightText.setOnClickListener(this.rightClickListener);
        }
    }

    protected void setRightText(String rightText) {
        if (this.rightText != null) {
            this.rightText.setText(rightText);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
