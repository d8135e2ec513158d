/*
 * Shows one page of the first-run guide and, from the last page, leaves the guide for
 * FirstPagerActivity. newInstance packs the page position, the page count and a
 * GuideAppDownloadModel into the arguments, and onCreate reads the model back. onCreateView wires
 * the views and decides which of them show. onActivityCreated fills in the background and text. A
 * page whose model has a title and subtitle hands its checkbox and model to GuideActivity's static
 * setters, and onClick reads them back from there, so a start tap on any page sees the same
 * checkbox. When that box is checked, the start tap starts a download through DownloadService
 * before it opens the home screen.
 */
package com.cyvidex.cqlzahm.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.cyvidex.cqlzahm.R;
import com.cyvidex.cqlzahm.activity.FirstPagerActivity;
import com.cyvidex.cqlzahm.activity.GuideActivity;
import com.cyvidex.cqlzahm.base.BaseFragment;
import com.cyvidex.cqlzahm.download.DownloadService;
import com.cyvidex.cqlzahm.model.GuideAppDownloadModel;

import unnamed.AdClickReporter;
import unnamed.PushConfig;

public class GuidePageFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = GuidePageFragment.class.getSimpleName();

    private GuideAppDownloadModel downloadModel;
    private RelativeLayout rootLayout;
    private ImageView backgroundImage;
    private RelativeLayout hintLayout;
    private TextView startButton;
    private CheckBox agreeCheckBox;
    private TextView titleView;
    private TextView subtitleView;

    public static GuidePageFragment newInstance(int position, int PagerCount, GuideAppDownloadModel guideApp) {
        GuidePageFragment guidePageFragment = new GuidePageFragment();
        Bundle args = new Bundle();
        args.putInt("Position", position);
        args.putParcelable("RollingTopNews", guideApp);
        args.putInt("PagerCount", PagerCount);
        guidePageFragment.setArguments(args);
        return guidePageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            downloadModel = getArguments().getParcelable("RollingTopNews");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_guide_page, container, false);
        backgroundImage = rootLayout.findViewById(R.id.backgroundImage);
        hintLayout = rootLayout.findViewById(R.id.hintLayout);
        startButton = rootLayout.findViewById(R.id.startButton);
        startButton.setOnClickListener(this);
        // A page binds the agreement checkbox, title and subtitle only when its model has both a
        // non-empty title and a non-empty subtitle. On any other page those fields stay null, and
        // onActivityCreated checks for that before it sets text.
        if (downloadModel.getTitle() == null || downloadModel.getTitle().equals("") || downloadModel.getSubtitle() == null || downloadModel.getSubtitle().equals("")) {

        } else {

            agreeCheckBox = rootLayout.findViewById(R.id.agreeCheckBox);

            GuideActivity.setGuideCheckBox(agreeCheckBox);
            agreeCheckBox.setOnClickListener(this);

            titleView = rootLayout.findViewById(R.id.titleView);
            subtitleView = (TextView) rootLayout.findViewById(R.id.subtitleView);

            GuideActivity.setGuideAppModel(downloadModel);
        }

        int position = getArguments().getInt("Position");

        int PagerCount = getArguments().getInt("PagerCount");
        // The hint shows only on the second-to-last page, and only when there are more than three
        // pages. With PagerCount 5 it shows at position 3, and with PagerCount 3 it shows on no
        // page.
        if (PagerCount > 3 && position == PagerCount - 2) {
            hintLayout.setVisibility(View.VISIBLE);
        } else {
            hintLayout.setVisibility(View.GONE);
        }

        // The start button shows only on the last page, for example position 4 of 5.
        if (position == PagerCount - 1) {
            startButton.setVisibility(View.VISIBLE);
        } else {
            startButton.setVisibility(View.GONE);
        }
        return rootLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An empty or null cover image selects the bundled drawable. Otherwise the background
        // comes from a fixed file, and the coverImage string itself is not read here.
        if (downloadModel.getCoverImage() == null || downloadModel.getCoverImage().equals("")) {
            int drawableResId = downloadModel.getDrawableResId();
            backgroundImage.setImageDrawable(getResources().getDrawable(drawableResId));

        } else {

            Bitmap backgroundBitmap = loadGuideBitmap();

            // BitmapFactory.decodeFile returns null when the file is absent or can't be decoded,
            // and then the image keeps whatever the layout gave it.
            if (backgroundBitmap != null) {
                backgroundImage.setImageBitmap(backgroundBitmap);
            }

            // agreeCheckBox is non-null only when onCreateView found a title and subtitle, so this
            // gate keeps text off pages without them. A subtitle of "Free" shows as "(Free)".
            if (agreeCheckBox != null) {
                if (titleView != null) {
                    if (subtitleView != null) {
                        titleView.setText(downloadModel.getTitle());
                        subtitleView.setText("(" + downloadModel.getSubtitle() + ")");
                    }
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startButton: {
                // The button sits on the last page, which need not be the page that bound the
                // checkbox, so the shared copies from GuideActivity are used instead of this
                // fragment's own fields.
                agreeCheckBox = GuideActivity.getGuideCheckBox();
                downloadModel = GuideActivity.getGuideAppModel();
                // rootLayout is cleared after a download starts, so a second tap on this fragment
                // instance takes the else branch and starts no second download.
                if (rootLayout != null && agreeCheckBox != null && agreeCheckBox.isChecked() && downloadModel != null) {
                    AdClickReporter.reportClick(activity, 36, "");
                    Toast.makeText(activity, "正在下载" + downloadModel.getAppName() + ",请稍等...", Toast.LENGTH_SHORT).show();
                    startDownload(downloadModel);
                    rootLayout = null; 
                } else {
                    AdClickReporter.reportClick(activity, 37, "");
                }

                // The guide finishes and the home screen opens whether or not the download
                // started.
                activity.finish();
                activity.overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_flip_nothing);
                Intent intent = new Intent(activity, FirstPagerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The GPU and screen facts the launcher gave the guide go on to the home screen.
                intent.putExtras(activity.getIntent());
                startActivity(intent);
            }
            break;
            // A tap on the checkbox is only reported here. Its checked state is read later, when
            // the start button is tapped.
            case R.id.agreeCheckBox: {
                AdClickReporter.reportClick(activity, 35, "");
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause are paired under the same class simple name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Builds a PushConfig carrying the download URL and the notification's title, icon, layout and
     * progress views, then hands it to DownloadService.start. The notification title uses the same
     * text as the toast in onClick.
     */
    public void startDownload(GuideAppDownloadModel guideAppModel) {
        PushConfig pushConfig = new PushConfig();
        pushConfig.url = guideAppModel.getDownloadUrl();
        pushConfig.setTitle("正在下载" + guideAppModel.getAppName() + ",请稍等...");
        pushConfig.iconId = R.drawable.notify_icon;
        pushConfig.iconViewId = R.id.notify_icon;
        pushConfig.layoutId = R.layout.download_notification;
        pushConfig.progressBarId = R.id.notify_progress;
        pushConfig.progressTextId = R.id.notify_text;
        DownloadService.start(activity, pushConfig);
    }

    public Bitmap loadGuideBitmap() {
        // The bitmap always comes from guide_3.png in the app's internal files directory, and the
        // method returns null when that file is missing.
        String filePath = activity.getFilesDir().getAbsolutePath() + "/guide_3.png";
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        return bitmap;
    }
}
