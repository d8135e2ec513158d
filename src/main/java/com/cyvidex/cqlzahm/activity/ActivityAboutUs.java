/*
 * Shows an about screen whose link rows open in-app web pages. onCreate loads titles and URLs from
 * string resources through initStrings, then initViews attaches this activity as listener to each
 * clickable view, so onClick is the one dispatcher, comparing the clicked view's id with each
 * stored view. A link click first passes isNetworkAvailable, which itself needs the network-state
 * permission; without a usable connection a toast is shown instead of starting WebBrowserActivity.
 * newIntent builds the launching intent from the class resolved when this class loads.
 */
package com.cyvidex.cqlzahm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.devicecheck.app.R;
import com.obmedor.Utility.widget.WebBrowserActivity;

import unnamed.BaseActivity;
import unnamed.ToastUtil;

public class ActivityAboutUs extends BaseActivity implements View.OnClickListener {
    /**
     * The anonymous Object subclass declared here has this class as its enclosing class, so
     * thisClass resolves to ActivityAboutUs.class; simpleName and newIntent both depend on it.
     */
    private static final Class thisClass = new Object() {
    }.getClass().getEnclosingClass();
    private final static String simpleName = ActivityAboutUs.thisClass.getSimpleName();
    /**
     * Logo-tap counter, set back to 0 in initStrings on every onCreate, so taps do not carry over
     * into a recreated activity.
     */
    private int clickCount;
    private String firstTitle;
    private String secondTitle;
    private String thirdTitle;
    private String fourthTitle;
    /**
     * Each URL is passed to WebBrowserActivity.start together with the title of the same ordinal,
     * e.g. the third link row sends thirdUrl with thirdTitle.
     */
    private String firstUrl;
    private String secondUrl;
    private String fourthUrl;
    private String thirdUrl;
    private String fifthTitle;
    private ImageView backButton;
    private ImageView logoView;
    private TextView versionText;
    private LinearLayout firstRow;
    private LinearLayout secondRow;
    private LinearLayout firstLinkRow;
    private LinearLayout secondLinkRow;
    private LinearLayout thirdLinkRow;
    private LinearLayout fallbackRow;
    private Group hiddenGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Strings load before views, so the fields onClick reads are already set by the time
        // listeners are attached.
        this.initStrings();
        this.initViews();
    }

    private void initStrings() {
        this.clickCount = 0;
        this.firstTitle = this.getString(R.string.about_title_1);
        this.secondTitle = this.getString(R.string.about_title_2);
        this.thirdTitle = this.getString(R.string.about_title_3);
        this.fourthTitle = this.getString(R.string.about_title_4);
        this.firstUrl = this.getString(R.string.about_url_1);
        this.secondUrl = this.getString(R.string.about_url_2);
        this.fourthUrl = this.getString(R.string.about_url_4);
        this.thirdUrl = this.getString(R.string.about_url_3);
        this.fifthTitle = this.getString(R.string.about_title_5);
    }

    private void initViews() {
        this.backButton = (ImageView) this.findViewById(R.id.about_back);
        this.logoView = (ImageView) this.findViewById(R.id.about_logo);
        this.versionText = (TextView) this.findViewById(R.id.about_version);
        this.firstRow = (LinearLayout) this.findViewById(R.id.about_row_1);
        this.secondRow = (LinearLayout) this.findViewById(R.id.about_row_2);
        this.firstLinkRow = (LinearLayout) this.findViewById(R.id.about_link_1);
        this.secondLinkRow = (LinearLayout) this.findViewById(R.id.about_link_2);
        this.thirdLinkRow = (LinearLayout) this.findViewById(R.id.about_link_3);
        this.fallbackRow = (LinearLayout) this.findViewById(R.id.about_row_fallback);
        this.hiddenGroup = (Group) this.findViewById(R.id.about_group);
        this.backButton.setOnClickListener(this);
        this.logoView.setOnClickListener(this);
        // The version label is a constant literal turned into text, not a value read from the
        // package.
        this.versionText.setText(String.valueOf(4050014));
        this.firstRow.setOnClickListener(this);
        this.secondRow.setOnClickListener(this);
        this.firstLinkRow.setOnClickListener(this);
        this.secondLinkRow.setOnClickListener(this);
        this.thirdLinkRow.setOnClickListener(this);
        this.fallbackRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatch compares the ids of the stored views, so two views sharing an id in the layout
        // would both take the first matching branch.
        if (this.backButton.getId() == view.getId()) {
            this.onBackPressed();
        } else if (this.logoView.getId() == view.getId()) {
            // Logo taps are counted and wrap around after eight
            ++this.clickCount;
            if (this.clickCount == 8) {
                this.clickCount = 0;
            }
        } else if (this.firstRow.getId() != view.getId() && this.secondRow.getId() != view.getId()) {
            if (this.firstLinkRow.getId() == view.getId()) {
                // Connectivity is checked again on every click instead of being cached, so a
                // connection gained after the screen opened is picked up.
                if (isNetworkAvailable(this)) {
                    WebBrowserActivity.start(this, this.firstUrl, this.firstTitle);
                } else {
                    ToastUtil.show(this, R.string.about_no_network);
                }
            } else if (this.secondLinkRow.getId() == view.getId()) {
                if (isNetworkAvailable(this)) {
                    WebBrowserActivity.start(this, this.secondUrl, this.secondTitle);
                } else {
                    ToastUtil.show(this, R.string.about_no_network);
                }
            } else if (this.thirdLinkRow.getId() == view.getId()) {
                if (isNetworkAvailable(this)) {
                    WebBrowserActivity.start(this, this.thirdUrl, this.thirdTitle);
                } else {
                    ToastUtil.show(this, R.string.about_no_network);
                }
            } else if (this.fallbackRow.getId() == view.getId()) {
            }
        }
    }

    /**
     * Returns true only when the network-state permission is granted, a ConnectivityManager exists
     * and the active network is usable: on API 23 and later its capabilities must list Ethernet,
     * Wi-Fi, cellular or VPN transport; below that the active NetworkInfo must report connected.
     * The labelled breaks send each missing piece to a false return: label73 covers null
     * capabilities or null info, label72 a network with none of the four transports.
     */
    private static boolean isNetworkAvailable(Context context) {
        // Without this permission the connectivity queries throw a SecurityException, so the
        // method returns false up front instead.
        if (hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            } else {
                label73:
                {
                    boolean connected;
                    label72:
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Network network = cm.getActiveNetwork();
                            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                            if (capabilities == null) {
                                break label73;
                            }

                            // Ethernet, Wi-Fi, cellular or VPN transport
                            if (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                                break label72;
                            }

                            // Any one of the four transports is enough, e.g. a network with only
                            // VPN transport still returns true here.
                            connected = true;
                            return connected;
                        } else {
                            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                            if (networkInfo == null) {
                                break label73;
                            }

                            // Below API 23 connectedness comes from NetworkInfo, which can exist
                            // while isConnected is still false, e.g. during connecting, and then
                            // false is returned.
                            connected = networkInfo.isConnected();
                        }

                        return connected;
                    }

                    return false;
                }

                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Wraps ContextCompat.checkSelfPermission, so a denied permission returns false and pre-API-23
     * devices get their install-time grant state.
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds an explicit intent for this activity from thisClass; the caller starts it.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, thisClass);
    }
}
