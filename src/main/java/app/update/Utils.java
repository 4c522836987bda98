/*
 * Static helpers for the browser: byte-size formatting, a short device identifier hashed from a
 * secure setting plus the build serial, runtime permission checks and requests, status-bar
 * colouring that picks icon contrast from luminance, and activation and validity dialogs. State
 * shared across calls is one reused Toast and a PermissionCallback created lazily under lock.
 * showInputDialog calls getDeviceId to fill its read-only field.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

import app.browser.AppState;
import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.callback.PermissionCallback;
import app.color.ColorSpaceCache;
import app.compat.PermissionRequester;
import app.content.PermissionChecker;
import app.install.ApkInstallListener;
import app.install.ToastRunnable;

public abstract class Utils {
	public static int toastDuration = 100;
	public static int textZoom = 100;
	public static SharedPreferences prefs;
	/**
	 * Reused by showToast, so each new message replaces the text of the same toast instead of
	 * queueing another.
	 */
	public static Toast toast;
	public static final Object lock = new Object();
	public static PermissionCallback sharedCallback;

	/**
	 * Picks the unit by powers of 1024: below 1024 the value stays in bytes, below 1048576 it is
	 * divided by 1024, below 1073741824 by 1048576, and otherwise by 1073741824. For example, 1536
	 * becomes 1.5 before the pattern is applied. No unit suffix is appended, and zero returns
	 * early before any formatting.
	 */
	public static String formatFileSize(final long fileS) {
		DecimalFormat df;
		String fileSizeString = "";
		String wrongSize = "";
		final String pattern = StringDecoder.decode("");

		df = new DecimalFormat(pattern);
		if (fileS == 0)
		{
			return wrongSize + "";
		}
		if (fileS < 1024)
		{
			fileSizeString = df.format((double) fileS) + "";
		} else if (fileS < 1048576)
		{
			fileSizeString = df.format((double) fileS / 1024) + "";
		} else if (fileS < 1073741824)
		{
			fileSizeString = df.format((double) fileS / 1048576) + "";
		} else
		{
			fileSizeString = df.format((double) fileS / 1073741824) + "";
		}
		return fileSizeString;
	}

	public static PermissionCallback getSharedCallback() {
		// Holding the lock means only one PermissionCallback is ever created, even on a first call
		// racing across threads.
		synchronized (lock) {
			if (sharedCallback == null) {
				sharedCallback = new PermissionCallback(11, false);
			}
			return sharedCallback;
		}
	}

	/**
	 * Concatenates the secure-setting value with Build.SERIAL, digests the bytes, hex-encodes them
	 * and keeps six characters. If MessageDigest.getInstance throws NoSuchAlgorithmException, the
	 * unhashed concatenation is returned.
	 */
	public static String getDeviceId(Activity activity) {
		ContentResolver contentResolver = activity.getContentResolver();
		emptyStringHelper();
		ignoreArgs("", "");
		String deviceId = Settings.Secure.getString(
				contentResolver, StringDecoder.decode(""));
		deviceId += Build.SERIAL;
		try {
			emptyStringHelper();
			ignoreArgs("", "");
			MessageDigest md = MessageDigest.getInstance("");
			byte[] bytes = md.digest(deviceId.getBytes());
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				// The mask turns the signed byte into 0–255, so -1 becomes "ff". Values below 16
				// get a leading zero, so 10 becomes "0a", and each byte always yields two
				// characters.
				String s = Integer.toHexString(bytes[i] & 0xff);
				if (s.length() < 2) {
					sb.append(0);
				}
				sb.append(s);
			}
			// keep only the first six hex digits of the digest
			deviceId = sb.toString().substring(0, 6);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			emptyStringHelper();
			return deviceId;
		}
		emptyStringHelper();
		return deviceId;
	}

	public static void requestPermissions(Activity activity) {
		// API 21 and below return without checking.
		if (Build.VERSION.SDK_INT <= 21) {
			return;
		}

		String s_1 = StringDecoder.decode("");
		int permissionCheck1 = PermissionChecker.checkSelfPermission(activity, s_1);

		String s_2 = StringDecoder.decode("");

		String s_3 = StringDecoder.decode("");

		String s_4 = StringDecoder.decode("");
		// A result of 0 is PERMISSION_GRANTED. If any of the four permissions is missing, all four
		// are requested together.
		if (permissionCheck1 != 0
				|| PermissionChecker.checkSelfPermission(activity,
						s_4) != 0
				|| PermissionChecker.checkSelfPermission(activity,
						s_3) != 0
				|| PermissionChecker.checkSelfPermission(activity,
						s_2) != 0)
		{
			PermissionRequester.requestPermissions(activity, new String[] { s_3, s_2, s_1,
					s_4 });
		}
	}

	/**
	 * Returns false at the first denied permission and skips null or empty entries. The result is
	 * otherwise the last check's outcome, so a null context, an empty array, or only null or empty
	 * entries gives false.
	 */
	public static boolean hasPermissions(Context context, String[] permissions) {
		boolean permissionGranted = false;
		if (context != null) {
			for (String permission : permissions) {
				if (permission != null) {
					if (!permission.equals("")) {
						permissionGranted = (context
								.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
						String message = permission + "" + permissionGranted;
						Log.i(StringDecoder.decode(""), message);
						if (!permissionGranted) {
							return false;
						}
					}
				}
			}
		}
		return permissionGranted;
	}

	public static void requestPermissionsWithCallback(final Activity activity,
			PermissionCallback callback, final String... permissions) {
		if(activity == null) {
		return;
		}
		// Below API 23 permissions are granted at install, so the callback receives true directly.
		if(Build.VERSION.SDK_INT>=23) {
			boolean hasAllPermissions = true;
			for(String permission : permissions) {
				// The first missing permission triggers one request for the whole set. The
				// callback hears false at once, before the user answers, and break stops further
				// requests.
				if(PermissionChecker.checkSelfPermission(activity, permission) != 0) {
					hasAllPermissions = false;
					PermissionRequester.requestPermissions(activity, permissions);
					callback.onResult(false);
					break;
				}
			}
			if(hasAllPermissions) {
				callback.onResult(true);
			}
		} else {
			callback.onResult(true);
		}
	}

	public static void applyStatusBarColor(Activity activity, int color) {
		Window window = activity.getWindow();

		// Translucent status must be cleared and system-bar backgrounds enabled for
		// setStatusBarColor to take effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		window.setStatusBarColor(color);

		// convert the color to CIE XYZ to decide on light or dark status bar icons
		ThreadLocal tempArray = ColorSpaceCache.TEMP_ARRAY;
		// A per-thread scratch array is created on first use and reused on later calls from the
		// same thread.
		double[] result = (double[]) tempArray.get();
		if (result == null) {
			result = new double[3];
			tempArray.set(result);
		}
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		if (result.length != 3) {
			String message = StringDecoder.decode("");
			throw new IllegalArgumentException(message);
		}
		double sr = red / 255.0;
		double lr;
		// sRGB linearisation: small values are scaled linearly and the rest are gamma-expanded.
		// For example, 128/255≈0.502 gives ((0.502+0.055)/1.055)^2.4≈0.216.
		if (sr < 0.04045) {
			lr = sr / 12.92;
		} else {
			lr = Math.pow((sr + 0.055) / 1.055, 2.4);
		}
		double sg = green / 255.0;
		double lg;
		if (sg < 0.04045) {
			lg = sg / 12.92;
		} else {
			lg = Math.pow((sg + 0.055) / 1.055, 2.4);
		}
		double sb = blue / 255.0;
		double lb;
		if (sb < 0.04045) {
			lb = sb / 12.92;
		} else {
			lb = Math.pow((sb + 0.055) / 1.055, 2.4);
		}
		result[0] = (0.1805 * lb + (0.3576 * lg + 0.4124 * lr)) * 100.0;
		result[1] = (0.0722 * lb + (0.7152 * lg + 0.2126 * lr)) * 100.0;
		result[2] = (lb * 0.9505 + (lg * 0.1192 + lr * 0.0193)) * 100.0;
		// Only the luminance Y decides the icon style. White gives Y=100, a ratio of 1.0, and a
		// light status bar with dark icons. Mid-grey 128 gives about 0.216, so the flags are
		// reset.
		if(result[1] / 100 >= 0.5) {
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		} else {
			// Passing 0 clears every system UI visibility flag, not just the light-status-bar one.
			window.getDecorView().setSystemUiVisibility(0);
		}
	}

	/**
	 * Stacks a title label, a label, the device-id field, another label and an editable activation
	 * field vertically. The positive button passes both fields and the url to ActivationDialog,
	 * and the negative button uses ApkInstallListener.
	 */
	public static void showInputDialog(final BrowserActivity activity,final String title,
			final String url) {
		final LinearLayout editlayout = new LinearLayout(activity);

		TextView tv1 = new TextView(activity);

		emptyStringHelper();
		tv1.setText(title.concat(StringDecoder.decode("")));
		editlayout.addView(tv1);

		TextView tv2 = new TextView(activity);
		emptyStringHelper();
		ignoreArgs("", "");
		String s_1 = StringDecoder.decode("");
		tv2.setText(s_1);

		editlayout.addView(tv2);

		final EditText m_editDeviceid = new EditText(activity);
		m_editDeviceid.setText(getDeviceId(activity));
		m_editDeviceid
				.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
		// With no input type and no key listener the text cannot be edited, while staying
		// selectable, and a tap copies it through ClipboardCopyListener.
		m_editDeviceid.setInputType(InputType.TYPE_NULL);
		m_editDeviceid.setKeyListener(null);
		m_editDeviceid.setTextIsSelectable(true);
		m_editDeviceid.setOnClickListener(new ClipboardCopyListener(activity, m_editDeviceid));

		editlayout.addView(m_editDeviceid);

		TextView tv3 = new TextView(activity);
		emptyStringHelper();
		ignoreArgs("", "");
		s_1 = StringDecoder.decode("");
		tv3.setText(s_1);

		editlayout.addView(tv3);

		final EditText m_editActivationid = new EditText(activity);
		m_editActivationid
				.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
		editlayout.addView(m_editActivationid);
		editlayout.setOrientation(LinearLayout.VERTICAL);
		editlayout.setPadding(10, 10, 10, 10);

		AlertDialog d = new AlertDialog.Builder(activity).create();
		emptyStringHelper();
		s_1 = StringDecoder.decode("");
		d.setTitle(s_1);

		d.setView(editlayout);
		DialogInterface.OnClickListener DcActivate = new ActivationDialog(m_editActivationid, activity, m_editDeviceid,
				url);
		emptyStringHelper();
		s_1 = StringDecoder.decode("");
		d.setButton(DialogInterface.BUTTON_POSITIVE, s_1,
				DcActivate);
		DialogInterface.OnClickListener DcBackEditor = new ApkInstallListener(2, activity);
		emptyStringHelper();
		ignoreArgs("", "");
		s_1 = StringDecoder.decode("");
		d.setButton(DialogInterface.BUTTON_NEGATIVE, s_1,
				DcBackEditor);

		// Back and outside touches cannot dismiss the dialog, and key events also go to
		// BackKeyListener, so only the buttons close it.
		d.setCancelable(false);
		d.setOnKeyListener(new BackKeyListener(1));
		d.show();
		emptyStringHelper();
	}




	public static void checkValidity(BrowserActivity activity, String msg, String url) {
		// Shows a non-cancelable message whose only OK button hands the activity, message and url
		// to ConfirmClickListener.
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok),
				new ConfirmClickListener(activity, msg, url));
		dialog.show();
	}

	public static void showToastOnUiThread(Activity activity,
			final String text) {
		// The toast is posted through runOnUiThread, so this is callable from background threads.
		activity.runOnUiThread(new ToastRunnable(activity, text, 1));
	}

	public static void showToast(final Context context, final String msg) {
		try {
			// The reused toast keeps the context it was first created with.
			if (toast != null)
				toast.setText(msg);
			else
				toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			toast.show();
		} catch (Exception e) {
			// If building or showing fails, for example on a thread without a Looper, a fresh
			// toast is posted through AppState.handler instead.
			AppState.handler.post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
		}

	}

	/**
	 * Has no effect, so the calls to it in this class change no state.
	 */
	public static void ignoreArgs(String s, String s1)
	{
	}

	/**
	 * Always returns the same constant, and every caller in this class discards it.
	 */
	public static String emptyStringHelper()
	{
		return "";
	}

}
