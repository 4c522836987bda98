package config;

/**
 * The app's settings. Public and not final, so that a start or a test can point the URLs at a server on this
 * machine. The defaults give a plain browser: no auth panel, no ad, no update check, no licence check.
 */
public final class BuildConfig {
    /** true: the TBS (X5) web view; false: the system web view. */
    public static boolean X5_KERNEL = true;
    public static boolean AUTH = false;
    public static boolean AUTH_CHECK = false;
    public static boolean ERROR_MSG = false;
    public static boolean T_TITLE_BAR = true;
    public static boolean BOTTOM_TOOL_BAR = false;
    public static boolean EXIT_CONFIRM = false;
    public static boolean FULLSCREEN = false;
    public static boolean J_SAVE_PIC = true;
    public static boolean REQUEST_PERMISSIONS = false;
    public static boolean Y_SCREEN_ROTATION = true;
    public static boolean z_WEBVIEW_BACKPRESS = true;
    public static boolean E_AD_ENABLED = false;
    public static boolean E_AD_IS_CAN_CEL = true;
    public static String E_AD_CONTENT_URL = "";
    public static String E_AD_CLICK_URL = "";
    public static boolean W_UPDATE = false;
    public static boolean U_UPDATE_FORCE = false;
    public static String U_UPDATE_URL = "http://localhost:8080/update.xml";
    public static boolean V2_VALID_USE = false;
    public static String CH_V2_VALID_MSG = "";
    public static String CH_V2_VALID_URL = "";
    public static String N_HOME_URL = "http://localhost:8080/";
    public static String O_ORIENTATION = "";
    public static String O_STATUSBAR_COLOR = "";
    public static String PERMISSIONS_CONFIG = "";
    public static String UMENG_KEY = "";
}
