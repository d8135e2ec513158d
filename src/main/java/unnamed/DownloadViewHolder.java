package unnamed;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The download button and the progress bar under it.
 */
public class DownloadViewHolder {
    public TextView button;
    public ProgressBar progressBar;
}
