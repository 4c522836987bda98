/*
 * Hosts the app's web content and the controls around it. onCreate applies build-time window,
 * orientation and status-bar settings, and uses ConfigStore to decide whether startup permissions
 * are requested. It wires buttons and the popup menu to ClickHandler or ClickListener instances,
 * each carrying this activity and a numeric code, and may show an ad dialog, start an update
 * thread and run an expiry and validity check before starting a BackgroundTask. Page loads,
 * history navigation, file chooser results and teardown all test whether currentWebView is a
 * CustomWebView to choose between x5WebView and systemWebView, so those three fields must agree.
 * File chooser callbacks are shared fields that are each answered once and then cleared, and
 * EventBus messages arriving on the main thread trigger loads or further background tasks.
 */
package app.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.okdownload.DownloadTask;
import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import app.web.browser.view.SystemWebViewContainer;
import app.web.browser.view.X5WebViewHolder;
import app.webview2.CustomWebView;
import config.BuildConfig;
import info.AppInfo;
import app.webview.MessageClickListener;
import listener.UrlOpenListener;
import tasks.WebScriptRunnable;
import util.AdCancelListener;
import util.ConfigStore;
import util.DownloadHelper;
import util.MessageEvent;
import common.TouchListener;
import util.UiHandler;
import app.update.Utils;
import app.update.UpdateChecker;
import app.compat.PermissionRequester;
import app.content.PermissionChecker;
import app.update.ConfirmClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Other classes receive this instance through their constructors, among them ClickHandler,
 * ClickListener, ActivityDialogListener, BackgroundTask, UrlHashTask and WebScriptRunnable, each
 * paired with a numeric code; the public fields below are the state they can reach.
 */
public class BrowserActivity extends Activity {
    public static final String[] DEFAULT_VALUES = { StringDecoder.decode(""), StringDecoder.decode("") };
    /**
     * Compiled once and shared; parseContentDispositionName takes its first capture group as the
     * raw file name when the extended form is absent or could not be decoded.
     */
    public static final Pattern fileNamePattern = Pattern.compile(StringDecoder.decode(""),
            Pattern.CASE_INSENSITIVE);
    /**
     * Static, so the two-second double-press window in handleExitRequest spans activity instances
     * within the process; starting at 0 means the first press can only show the toast.
     */
    public static long lastBackPressTime = 0;
    public TextView titleView; // Specific element for title
    public Button leftButton; // Specific element for left button
    public Button centerButton; // Specific element for center button
    public Button rightButton; // Specific element for right button
    public View footerView; // Specific element for footer
    /**
     * Set to this at the start of onCreate; later code uses it interchangeably with this for
     * strings and the window.
     */
    public BrowserActivity activity;
    /**
     * Same handler as AppState.handler, which handleSpecialUrl posts UrlHashTask to when it is
     * called off the main thread.
     */
    public final Handler mainHandler = AppState.handler;
    public ViewGroup toolbar;
    public ViewGroup headerBar;
    // UI components
    public ImageView logoView;
    public TextView tipView;
    public ImageButton backNavButton;
    public EditText urlInput;
    public ImageButton forwardNavButton;
    public ImageButton refreshButton;
    public ImageButton goButton;
    public ImageButton homeButton;
    public FrameLayout loadingContainer;
    /**
     * Rewritten by loadHomePage, first to one chosen configured home URL, then to the full address
     * with the fixed suffix and the 10-character device hash appended.
     */
    public String baseUrl = "";
    public ProgressBar progressBar = null;
    // WebView components
    public FrameLayout fullscreenContainer;
    /**
     * Selects the engine everywhere: a CustomWebView routes calls to x5WebView, anything else to
     * systemWebView, and loadUrl does nothing while this is null.
     */
    public ViewGroup currentWebView;
    public WebView webView;
    public X5WebViewHolder x5WebView;
    public SystemWebViewContainer systemWebView;
    // File chooser related
    public ValueCallback x5FileChooserCallback;
    /**
     * Answered with a Uri array for camera and picker results when the system engine is active,
     * then set to null so each request is answered once.
     */
    public android.webkit.ValueCallback systemFileChooserCallback;
    /**
     * Single-Uri callback used with the X5 engine when x5FileChooserCallback is not set; it
     * receives cameraImageUri or the picked item's data Uri.
     */
    public ValueCallback fileChooserCallback;
    public PopupWindow menuPopup;
    /**
     * Delivered as the only result when an activity returns RESULT_OK for request code 11.
     */
    public Uri cameraImageUri;
    // File download related
    public DownloadTask downloadTask; // For active download task
    /**
     * Reset to false at the start of each checkStoragePermission call and updated for request code
     * 1 in onRequestPermissionsResult, so it reads false while a permission dialog is still
     * unanswered.
     */
    public boolean storagePermissionGranted = false;
    /**
     * Holds at most one permission dialog: checkStoragePermission dismisses and drops the previous
     * one before building a new one.
     */
    public f.h_2 permissionDialog;
    // Handler for UI updates
    public final UiHandler uiHandler = new UiHandler(this);
    /**
     * Set from the launching intent's data when that parses as a URL; loadHomePage then loads it
     * instead of the home address.
     */
    public URL initialUrl;

