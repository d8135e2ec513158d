/*
 * Builds a Dialog from a layout resource: the Builder records texts and click listeners by view
 * id, and create inflates the layout once and applies them. Linked maps keep the order of calls,
 * and a second setText or setButton for the same id replaces the first. Every id given must exist
 * in the layout passed to setContentView, and a text id must be a TextView, or create fails on a
 * null view or a bad cast.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A dialog made from a layout: its texts and buttons are set by view id through the Builder.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        /**
         * Stays 0 unless setTheme is called, and Dialog then uses the context's default dialog
         * theme.
         */
        private int themeResId;
        private boolean cancelable = true;
        private int layoutResId;
        private final Map<Integer, CharSequence> texts = new LinkedHashMap<Integer, CharSequence>();
        private final Map<Integer, View.OnClickListener> buttons = new LinkedHashMap<Integer, View.OnClickListener>();

        public Builder(Context context) {
            this.context = context;
        }

        /** The dialog's look: a style resource. */
        public Builder setTheme(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setContentView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setText(int viewId, CharSequence text) {
            texts.put(viewId, text);
            return this;
        }

        public Builder setButton(int viewId, View.OnClickListener listener) {
            buttons.put(viewId, listener);
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context, themeResId);
            // Inflated with no parent, so the root's layout parameters are dropped and the dialog
            // window sizes it.
            View content = LayoutInflater.from(context).inflate(layoutResId, null);
            for (Map.Entry<Integer, CharSequence> text : texts.entrySet()) {
                TextView view = (TextView) content.findViewById(text.getKey());
                view.setText(text.getValue());
                // Links in the text (ClickableSpans) only answer taps with this.
                view.setMovementMethod(LinkMovementMethod.getInstance());
            }
            for (Map.Entry<Integer, View.OnClickListener> button : buttons.entrySet()) {
                // Only the listener is set; nothing here dismisses the dialog, so each listener
                // must close it if that is wanted.
                content.findViewById(button.getKey()).setOnClickListener(button.getValue());
            }
            dialog.setContentView(content);
            // Cancelable by default, so back and outside taps close it unless setCancelable(false)
            // was called.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
