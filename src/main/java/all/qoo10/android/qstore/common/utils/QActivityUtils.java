/*
 * Static helpers that ask the system whether an app or activity is in front, whether the screen is
 * on, and that show exit dialogs, end the process, toggle the soft keyboard and switch the locale.
 * The running checks pick an API path by SDK level: on 21 and up they use app tasks and foreground
 * processes, and below that they use getRunningTasks. isTopRunningActivity joins both checks. The
 * two exit dialogs both lead to requestKillProcess when confirmed.
 */
package all.qoo10.android.qstore.common.utils;

import all.qoo10.android.qstore.R;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class QActivityUtils {

	/**
	 * Matches by substring, not by full name. For example, className "MainActivity" matches
	 * "com.x.MainActivity", but it also matches "com.x.MainActivityB".
	 */
	public static boolean isActivityRunning(Context context, String packageName, String className) {
		boolean isRunning = false;
		String[] activePackage;
		// The condition SDK_INT > KITKAT_WATCH holds on API 21 and up, where getAppTasks is
		// available.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			activePackage = getActiveActivity(context, packageName);
		} else {
			activePackage = getActiveActivityCompat(context, packageName);
		}

		for (String aActiveActivity : activePackage) {
			if (aActiveActivity.contains(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * Collects the base activity class of up to 100 running tasks whose package equals
	 * packageName. The set drops duplicates when several tasks share a base activity.
	 */
	private static String[] getActiveActivityCompat(Context context, String packageName) {
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(100);

		Set<String> activeActivity = new HashSet<>();
		for (ActivityManager.RunningTaskInfo runningTaskInfo : info) {
			Log.d("QUtil", "runningTaskInfo.baseActivity.getPackageName() : " + runningTaskInfo.baseActivity.getPackageName());
			Log.d("QUtil", "runningTaskInfo.baseActivity.getClassName() : " + runningTaskInfo.baseActivity.getClassName());

			if (runningTaskInfo.baseActivity.getPackageName().equals(packageName)) {
				activeActivity.add(runningTaskInfo.baseActivity.getClassName());
			}
		}

		return activeActivity.toArray(new String[activeActivity.size()]);
	}

	@TargetApi(21)
	private static String[] getActiveActivity(Context context, String packageName) {
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		Set<String> activeActivity = new HashSet<>();

		final List<ActivityManager.AppTask> appTask = activityManager.getAppTasks();
		for (ActivityManager.AppTask task : appTask) {
			final ComponentName componentName = task.getTaskInfo().origActivity;
			if (componentName != null) {
				if (componentName.getPackageName().equals(packageName)) {
					activeActivity.add(task.getTaskInfo().origActivity.getClassName());
				}
			}
		}
		return activeActivity.toArray(new String[activeActivity.size()]);
	}

	/**
	 * Returns true only when packageName is one of the packages reported as in front. An empty or
	 * absent result gives false.
	 */
	public static boolean isAppTopRunning(Context context, String packageName) {
		boolean isTopRunning = false;

		String[] activePackages;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			activePackages = getActivePackages(context);
		} else {
			activePackages = getActivePackagesCompat(context);
		}

		if (activePackages != null) {
			for (String activePackage : activePackages) {
				if (activePackage.equals(packageName)) {
					isTopRunning = true;
					break;
				}
			}
		}

		return isTopRunning;
	}

	/**
	 * getRunningTasks lists the most recent task first, so only that task's top package is
	 * returned, as a one-element array. A null list or a missing top activity gives an empty
	 * string, which never equals a real package name.
	 */
	private static String[] getActivePackagesCompat(Context context) {
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		String packages[];
		List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(100);
		if (info != null) {
			final ComponentName componentName = info.get(0).topActivity;
			packages = new String[] { componentName == null ? "" : componentName.getPackageName() };
		} else
			packages = new String[] { "" };

		return packages;
	}

	/**
	 * Gathers every package hosted by processes at foreground importance. The set removes repeats
	 * when several processes share a package.
	 */
	public static String[] getActivePackages(Context context) {
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		Set<String> activePackages = new HashSet<>();

		final List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
			if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				activePackages.addAll(Arrays.asList(processInfo.pkgList));
			}
		}

		return activePackages.toArray(new String[activePackages.size()]);
	}

	public static boolean isScreenON(Context con) {
		boolean isScreenON = false;
		// The condition SDK_INT > KITKAT holds on API 20 and up, where PowerManager.isInteractive
		// exists.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			isScreenON = isInteractive(con);
		} else {
			isScreenON = isInteractiveCompat(con);
		}
		return isScreenON;
	}

	//전원이 켜졌는지 확인합니다.
	@SuppressWarnings("deprecation")
	private static boolean isInteractiveCompat(Context con) {
		PowerManager pm = (PowerManager) con.getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}

	@TargetApi(20)
	private static boolean isInteractive(Context con) {
		PowerManager pm = (PowerManager) con.getSystemService(Context.POWER_SERVICE);
		return pm.isInteractive();
	}


	public static boolean isTopRunningActivity(Context context, String packageName, String className) {
		// The && short-circuits, so the activity lookup runs only after the app is found in front.
		return isAppTopRunning(context, packageName) && isActivityRunning(context, packageName, className);
	}


	/**
	 * OK finishes the activity and then ends the process. Cancel only dismisses the dialog.
	 */
	public static void showExitDialog(final Activity act) {
		new AlertDialog.Builder(act)
					.setMessage(act.getString(R.string.exit_message))
					.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							act.finish();
							QActivityUtils.requestKillProcess(act);
						}
					})
					.setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.show();
	}

	/**
	 * The banner is wired up only when exitBannerBit is non-null. In that case listener must also
	 * be non-null, since a banner tap calls it after dismissing the dialog.
	 */
	public static void showExitDialogWithAd(final Activity act, Bitmap exitBannerBit, final View.OnClickListener listener) {
		View contentView = LayoutInflater.from(act).inflate(R.layout.exit_ad_dialog, null, true);
		final Dialog exitDialog = new Dialog(act);

		if(exitBannerBit != null) {
			ImageView adImage = (ImageView)contentView.findViewById(R.id.contentImageView);
			// Draws the bitmap with corners rounded by a radius of 10 and no margin.
			RoundedBitmapDisplayer.RoundedDrawable roundedDrawable = new RoundedBitmapDisplayer.RoundedDrawable(exitBannerBit, 10, 0);
			adImage.setImageDrawable(roundedDrawable);
			adImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exitDialog.dismiss();
					listener.onClick(v);
				}
			});
		}

		Button leftButton = (Button)contentView.findViewById(R.id.btnLeft);
		Button rightButton = (Button)contentView.findViewById(R.id.btnRight);
		leftButton.setText(R.string.cancel_text);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});

		rightButton.setText(R.string.ok_text);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ends the process directly, without dismissing the dialog first.
				QActivityUtils.requestKillProcess(act);
			}
		});

		// A transparent window background lets the inflated layout's own shape show instead of the
		// default dialog frame.
		exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Window features must be requested before setContentView adds content, or Android throws,
		// so this order must be kept.
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setContentView(contentView);
		exitDialog.show();
	}
	
	@SuppressWarnings("deprecation")
	public static void requestKillProcess(Activity act) {
		// The condition holds only on API levels below FROYO. Every other level takes the second
		// branch.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
		    ActivityManager am = (ActivityManager)act.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		    am.killBackgroundProcesses(act.getPackageName());
		} else {
			// Moves the task behind others and finishes the activity before killing this process
			// by its own pid.
			act.moveTaskToBack(true);
			act.finish();
		    android.os.Process.killProcess(android.os.Process.myPid());
		    ActivityManager am = (ActivityManager)act.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		    am.killBackgroundProcesses(act.getPackageName());
		}
	}
	
	/**
	 * Flag 0 asks for the keyboard without forcing it. The edit text normally needs focus for this
	 * to take effect.
	 */
	public static void showSoftkeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService( Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }
	
	public static void hideSoftKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService( Context.INPUT_METHOD_SERVICE);
        // Uses the edit text's window token, so the view must be attached to a window for the
        // keyboard to close.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
	
	/**
	 * Maps Chinese codes to a country. "zh" becomes zh_TW, any longer code starting with "zh",
	 * such as "zh_cn", becomes zh_CN, and other codes such as "ja" get an empty country. The
	 * result is set as the JVM default and pushed into this context's resources.
	 */
	public static void setLocale(Context con, String lan) {
		String country = "";
		if (lan.startsWith("zh")) {
			if (lan.equals("zh")) {
				country = "TW";
			} else {
				country = "CN";
			}
			lan = "zh";
		}
		Locale locale = new Locale(lan, country);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		con.getResources().updateConfiguration(config, con.getResources().getDisplayMetrics());
	}
}