    /**
     * Order matters here. Window features and flags are set before setContentView. The activity
     * bails out before any registration when it was only brought to the front. The web-related
     * views are looked up only when AUTH is enabled.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Immersive setup: the window may extend past the screen decorations, the screen stays on,
        // and the system bars are hidden with sticky immersive flags that onWindowFocusChanged
        // applies again.
        if (BuildConfig.FULLSCREEN) {
            // 全面屏適配
            int currentApiVersion = Build.VERSION.SDK_INT;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams param = getWindow().getAttributes();
            // On API 28 and above the attributes pass through A.i_2.o before being written back
            // with setAttributes.
            if (currentApiVersion >= 28) {
                // 允许使用短边显示
                A.i_2.o(param);
            }
            getWindow().setAttributes(param);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            // requestWindowFeature has to be called before setContentView or Android throws, so it
            // must stay ahead of the layout inflation below.
            if (currentApiVersion > 26) { // Android O
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // 状态栏颜色
        if (!emptyString().equals(BuildConfig.O_STATUSBAR_COLOR)) {
            // The configured value must be a colour string that Color.parseColor accepts, such as
            // #RRGGBB; the call is skipped entirely when the setting is empty.
            Utils.applyStatusBarColor(this, Color.parseColor(BuildConfig.O_STATUSBAR_COLOR));
        }
        if (!emptyString().equals(BuildConfig.O_ORIENTATION)) {
            setRequestedOrientation(emptyString().equals(BuildConfig.O_ORIENTATION) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 设置横竖屏
        }
        final Intent intent = getIntent();
        // When the launch only brought an existing task to the front, this new instance finishes
        // at once and leaves the running one in place; nothing below runs, including EventBus
        // registration.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        Hashtable config = ConfigStore.values;
        String authKey = StringDecoder.decode("");
        String authValue;
        // Reads a value from ConfigStore; an absent key is treated the same as an empty value.
        if (config.containsKey(authKey)) {
            authValue = (String) config.get(authKey);
        } else {
            authValue = "";
        }
        // gotoAuthorize is true when no stored value exists, or whenever AUTH is off; it decides
        // whether startup permissions are requested and is later passed to both ClickListener
        // instances.
        boolean gotoAuthorize = authValue.equals("");
        if (!BuildConfig.AUTH) {
            gotoAuthorize = true;
        }
        if (gotoAuthorize) {
            this.requestStartupPermissions();
        }
        setContentView(R.layout.activity_browser);
        // Initialize menuPopup
        View popupView = getLayoutInflater().inflate(R.layout.item_menu, null);
        // The popup has two items: copy URL wired to ClickHandler code 5 and open-in-browser to
        // code 11; taps outside it dismiss it.
        menuPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setOutsideTouchable(true);
        popupView.findViewById(R.id.copy_url).setOnClickListener(new ClickHandler(this, 5));
        popupView.findViewById(R.id.open_in_browser).setOnClickListener(new ClickHandler(this, 11));
        // EventBus throws if the same subscriber registers twice, so registration is guarded;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Initialize main UI components
        Intent intent1 = getIntent();
        // A missing data Uri raises NullPointerException and a malformed one
        // MalformedURLException; both are caught and leave initialUrl null, so loadHomePage falls
        // back to the home address.
        if (intent1 != null) {
            try {
                String url = intent1.getData().toString();
                initialUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }
        try {
            // Build.VERSION.SDK is the API level as a string; a parsing failure is ignored and
            // only costs the hardware acceleration flag.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11)
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
        }
        toolbar = findViewById(R.id.main_content_area_bottom);
        headerBar = findViewById(R.id.main_content_area);
        // With Y_SCREEN_ROTATION false the window is marked secure, which blocks screenshots and
        // screen recording and blanks the recent-apps preview.
        if (!BuildConfig.Y_SCREEN_ROTATION) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Header bar controls
        backNavButton = findViewById(R.id.back_button);
        forwardNavButton = findViewById(R.id.forward_button);
        refreshButton = findViewById(R.id.refresh_button);
        homeButton = findViewById(R.id.home_button);
        urlInput = findViewById(R.id.url_input);
        goButton = findViewById(R.id.go_button);
        logoView = findViewById(R.id.logo_image);
        // Set visibility for title bar and bottom bar
        findViewById(R.id.title_bar).setVisibility(BuildConfig.T_TITLE_BAR ? View.VISIBLE : View.GONE);
        findViewById(R.id.bottom_bar).setVisibility(BuildConfig.BOTTOM_TOOL_BAR ? View.VISIBLE : View.GONE);
        // Each navigation control gets this activity and its own ClickHandler code: 4 back, 6
        // forward, 7 go, 8 home, 9 refresh, 10 logo. The URL field also gets key, focus and text
        // listeners.
        backNavButton.setOnClickListener(new ClickHandler(this, 4));
        forwardNavButton.setOnClickListener(new ClickHandler(this, 6));
        urlInput.setOnKeyListener(new EnterKeyListener(this));
        goButton.setOnClickListener(new ClickHandler(this, 7));
        urlInput.setOnFocusChangeListener(new UrlFocusListener(this));
        urlInput.addTextChangedListener(new SearchTextWatcher(this));
        homeButton.setOnClickListener(new ClickHandler(this, 8));
        refreshButton.setOnClickListener(new ClickHandler(this, 9));
        logoView.setOnClickListener(new ClickHandler(this, 10));
        // The delay puts message 1 behind the current work on the main looper, so UiHandler
        // processes it after onCreate has returned.
        uiHandler.sendEmptyMessageDelayed(1, 10);
        // The ad dialog shows the content URL as its message and is built non-cancelable. The
        // negative button gets AdCancelListener with the cancel flag, and the positive one gets
        // UrlOpenListener with the click URL and code 2.
        if (BuildConfig.E_AD_ENABLED) {
            String mAdUrl = BuildConfig.E_AD_CONTENT_URL;
            String mAdClick = BuildConfig.E_AD_CLICK_URL;
            boolean mAdCancel = BuildConfig.E_AD_IS_CAN_CEL;
            Dialog mDialog = new AlertDialog.Builder(this).setTitle(activity.getString(R.string.m_builders_title))
                    .setMessage(mAdUrl).setCancelable(false)
                    .setNegativeButton(activity.getString(R.string.m_builders_negative_button),
                            new AdCancelListener(mAdCancel))
                    .setPositiveButton(activity.getString(R.string.m_builders_positive_button),
                            new UrlOpenListener(mAdClick, 2, this))
                    .create();
            if (!mAdCancel) {
                mDialog.setCancelable(false);
            }
            mDialog.show();
        }
        // 自动更新
        if (BuildConfig.W_UPDATE) {
            String updateUrl = BuildConfig.U_UPDATE_URL;
            boolean force = BuildConfig.U_UPDATE_FORCE;
            // On API levels above 21 one permission is checked and, if it is missing, requested
            // together with a second one. UpdateChecker then starts on its own thread straight
            // away, without waiting for the permission answer.
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                String s = StringDecoder.decode("");
                if (PermissionChecker.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED) {
                    PermissionRequester.requestPermissions(this, new String[] { StringDecoder.decode(""), s });
                }
            }
            UpdateChecker run = new UpdateChecker(force, this, updateUrl);
            new Thread(run).start();
        }
        // 檢查合法性
        if (BuildConfig.V2_VALID_USE) {
            // A stored expiry date is compared with now before any remote check. An expired
            // install gets a non-cancelable dialog whose button uses ConfirmClickListener, and the
            // remote check is skipped.
            String msg = BuildConfig.CH_V2_VALID_MSG;
            String vaildUrl = BuildConfig.CH_V2_VALID_URL;
            String dateKey = StringDecoder.decode("");
            int cv = AppInfo.versionCode;
            SharedPreferences chpac = getPreferences(MODE_PRIVATE);
            String key = StringDecoder.decode("");
            boolean expired = false;
            if (!chpac.getString(key, "").equals("")) {
                String ver = getPreferences(MODE_PRIVATE).getString(dateKey, "");
                // Date(String) parses the stored text and throws IllegalArgumentException when
                // that text is not in a form the constructor accepts.
                Date d1 = new Date(ver);
                Date localTime = new Date();
                // compareTo returns zero or less when the stored expiry is at or before the
                // current time; an expiry one day ago gives a negative result and takes the
                // expired path.
                if (d1.compareTo(localTime) <= 0) {
                    // 已过期，提示后不再继续校验
                    AlertDialog dialog = new AlertDialog.Builder(this).create();
                    dialog.setMessage(StringDecoder.decode(""));
                    dialog.setTitle(StringDecoder.decode(""));
                    dialog.setCancelable(false);
                    ConfirmClickListener listener = new ConfirmClickListener(this, msg, vaildUrl);
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoder.decode(""), listener);
                    dialog.show();
                    expired = true;
                } else {
                    // Not yet expired: a long toast reports the expiry date, formatted with
                    // SimpleDateFormat, between two fixed strings.
                    String prefix = StringDecoder.decode("");
                    DateFormat format = new SimpleDateFormat(StringDecoder.decode(""));
                    String expiry = getPreferences(MODE_PRIVATE).getString(dateKey, "");
                    Toast.makeText(this,
                            prefix + format.format(new Date(expiry)) + StringDecoder.decode(""),
                            Toast.LENGTH_LONG).show();
                }
            }
            // When the first stored value is empty, Utils.checkValidity runs only if the stored
            // device id differs from Utils.getDeviceId; when that value is non-empty, the check
            // always runs.
            if (!expired) {
                SharedPreferences pac = getPreferences(MODE_PRIVATE);
                String values = pac.getString(StringDecoder.decode(""), "");
                if (values.equals("")) {
                    String stored = getPreferences(MODE_PRIVATE).getString(StringDecoder.decode(""), "");
                    String androidId = Utils.getDeviceId(this);
                    if (!stored.equals(androidId)) {
                        Utils.checkValidity(this, msg, vaildUrl);
                    }
                } else {
                    Utils.checkValidity(this, msg, vaildUrl);
                }
            }
        }
        // The bottom area is shown only for AUTH builds.
        toolbar.setVisibility(BuildConfig.AUTH ? View.VISIBLE : View.GONE);

        EditText titles = new EditText(this);
        titles.setOnTouchListener(new TouchListener(2));
        titleView = findViewById(R.id.title_text);
        leftButton = findViewById(R.id.left_button);
        centerButton = findViewById(R.id.center_button);
        rightButton = findViewById(R.id.right_button);
        footerView = findViewById(R.id.footer_placeholder);
        if (!BuildConfig.Y_SCREEN_ROTATION) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Non-AUTH builds stop here, so the web container, loading views, click listeners and
        // BackgroundTask are never set up for them.
        if (!BuildConfig.AUTH)
            return;
        RelativeLayout main = findViewById(R.id.main);
        ImageView ke = findViewById(R.id.image_logo);
        webView = findViewById(R.id.web);
        loadingContainer = findViewById(R.id.loading_container);
        TextView qq = findViewById(R.id.qq);
        TextView wx = findViewById(R.id.wx);
        fullscreenContainer = findViewById(R.id.fullscreen_container);
        tipView = findViewById(R.id.init_tip);
        // With a stored authorization value and AUTH_CHECK on, the loading container is shown and
        // the tip hidden, and no BackgroundTask is started later in this method.
        if (!gotoAuthorize && BuildConfig.AUTH_CHECK)
        {
            if(tipView != null)
            tipView.setVisibility(View.GONE);
            if(loadingContainer != null)
            loadingContainer.setVisibility(View.VISIBLE);
        } else {
            if(loadingContainer != null)
            loadingContainer.setVisibility(View.GONE);
            
            // If the second ConfigStore value is present, a fresh BrowserActivity is started and
            // this one finishes; finish does not return, so the listeners below are still attached
            // to this instance.
            if(BuildConfig.AUTH_CHECK) {
                Hashtable preferences = ConfigStore.values;
                String key = StringDecoder.decode("");
                String values;
                if (preferences.containsKey(key)) {
                    values = (String) preferences.get(key);
                } else {
                    values = "";
                }
                if (!values.equals("")) {
                    Intent in;
                    in = new Intent(this, BrowserActivity.class);
                    startActivity(in);
                    finish();
                }
            }
          }
        
        
        // Contact and menu controls: qq uses ClickHandler code 12, wx 13, menu 14, reload 0 and
        // exit 1. The logo image and the tip use ClickListener with gotoAuthorize and index 0 or
        // 1.
        qq.setOnClickListener(new ClickHandler(this, 12));
        wx.setOnClickListener(new ClickHandler(this, 13));
        ke.setOnClickListener(new ClickListener(this, gotoAuthorize, 0));
        tipView.setOnClickListener(new ClickListener(this, gotoAuthorize, 1));
        findViewById(R.id.menu).setOnClickListener(new ClickHandler(this, 14));
        findViewById(R.id.reload).setOnClickListener(new ClickHandler(this, 0));
        findViewById(R.id.exit).setOnClickListener(new ClickHandler(this, 1));
        // The tip starts hidden and becomes visible only when ERROR_MSG is set, and only on the
        // path that also starts BackgroundTask code 0.
        tipView.setVisibility(View.GONE);
        if (!BuildConfig.AUTH_CHECK || gotoAuthorize) {
            tipView.setVisibility(BuildConfig.ERROR_MSG ? View.VISIBLE : View.GONE);
            Thread l = new BackgroundTask(this, 0);
            l.start();
        }
    }

    /**
     * The maximum is 100, so a progress value is a percentage; if the custom drawable fails to
     * load, the default look stays and no error is raised.
     */
    public final void initProgressBar() {
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setMax(100);
        try {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_drawable));
        } catch (Exception e) {
        }
    }

    /**
     * UMConfigure.init receives device type 1 and a null push secret, and runs only when a key is
     * configured.
     */
    public final void requestStartupPermissions() {
        String umengKey = BuildConfig.UMENG_KEY;
        if (!umengKey.equals("")) {
            UMConfigure.init(this, 1, null);
        }
        // PERMISSIONS_CONFIG must split into exactly four entries, read in order as switches; any
        // other count requests nothing.
        if (BuildConfig.REQUEST_PERMISSIONS && Build.VERSION.SDK_INT > 21) {
            // 四个开关依次决定需要申请的权限
            String[] switches = BuildConfig.PERMISSIONS_CONFIG.split("");
            List<String> permissions = new ArrayList<>();
            boolean needRequest = false;
            if (switches.length == 4) {
                // Boolean.parseBoolean yields true only for true in any letter case; every other
                // entry, including blank ones, counts as false.
                boolean first = Boolean.parseBoolean(switches[0]);
                boolean second = Boolean.parseBoolean(switches[1]);
                boolean third = Boolean.parseBoolean(switches[2]);
                boolean fourth = Boolean.parseBoolean(switches[3]);
                // Switches one and four each add two permissions, switches two and three one each.
                // needRequest becomes true if any added permission is not granted, because
                // checkSelfPermission returns 0 only for PERMISSION_GRANTED.
                if (first) {
                    String permissionA = StringDecoder.decode("");
                    String permissionB = StringDecoder.decode("");
                    needRequest = PermissionChecker.checkSelfPermission(this, permissionA) != 0 || PermissionChecker.checkSelfPermission(this, permissionB) != 0;
                    permissions.add(permissionA);
                    permissions.add(permissionB);
                }
                if (second) {
                    String permission = StringDecoder.decode("");
                    needRequest = needRequest || PermissionChecker.checkSelfPermission(this, permission) != 0;
                    permissions.add(permission);
                }
                if (third) {
                    String permission = StringDecoder.decode("");
                    needRequest = needRequest || PermissionChecker.checkSelfPermission(this, permission) != 0;
                    permissions.add(permission);
                }
                if (fourth) {
                    String permissionA = StringDecoder.decode("");
                    String permissionB = StringDecoder.decode("");
                    needRequest = needRequest || PermissionChecker.checkSelfPermission(this, permissionB) != 0
                            || PermissionChecker.checkSelfPermission(this, permissionA) != 0;
                    permissions.add(permissionB);
                    permissions.add(permissionA);
                }
            }
            // When anything is missing, the whole collected list is requested, including entries
            // already granted; with all four switches true that is six permissions in one request.
            if (needRequest) {
                PermissionRequester.requestPermissions(this, permissions.toArray(new String[0]));
            }
        }
    }

    /**
     * Builds the home address. When the configured value holds several URLs, one is picked at
     * random. A fixed suffix is appended, then the first 10 hex characters of a device digest.
     */
    public final void loadHomePage() {
        baseUrl = BuildConfig.N_HOME_URL;
        if(baseUrl.contains("")){
            String[] urls = baseUrl.split("");
            // nextInt(length) gives an index from 0 to length minus 1, so with three URLs each is
            // picked with equal chance.
            baseUrl = urls[new Random().nextInt(urls.length)];
        }
        String url = baseUrl + (baseUrl.contains("") ? "" : "")
                + StringDecoder.decode("");
        String a_id = Settings.Secure.getString(getContentResolver(), StringDecoder.decode(""));
        // The digest input is a Settings.Secure value, the package name and Build.SERIAL,
        // concatenated in that order.
        String source = a_id + getPackageName() + Build.SERIAL;
        try {
            MessageDigest instance = MessageDigest.getInstance("");
            byte digestBytes[] = instance.digest(source.getBytes());
            StringBuilder hash = new StringBuilder();
            for (int i = 0; i < digestBytes.length; i++) {
                // Masking with 255 turns the signed byte into 0 to 255 before hex conversion: -1
                // becomes 255 and ff, and 10 becomes a, padded to 0a so every byte takes two
                // characters.
                int tempInt = digestBytes[i] & 255;
                String tempStr = Integer.toHexString(tempInt);
                if (tempStr.length() < 2) {
                    hash.append(0);
                }
                hash.append(tempStr);
            }
            // Ten characters cover the first five digest bytes. If the algorithm is unavailable,
            // the exception is logged and the raw concatenated text is appended instead.
            source = hash.toString().substring(0, 10);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        baseUrl = url + source;
        // An address from the launching intent takes priority over the computed home address, and
        // the bottom area is hidden once loading begins.
        headerBar.setVisibility(View.VISIBLE);
        if (initialUrl == null) {
            loadUrl(baseUrl);
        } else {
            loadUrl(initialUrl.toString());
        }
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Runs on the main thread, so loadUrl can touch views directly. Code 33221 loads the event's
     * data as a URL, and code 332341 starts BackgroundTask code 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(MessageEvent what) {
        int code = what.code;
        if (code == 33221) {
            String url = what.data;
            loadUrl(url);
        }
        if (what.code == 332341) {
            Thread l = new BackgroundTask(this, 1);
            l.start();
        }
    }

    /**
     * Any exception from the engine is swallowed, so a failed load leaves no trace. Focus moves to
     * the web view unless the URL starts with the checked prefix.
     */
    public final void loadUrl(String url) {
        try {
            if (currentWebView == null) {
                return;
            }
            if (currentWebView instanceof CustomWebView) {
                {
                    x5WebView.loadUrl(url);
                }
            } else {
                {
                    systemWebView.loadUrl(url);
                }
            }
            if (!url.startsWith("")) {
                currentWebView.requestFocus();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when the URL was consumed here and false when the caller should handle it
     * itself; with J_SAVE_PIC off it only shows a toast and returns false.
     */
    public final boolean handleSpecialUrl(Activity activity, String url) {
        if (!BuildConfig.J_SAVE_PIC) {
            Utils.showToastOnUiThread(activity, activity.getString(R.string.toast_save_not_allowed));
            return false;
        }
        // First prefix: a script built around the URL is posted to currentWebView through
        // WebScriptRunnable code 9, so it runs on the view's thread after this call returns.
        if (url.startsWith(StringDecoder.decode(""))) {
            Utils.showToastOnUiThread(this, activity.getString(R.string.toast_got_image));
            if (url.startsWith(StringDecoder.decode(""))) {
                String cover = StringDecoder.decode("") + url + StringDecoder.decode("") + url
                        + StringDecoder.decode("");
                String script = StringDecoder.decode("") + cover;
                currentWebView.post(new WebScriptRunnable(this, 9, script));
            }
            return true;
        }
        // Second prefix: the URL carries image data, which is Base64-decoded, written as a PNG
        // under a random 10-character name and announced with toasts. This branch returns true
        // even when saving fails.
        if (url.startsWith(StringDecoder.decode(""))) {
            Utils.showToastOnUiThread(this, activity.getString(R.string.toast_got_image));
            String imageName;
            String pictureName;

            Bitmap bitmap = null;
            boolean saved = false;
            String picPath = null;

            // 随机生成10位文件名
            Random random = new Random();
            // nextInt(9) yields 0 to 8, so only the first nine characters of the alphabet string
            // are ever used.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < 10; i++) {
                int j = random.nextInt(9);
                sb.append(StringDecoder.decode("").charAt(j));
            }
            imageName = sb.toString();
            if (!url.isEmpty()) {
                // When the marker is present, only the text after it is decoded, which drops any
                // header in front of the payload.
                String base64 = url.contains("") ? url.split("")[1] : url;
                byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            }

            // Undecodable data gives a null bitmap; a toast reports it, and true is still returned
            // so the caller does nothing further.
            if (bitmap == null) {
                Utils.showToast(this, StringDecoder.decode(""));
                return true;
            }

            int currentApiVersion = Build.VERSION.SDK_INT;
            String successMessage = StringDecoder.decode("");
            String saveType = StringDecoder.decode("");
            String picSuffix = StringDecoder.decode("");
            // From API 29 the image goes through MediaStore, so no file path or storage permission
            // is needed; the row holds the display name, MIME type and a relative path under
            // Pictures.
            if (currentApiVersion >= Build.VERSION_CODES.Q) { // Android 10+
                // 创建ContentValues对象，准备插入新的图片
                ContentValues values = new ContentValues();
                pictureName = imageName + picSuffix;
                values.put(StringDecoder.decode(""), pictureName);
                values.put(StringDecoder.decode(""), saveType);

                values.put(StringDecoder.decode(""), Environment.DIRECTORY_PICTURES + StringDecoder.decode(""));

                // 获取应用的ContentResolver
                ContentResolver resolver = getContentResolver();

                // 插入图片数据并获取Uri
                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // A null Uri or stream leaves saved false, so no success toast appears. PNG is
                // lossless, so the quality value 100 has no effect.
                if (imageUri != null) {
                    // 将Bitmap数据写入到Uri对应的OutputStream中
                    try {
                        OutputStream outputStream = resolver.openOutputStream(imageUri);
                        if (outputStream != null) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            outputStream.close();
                            saved = true;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (saved) {
                    Utils.showToast(this, successMessage);
                }
            } else {
                // Below API 29 the file goes into a subfolder of the public Pictures directory,
                // which is created if missing; success depends on compress returning true.
                File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                String saveFile = StringDecoder.decode("");
                File file = new File(appDir, saveFile);
                boolean success;
                if (!file.exists()) {
                    file.mkdirs();
                }
                pictureName = imageName + picSuffix;
                // 将Bitmap保存到磁盘
                File imageFile = new File(file, pictureName);
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(imageFile);
                    success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    if (success) {
                        picPath = imageFile.getAbsolutePath();
                        saved = true;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // 通知系统扫描这个新文件并添加到媒体库
                if (saved) {
                    // MediaScannerConnection indexes the new file so it appears in gallery apps,
                    // and MediaScanListener receives the completion callback.
                    MediaScannerConnection.scanFile(this,
                            new String[] { picPath }, new String[] { saveType },
                            new MediaScanListener());
                    Utils.showToast(this, successMessage);
                }
            }
            return true;
        }
        // All other URLs are probed with a GET, and the response headers decide the outcome. This
        // is network I/O on the calling thread, and any failure returns false.
        HttpURLConnection connection;
        try {
            final URL url_base = new URL(url);
            connection = (HttpURLConnection) url_base.openConnection();
            if (url.startsWith(StringDecoder.decode(""))) {
                HttpsURLConnection https = (HttpsURLConnection) url_base.openConnection();
                connection = https;
            }
            connection.setRequestMethod("GET");
            Map<String, List<String>> headers = connection.getHeaderFields();
            List<String> contentTypes = headers.get(StringDecoder.decode(""));
            // A response with no content type is left to the caller by returning false, and so is
            // one whose type contains the checked marker.
            if (contentTypes == null) {
                connection.disconnect();
                return false;
            }
            String contentType = contentTypes.toString();
            if (contentType.contains(StringDecoder.decode(""))) {
                connection.disconnect();
                return false;
            }
            // A disposition header, when present, is stored through DownloadHelper together with
            // the URL before the download task runs.
            List<String> contentDispositions = headers.get(StringDecoder.decode(""));
            if (contentDispositions != null) {
                DownloadHelper.saveContentDisposition(url, contentDispositions.toString());
            }
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // 在主线程中启动下载
        UrlHashTask task = new UrlHashTask(this, activity, url);
        // UrlHashTask must run on the main thread: it runs inline when the current thread id
        // equals AppState.mainThreadId and is otherwise posted to AppState.handler.
        if (AppState.mainThreadId == android.os.Process.myTid()) {
            task.run();
        } else {
            AppState.handler.post(task);
        }
        return true;
    }

    /**
     * Acts only when the X5 extension object is available; two boolean flags and the integer 2 are
     * passed through invokeMiscMethod.
     */
    public final void setX5Options() {
        if (x5WebView != null && x5WebView.getX5WebViewExtension() != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(StringDecoder.decode(""), true);
            bundle.putBoolean(StringDecoder.decode(""), false);
            bundle.putInt(StringDecoder.decode(""), 2);
            x5WebView.getX5WebViewExtension()
                    .invokeMiscMethod(StringDecoder.decode(""), bundle);
        }
    }

    /**
     * Returns true only when access is already available. When a dialog is shown it returns false,
     * and the outcome arrives later through the dialog listeners or onRequestPermissionsResult.
     */
    public final boolean checkStoragePermission() {
        storagePermissionGranted = false;

        int currentApiVersion = Build.VERSION.SDK_INT;
        // API 30 and above need all-files access, checked with isExternalStorageManager. The
        // dialog offers cancel with MessageClickListener code 6 and agree with
        // ActivityDialogListener code 0.
        if (currentApiVersion >= Build.VERSION_CODES.R) { // 安卓11
            if (Environment.isExternalStorageManager()) {
                storagePermissionGranted = true;
            } else {
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                    permissionDialog = null;
                }
                Z.d_2 builder = new Z.d_2(this);
                f.e_2 params = (f.e_2) builder.b;
                params.d = params.a.getText(R.string.m_builders_title);
                params.f = params.a.getText(R.string.request_permission);

                MessageClickListener cancelListener = new MessageClickListener(6);
                params.i = params.a.getText(R.string.m_builders_negative_button);
                params.j = cancelListener;

                ActivityDialogListener agreeListener = new ActivityDialogListener(0, this);
                params.g = params.a.getText(R.string.m_builders_positive_button);
                params.h = agreeListener;

                permissionDialog = builder.a();
                permissionDialog.show();
            }
        } else if (currentApiVersion > Build.VERSION_CODES.M) { // 安卓7-10
            String s = StringDecoder.decode("");
            if (PermissionChecker.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED) {
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                    permissionDialog = null;
                }
                Z.d_2 builder = new Z.d_2(this);
                f.e_2 params = (f.e_2) builder.b;
                params.d = params.a.getText(R.string.m_builders_title);
                params.f = params.a.getText(R.string.request_permission);

                ActivityDialogListener agreeListener = new ActivityDialogListener(1, this);
                params.g = params.a.getText(R.string.m_builders_positive_button);
                params.h = agreeListener;

                permissionDialog = builder.a();
                permissionDialog.show();
            } else {
                storagePermissionGranted = true;
            }

        } else {
            storagePermissionGranted = true;
        }
        return storagePermissionGranted;
    }

    /**
     * Derives a file name from the last path segment of the URL, decoded as UTF-8. When no usable
     * segment exists or parsing fails, it returns a name built from the URL's hash code.
     */
    public static String extractFileName(String url) {
        try {
            URL netUrl = new URL(url);
            String path = netUrl.getPath();

            if (path.endsWith("")) {
                path = path.substring(0, path.length() - 1);
            }

            int lastSlashIndex = path.lastIndexOf('/');
            // The segment is used only if a slash exists and is not the final character. For
            // /files/report%20v2.pdf the slash sits at index 6, giving report%20v2.pdf, which
            // decodes to report v2.pdf.
            if (lastSlashIndex >= 0 && lastSlashIndex < path.length() - 1) {

                String fileName = path.substring(lastSlashIndex + 1);
                String charset = StandardCharsets.UTF_8.name();
                fileName = URLDecoder.decode(fileName, charset);
                if (fileName.contains("")) {
                    String parameter = "";
                    fileName = fileName.substring(0, fileName.indexOf(parameter));
                }

                return fileName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback name: a fixed prefix, the absolute hash code and a suffix. A hash of -12345
        // contributes 12345, though Math.abs leaves Integer.MIN_VALUE negative.
        String fileName = StringDecoder.decode("");
        return fileName + Math.abs(url.hashCode())
                + StringDecoder.decode("");
    }

    /**
     * Asks the server for the name and recurses on the redirect target for 301, 302 and 303
     * responses. Other responses use the disposition header first and the URL path second, and any
     * exception falls back to the original URL's path.
     */
    public static String resolveFileNameFromRedirect(String urlString) {
        String fileName = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(StringDecoder.decode(""));
            // Five-second connect and read timeouts bound each hop, and the calling thread blocks
            // for the whole redirect chain.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
                    || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                // 跟随重定向
                String newUrl = connection.getHeaderField(StringDecoder.decode(""));
                fileName = resolveFileNameFromRedirect(newUrl);
            } else {

                String contentDisposition = connection.getHeaderField(StringDecoder.decode(""));
                if (contentDisposition != null && !contentDisposition.isEmpty()) {
                    fileName = parseContentDispositionName(contentDisposition);
                    if (fileName == null || fileName.isEmpty()) {
                        fileName = extractFileName(urlString);
                    }
                } else {
                    fileName = extractFileName(urlString);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            fileName = extractFileName(urlString);
        } finally {
            // The connection is closed on every path, including after a recursive call or an
            // exception.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return fileName;
    }

    /**
     * Returns the file name from a disposition value, or null when nothing matches or parsing
     * fails; resolveFileNameFromRedirect treats null or empty as a reason to fall back to the URL.
     */
    public static String parseContentDispositionName(String contentDisposition) {
        try {
            // The extended form is tried first: group 1 is the charset and group 2 the
            // percent-encoded name, decoded with that charset.
            if (contentDisposition.contains(StringDecoder.decode(""))) {
                Pattern encodedPattern = Pattern.compile(StringDecoder.decode(""),
                        Pattern.CASE_INSENSITIVE);
                Matcher encodedMatcher = encodedPattern.matcher(contentDisposition);
                if (encodedMatcher.find()) {
                    String charset = encodedMatcher.group(1);
                    String encodedName = encodedMatcher.group(2);
                    try {
                        // Use URLDecoder with charset specified in the header
                        String decodedName = URLDecoder.decode(encodedName, charset);
                        return decodedName;
                    } catch (UnsupportedEncodingException e) {
                        // An unknown charset is retried as UTF-8 on API 33 and above, where the
                        // Charset overload of URLDecoder.decode exists; older versions fall
                        // through to the plain pattern.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            String decodedName = URLDecoder.decode(encodedName, StandardCharsets.UTF_8);
                            return decodedName;
                        }
                    }
                }
            }

            Matcher matcher = fileNamePattern.matcher(contentDisposition);
            if (matcher.find()) {
                String fileName = matcher.group(1);

                // A value that starts and ends with the same one of the two checked delimiters
                // loses its first and last character.
                if ((fileName.startsWith("") && fileName.endsWith(""))
                        || (fileName.startsWith("") && fileName.endsWith(""))) {
                    fileName = fileName.substring(1, fileName.length() - 1);
                }

                String charset = StandardCharsets.UTF_8.name();
                // URLDecoder turns plus signs into spaces and percent escapes into characters, so
                // my+file%281%29.txt becomes my file(1).txt. A broken escape throws and ends in
                // the null return.
                fileName = URLDecoder.decode(fileName, charset);
                return fileName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Build settings are compared against this to tell whether they were left empty.
     */
    public static String emptyString() {
        return "";
    }

    /**
     * Opens an intent URI taken from a page. The parsed intent is forced to be browsable and
     * implicit, and its grant-URI-permission flags are stripped, so it cannot name a specific
     * component or carry URI grants from this app.
     */
    public static void openIntentUri(BrowserActivity activity, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // 网页中的 intent 链接只按可浏览的隐式 Intent 打开
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(intent.getFlags()
                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            PackageManager pm = activity.getPackageManager();
            ResolveInfo info = pm.resolveActivity(intent, 0);
            // When no activity resolves, a plain intent with a fixed action and the whole URL as
            // data is used instead; the action depends on whether the URL contains the checked
            // marker.
            if (info == null) {
                // 没有可处理的应用时，改用普通的Intent
                if (url.contains(StringDecoder.decode(""))) {
                    String action = StringDecoder.decode("");
                    Intent localIntent = new Intent(action);
                    Uri uri = Uri.parse(url);
                    localIntent.setData(uri);
                    intent = localIntent;
                } else {
                    String action = StringDecoder.decode("");
                    Uri uri = Uri.parse(url);
                    Intent localIntent = new Intent(action, uri);
                    intent = localIntent;
                }

            }

            activity.startActivity(intent);

        } catch (Exception e) {
            // Parse and launch failures are only logged; no message reaches the user.
            String msg = e.getMessage();
            Log.e("", msg);
        }
    }

    /**
     * True when the URL starts with any of four fixed prefixes, tested in order.
     */
    public static boolean isSupportedUrl(BrowserActivity activity, String url) {
        if (!url.startsWith(StringDecoder.decode(""))) {
            if (!url.startsWith(StringDecoder.decode(""))) {
                if (!url.startsWith(StringDecoder.decode(""))) {
                    if (!url.startsWith(StringDecoder.decode(""))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }


    public static void logEvent(String key, String value) {
    }

    /**
     * Prefers a specific installed app: the first activity whose application label contains any of
     * three fixed words is launched explicitly, and the method returns.
     */
    public static void openWithBrowserApp(Activity context, String uri) {
        PackageManager pm = context.getPackageManager();
        Intent webIntent = new Intent(StringDecoder.decode(""), null);
        webIntent.addCategory(StringDecoder.decode(""));
        List<ResolveInfo> browserList = pm.queryIntentActivities(webIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        String action = StringDecoder.decode("");
        if (browserList != null && browserList.size() > 0) {
            for (ResolveInfo resolveInfo : browserList) {
                CharSequence label = pm.getApplicationLabel(resolveInfo.activityInfo.applicationInfo);
                String name = label.toString().toLowerCase(Locale.ROOT);
                boolean matches = name.contains(StringDecoder.decode(""))
                        || name.contains(StringDecoder.decode(""))
                        || name.contains(StringDecoder.decode(""));
                if (matches) {
                    Intent modernIntent = new Intent();

                    modernIntent.setAction(action);
                    Uri targetUri = Uri.parse(uri);
                    modernIntent.setData(targetUri);
                    ActivityInfo info = resolveInfo.activityInfo;
                    String pkg = info.packageName;
                    String className = info.name;
                    modernIntent.setClassName(pkg, className);

                    context.startActivity(modernIntent);
                    return;
                }
            }
        }
        // Otherwise a chooser is offered, but only when some activity resolves the implicit
        // intent; with none, the method returns without feedback.
        Intent explicitIntent = new Intent();
        explicitIntent.setAction(action);
        Uri targetUri = Uri.parse(uri);
        explicitIntent.setData(targetUri);

        // Check if any app can handle the intent
        if (explicitIntent.resolveActivity(context.getPackageManager()) != null) {
            Intent chooser = Intent.createChooser(explicitIntent,
                    context.getString(R.string.open_with_browser_msg));
            context.startActivity(chooser);
        }
    }

    /**
     * The text field always shows the given URL. Only the first matching marker, in the fixed
     * order below, selects a fixed address to load, and a URL matching none loads nothing.
     */
    public final void setUrlAndLoad(String url) {
        urlInput.setText(url);
        if (url.contains(StringDecoder.decode(""))) {
            loadUrl(StringDecoder.decode(""));
        } else if (url.contains(StringDecoder.decode(""))) {
            loadUrl(StringDecoder.decode(""));
        } else if (url.contains(StringDecoder.decode(""))) {
            loadUrl(StringDecoder.decode(""));
        } else if (url.contains(StringDecoder.decode(""))) {
            loadUrl(StringDecoder.decode(""));
        }
    }

    /**
     * ImageView.setAlpha takes 0 to 255: 255 is fully opaque and 120 is about 47 percent, which
     * marks a direction with no history.
     */
    public final void updateNavButtonAlpha() {
        if (currentWebView instanceof CustomWebView) {
            if (x5WebView.canGoBack()) {
                backNavButton.setAlpha(255);
            } else {
                backNavButton.setAlpha(120);
            }
            if (x5WebView.canGoForward()) {
                forwardNavButton.setAlpha(255);
            } else {
                forwardNavButton.setAlpha(120);
            }
        } else {
            if (systemWebView.canGoBack()) {
                backNavButton.setAlpha(255);
            } else {
                backNavButton.setAlpha(120);
            }
            if (systemWebView.canGoForward()) {
                forwardNavButton.setAlpha(255);
            } else {
                forwardNavButton.setAlpha(120);
            }
        }
    }

    /**
     * Request 11 returns a camera capture, answered with cameraImageUri; request 10000 returns
     * picker results. A cancellation clears every pending callback before the 10000 branch runs,
     * so that branch finds nothing to answer and returns early.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("", StringDecoder.decode("") + requestCode + StringDecoder.decode("") + resultCode
                + StringDecoder.decode("") + data);
        // On RESULT_OK for request 11 with the X5 engine, the array callback takes precedence over
        // the single-Uri one; each is set to null after delivery.
        if (resultCode == Activity.RESULT_OK) {
            if (currentWebView instanceof CustomWebView) {
                {
                    if (requestCode == 11 && x5FileChooserCallback != null) {
                        Uri[] results = new Uri[] { cameraImageUri };
                        x5FileChooserCallback.onReceiveValue(results);
                        x5FileChooserCallback = null;
                    } else if (requestCode == 11 && fileChooserCallback != null) {
                        fileChooserCallback.onReceiveValue(cameraImageUri);
                        fileChooserCallback = null;
                    }
                }
            } else {
                if (requestCode == 11 && systemFileChooserCallback != null) {
                    {
                        Uri[] results = new Uri[] { cameraImageUri };
                        systemFileChooserCallback.onReceiveValue(results);
                        systemFileChooserCallback = null;
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            cancelFileChooser();
        }
        // For 10000, a result that is neither OK nor cancelled still reaches
        // handleFileChooserResult, which answers with null; the single-Uri callback gets
        // data.getData() or null.
        if (requestCode == 10000) {
            if (currentWebView instanceof CustomWebView) {
                {
                    if (x5FileChooserCallback == null && fileChooserCallback == null) {
                        return;
                    }
                    Uri result = data == null || resultCode != Activity.RESULT_OK
                            ? null
                            : data.getData();
                    if (x5FileChooserCallback != null) {
                        handleFileChooserResult(requestCode, resultCode, data);
                    } else if (fileChooserCallback != null) {
                        fileChooserCallback.onReceiveValue(result);
                        fileChooserCallback = null;
                    }
                }
            } else {

                if (systemFileChooserCallback == null) {
                    return;
                }
                Uri result = data == null || resultCode != BrowserActivity.RESULT_OK ? null : data.getData();
                if (systemFileChooserCallback != null) {
                    {
                        handleFileChooserResult(requestCode, resultCode, data);
                    }
                }
            }
        }

    }

    // 处理文件选择结果
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        // Multiple selections arrive as ClipData and produce one Uri per item, so picking three
        // photos gives an array of three; otherwise the data string becomes a one-element array.
        if (currentWebView instanceof CustomWebView) {
            if (requestCode != 10000 || x5FileChooserCallback == null) {
                return;
            }

            // Results stay null for a non-OK result or missing data, and the callback is still
            // answered so the page receives an empty selection.
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            results[i] = clipData.getItemAt(i).getUri();
                        }
                    }
                    if (clipData == null && dataString != null) {
                        results = new Uri[] { Uri.parse(dataString) };
                    }
                }
            }
            x5FileChooserCallback.onReceiveValue(results);
            x5FileChooserCallback = null;
        } else {
            // The same rules apply to the system engine; a mismatched request code or an absent
            // callback leaves everything untouched.
            if (requestCode != 10000 || systemFileChooserCallback == null) {
                return;
            }
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            results[i] = clipData.getItemAt(i).getUri();
                        }
                    }
                    if (clipData == null && dataString != null) {
                        results = new Uri[] { Uri.parse(dataString) };
                    }
                }
            }
            systemFileChooserCallback.onReceiveValue(results);
            systemFileChooserCallback = null;
        }
    }

    /**
     * Web history comes first and exit handling second. A null currentWebView fails the instanceof
     * test and reaches the second branch, where the null check sends it straight to
     * handleExitRequest.
     */
    @Override
    public final void onBackPressed() {
        if (currentWebView instanceof CustomWebView) {
            if (currentWebView != null && x5WebView.canGoBack()) {
                x5WebView.goBack();
            } else {
                handleExitRequest();
            }
        } else {
            if (currentWebView != null && systemWebView.canGoBack()) {
                systemWebView.goBack();
            } else {
                handleExitRequest();
            }
        }
    }

    // 处理退出请求
    public final void handleExitRequest() {
        // With EXIT_CONFIRM a ConfirmDialog asks first; its positive button uses
        // ActivityDialogListener code 3 and its negative one MessageClickListener code 7.
        if (BuildConfig.EXIT_CONFIRM) {
            ConfirmDialog builder = new ConfirmDialog(this);
            builder.title = activity.getString(R.string.m_builders_title);
            builder.message = getString(R.string.exit_message);

            String exitText = activity.getString(R.string.m_builders_positive_button);
            ActivityDialogListener exitListener = new ActivityDialogListener(3, this);
            builder.positiveText = exitText;
            builder.positiveListener = exitListener;
            String cancelText = getString(R.string.cancel);
            MessageClickListener cancelListener = new MessageClickListener(7);
            builder.negativeText = cancelText;
            builder.negativeListener = cancelListener;

            builder.show();
        } else {
            // Otherwise two presses within 2000 ms exit. A press at 10000 ms after none shows the
            // toast; a second at 11500 ms is 1500 ms later, so it finishes the activity and
            // System.exit ends the process.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.exit_msg), Toast.LENGTH_SHORT)
                        .show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
        }
    }

    // 取消当前文件选择器
    public final void cancelFileChooser() {
        // Each pending callback gets null, which the web view takes as a cancelled selection, and
        // is then cleared so it is not answered twice.
        if (currentWebView instanceof CustomWebView) {
            if (x5FileChooserCallback != null) {
                x5FileChooserCallback.onReceiveValue(null);
                x5FileChooserCallback = null;
            }
            if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(null);
                fileChooserCallback = null;
            }
        } else {
            if (systemFileChooserCallback != null) {
                systemFileChooserCallback.onReceiveValue(null);
                systemFileChooserCallback = null;
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }


    // 清空剪贴板
    public final void clearClipboard() {
        // The current clip is set back and then replaced by empty text, so the primary clip ends
        // up empty; clipboard exceptions are ignored.
        logEvent("", "");
        ClipboardManager clipboard = (ClipboardManager) getSystemService(StringDecoder.decode(""));
        if (clipboard != null) {
            try {
                ClipData currentClip = clipboard.getPrimaryClip();
                clipboard.setPrimaryClip(currentClip);
                clipboard.setText(""); // 清空所有剪贴板数据
            } catch (Exception e) {
            }
        }

    }


/**
     * 根据全屏状态更新UI元素的可见性
     *
     * @param fullscreen true 表示全屏模式，false 表示非全屏模式
     */
    public final void setFullscreenMode(boolean fullscreen) {
        // 切换title按钮显示
        if (BuildConfig.T_TITLE_BAR) {
            // Bars disabled at build time are never shown here, whichever mode is requested.
            findViewById(R.id.title_bar).setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        }
        // 切换底部工具栏显示
        if (BuildConfig.BOTTOM_TOOL_BAR) {
            findViewById(R.id.bottom_bar)
                    .setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        }
        // 切换进度条显示
        findViewById(R.id.progress_bar).setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        // 设置标志
        Window window = activity.getWindow();
        // setFlags changes only the bits in the mask, so false passes 0 with the FULLSCREEN mask,
        // which clears that flag and leaves every other window flag as it was.
        final int flag = fullscreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0;
        window.setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        // Pending UiHandler work is dropped first, so nothing queued runs against views being torn
        // down; the web view is destroyed before super.onDestroy.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null); // 清理Handler
        }
        EventBus.getDefault().unregister(this);
        if (currentWebView != null) { // Clean up WebView
            if (currentWebView instanceof CustomWebView) {
                x5WebView.destroy();
            } else {
                systemWebView.destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while a video is fullscreen leaves video mode: the flag is reset, the orientation
        // restored and window fullscreen reapplied from FULLSCREEN.
        if (keyCode == KeyEvent.KEYCODE_BACK && AppState.videoFullscreen) {
            AppState.videoFullscreen = false;
            if (!emptyString().equals(BuildConfig.O_ORIENTATION)) {
                setRequestedOrientation(
                        emptyString().equals(BuildConfig.O_ORIENTATION)
                                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            setFullscreenMode(BuildConfig.FULLSCREEN);
            // With z_WEBVIEW_BACKPRESS the same press also goes back in web history when possible
            // and is consumed. Otherwise the default handling runs, which for Back ends in
            // onBackPressed when the key is released.
            if (BuildConfig.z_WEBVIEW_BACKPRESS) {
                if (currentWebView instanceof CustomWebView) {
                    if ((currentWebView != null)
                            && (x5WebView.canGoBack())) {
                        x5WebView.goBack();
                        if (Integer.parseInt(Build.VERSION.SDK) >= 16)
                            updateNavButtonAlpha();
                        return true;
                    }
                    return super.onKeyDown(keyCode, event);
                } else {
                    if ((currentWebView != null)
                            && (systemWebView.canGoBack())) {
                        systemWebView.goBack();
                        if (Integer.parseInt(Build.VERSION.SDK) >= 16)
                            updateNavButtonAlpha();
                        return true;
                    }

                }
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // A new intent for the running instance loads its data URL into the current page; before
        // the web view exists it is ignored.
        if (intent != null && currentWebView != null) {

            // 新的 Intent 到达，加载其中的地址
            if (intent.getData() != null) {
                String url = intent.getData().toString();
                loadUrl(url);
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 counts, and only its first result: grant results of GRANTED then
        // DENIED still set the flag to true.
        if (requestCode == 1) {
            storagePermissionGranted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are reapplied each time the window regains focus, since dialogs and
        // system interaction can bring the bars back.
        if (BuildConfig.FULLSCREEN && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * 显示操作选择对话框。
     */
    public final void showChoiceDialog() {
        // Permissions are requested before the list appears. The three choices are save image,
        // restart and save long-press image, in that order; ActivityDialogListener code 2 handles
        // a choice and DialogCancelListener handles dismissal.
        Utils.requestPermissions(this);

        final String[] choices;
        choices = new String[] { getString(R.string.save_image), getString(R.string.restart), getString(R.string.save_long_click_image) };
        Z.d_2 builder = new Z.d_2(this);
        ActivityDialogListener listener = new ActivityDialogListener(2, this);
        f.e_2 params = (f.e_2) builder.b;
        params.m = choices;
        params.o = listener;
        params.k = new DialogCancelListener(this);
        builder.a().show();
    }
}
