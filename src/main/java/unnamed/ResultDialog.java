/*
 * Dialog showing an image under a title, with a close icon. The layout and views are set up in the
 * constructor, so setImage and setTitleText can be called before show.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ResultDialog extends Dialog {

    private Context context;
    private ImageView closeView;
    private ImageView imageView;
    private TextView titleView;

    public ResultDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        setContentView(R.layout.dialog_select_item_dialog_recycle);
        closeView = (ImageView) findViewById(R.id.iv_close_recycle);
        imageView = (ImageView) findViewById(R.id.iv_img);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        // The close icon only dismisses the dialog; no result is passed back to the caller.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setImage(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setTitleText(String text) {
        // A null title is ignored, and the existing text stays.
        if (text == null) {
            return;
        }

        titleView.setText(text);
    }
}
