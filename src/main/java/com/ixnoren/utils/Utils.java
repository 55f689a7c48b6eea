/*
 * Static helpers for an Android UI: they check the network, build dialogs and toasts, wipe local
 * app data, format dates and durations, and animate view heights. Each dialog builder follows the
 * same steps. It removes the title, makes the window background transparent, makes the dialog
 * non-cancelable and sets the width of a root LinearLayout to a share of the screen width.
 * checkIntentConnection builds on getDialogView, which has already shown the dialog, and then
 * wires the buttons. The helpers that parse strings expect "yyyy-MM-dd HH:mm:ss", the pattern
 * getTimeStamp writes, so its output can be passed straight back into them.
 */
package com.ixnoren.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.ixnoren.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Formatter;

public class Utils {
    /**
     * Callback for checkIntentConnection; it receives the chosen button's code only after the
     * dialog has been dismissed.
     */
    public interface IntentConnectionClick {void onClick(int option);}
    /**
     * Callback for successDialogView; it runs after the ok button has already dismissed the
     * dialog.
     */
    public interface successOkListener {void onClick();}
    /**
     * Returns true only when there is an active network and its type is Wi-Fi or mobile. No active
     * network, or any other type, gives false. No request is sent, so an active network that
     * cannot reach a server still counts as connected.
     */
    public static boolean checkConnection(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null) {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI)
                return true;
            if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                return true;
        }
        return false;
    }
    /**
     * getDialogView shows the internet_error layout, whose root panel has id layout, before the
     * listeners are attached. This method returns at once, and the user's choice arrives later
     * through connectionClick.
     */
    public static void checkIntentConnection(Activity ac, IntentConnectionClick connectionClick) {
        Dialog dialog = Utils.getDialogView(ac,R.layout.internet_error,R.id.layout);
        TextView cancel = dialog.findViewById(R.id.cancel);
        final TextView setting = dialog.findViewById(R.id.setting);
        // Both buttons dismiss the dialog first; setting reports 1 and cancel 0.
        setting.setOnClickListener(view -> {
            dialog.dismiss();
            connectionClick.onClick(1);
        });
        cancel.setOnClickListener(view -> {
            dialog.dismiss();
            connectionClick.onClick(0);
        });
    }
    /**
     * The dialog cannot be cancelled, so only the ok button closes it.
     */
    public static void successDialogView(Context a, String msg, successOkListener listener) {
        final Dialog dialog = new Dialog(a);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog's own window gets the transparent background; the activity's stays as it is.
        dialog.getWindow().setBackgroundDrawableResource(R.color.trans);
        // These default-display metrics are used only to size the panel width below.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) a.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displaymetrics);
        // The content view must be set before the findViewById calls below, or they have nothing
        // to search.
        dialog.setContentView(R.layout.success_dialog);
        dialog.setCancelable(false);
        final LinearLayout panel = dialog.findViewById(R.id.lay);
        ViewGroup.LayoutParams params = panel.getLayoutParams();
        // The panel gets 85% of the screen width, and integer division truncates the 15% before it
        // is subtracted. For example, 1080 - 1080*15/100 = 1080 - 162 = 918 px.
        params.width = displaymetrics.widthPixels - ((displaymetrics.widthPixels * 15) / 100);
        panel.setLayoutParams(params);
        final TextView txt = dialog.findViewById(R.id.message);
        final Button yes = dialog.findViewById(R.id.ok);
        txt.setText(msg);
        yes.setOnClickListener(view -> {
            dialog.dismiss();
            listener.onClick();
        });
        dialog.show();
    }

    /**
     * Clears shared preferences through SharedPreference, then recursively deletes every entry of
     * the app data directory except "lib". That directory is the parent of the cache dir, so the
     * cache dir itself is removed too. The deleteDir result is ignored, so one entry that cannot
     * be deleted does not stop the loop.
     */
    public static void clearApplicationData(Context context) {
        new SharedPreference(context).clearallSharedPrefernce();
        File cache = context.getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteDir(new File(appDir, s));
                }
            }
        }
    }

    /**
     * Deletes depth-first, because File.delete removes a directory only when it is empty. The
     * first child that fails makes it return false, and the remaining siblings and the directory
     * itself are kept. A plain file skips the loop and is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Function to clear app data
     *
     * @param context Takes a Context Instance
     */
    private static void deleteAppData(Context context) {
        try {

            String packageName = context.getPackageName();

            Runtime runtime = Runtime.getRuntime();

            // Starts the package manager's clear command for this app's own package as a separate
            // process. The returned Process is not kept, so the exit status is never read, and any
            // exception is only printed.
            runtime.exec("pm clear " + packageName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies into a new ArrayList so the result can grow and shrink, unlike the fixed-size view
     * that Arrays.asList returns.
     */
    public static ArrayList<String> getArrayList(String[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }
    /**
     * Acts only when some view in the activity has focus, and passes that view's window token to
     * the input method manager. Any exception is printed and swallowed.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            if (activity.getCurrentFocus() != null) {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) activity.getSystemService(
                                Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        activity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pads to two digits: 7 becomes "07", while 10 and above come back unchanged, so 12 stays
     * "12".
     */
    public static String getFormat(int number) {
        if (number < 10)
            return "0" + number;
        return number + "";
    }
    /**
     * Reparses a "yyyy-MM-dd HH:mm:ss" string into weekday, day, month abbreviation and time. Both
     * formats use the default locale, so day and month names follow the device language. Input
     * that cannot be parsed returns the literal "Exception".
     */
    public static String timeStampFormat(String timeStamp) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf1 = new SimpleDateFormat("EEE, dd-MMM HH:mm:ss");
            Date date = sdf.parse(timeStamp);
            return sdf1.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "Exception";
        }
    }


    /**
     * Gives logoutTime minus loginTime in milliseconds, which is negative when logout comes first.
     * If either string fails to parse, the exception is caught and the initial 0 is returned.
     */
    public static long getMilliSeconds(String loginTime, String logoutTime) {
        long milliSec = 0L;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(loginTime);
            Date date1 = sdf.parse(logoutTime);
            milliSec = date1.getTime() - date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return milliSec;
    }

    /**
     * Integer division truncates at each step. For example, 5,400,000 ms gives 5400 s, then 90
     * min, then 1 hour. A null argument throws on unboxing.
     */
    public static long getHour(Long milliseconds) {
        long seconds = milliseconds / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        return hours;
    }

    /**
     * Takes seconds, not milliseconds. For 3725 s: sec = 5, min = 3725 % 3600 / 60 = 2 and hour =
     * 1, giving "01:02:05". Hours do not wrap at 24, so 90000 s gives "25:00:00".
     */
    public static String getHourMinSec(Long seconds) {
        long sec = seconds % 60;
        long min = seconds % 3600 / 60;
        long hour = seconds / 3600;

        Formatter fmt = new Formatter(new StringBuilder());
        fmt.format("%02d:%02d:%02d", hour, min, sec);
        return fmt.toString();
    }

    /**
     * Builds a relative age label for the span from sDate to eDate. More than 6 whole days returns
     * sDate as "dd MMM yyyy". From 1 to 6 days returns "N Day"; otherwise it returns whole hours,
     * then whole minutes, then "Now". For example, 26 h 5 min gives "1 Day", 3 h 40 min gives "3
     * Hour" and 45 s gives "Now". A parse failure leaves the empty string.
     */
    public static String cal_date_difference(String sDate, String eDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString1 = "";
        try {
            Date date1 = simpleDateFormat.parse(sDate);
            Date date2 = simpleDateFormat.parse(eDate);
            long difference = date2.getTime() - date1.getTime();
            long minute = (difference / (1000 * 60)) % 60;
            long hour = (difference / (1000 * 60 * 60)) % 24;
            long day = (difference / (1000 * 60 * 60 * 24));
            if (day != 0) {
                if (day > 6) {
                    Date date = simpleDateFormat.parse(sDate);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                    dateString1 = sdf.format(date);
                } else
                    dateString1 = day + " Day";
            } else if (hour != 0) {
                dateString1 = hour + " Hour";
            } else if (minute != 0) {
                dateString1 = minute + " Minute";
            } else {
                dateString1 = "Now";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dropping minus signs makes a negative span read as positive. For example, eDate three
        // hours before sDate gives hour = -3, which becomes "3 Hour".
        return dateString1.replace("-","");
    }

    /**
     * Returns the current time in the default time zone, in the same pattern the parsing helpers
     * above accept.
     */
    public  static String getTimeStamp(){
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }


    /**
     * Sets the height to 0 first so growth starts fully collapsed. It then animates the layout
     * height up to targetHeight over 800 ms with deceleration, and each frame writes the height
     * and requests layout. The view must already have layout params.
     */
    public static void expand(final View v, int targetHeight) {
        v.getLayoutParams().height = 0;
        v.requestLayout();
        ValueAnimator positionAnimator = ValueAnimator.ofInt(0, targetHeight);
        positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        positionAnimator.setInterpolator(new DecelerateInterpolator());
        positionAnimator.setDuration(800);
        positionAnimator.start();
    }

    /**
     * Animates from targetHeight down to 0 without setting the height first, so a view at some
     * other height jumps to targetHeight on the first frame. The view ends at height 0, and its
     * visibility is not changed.
     */
    public static void collapse(final View v, int targetHeight) {
        ValueAnimator positionAnimator = ValueAnimator.ofInt(targetHeight, 0);
        positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });

        positionAnimator.setInterpolator(new DecelerateInterpolator());
        positionAnimator.setDuration(800);
        positionAnimator.start();
    }

    /**
     * Builds an error dialog that fills 90% of the screen width and has a single button. Pressing
     * it dismisses the dialog and, when action is true, also finishes the activity. The context is
     * cast to Activity on entry, so any other Context throws ClassCastException before the dialog
     * is built.
     */
    public static void alertError(Context a,String msg, Boolean action) {
        final Dialog dialog = new Dialog(a);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Activity activity = (Activity) a;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) a.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displaymetrics);
        dialog.setContentView(R.layout.alerterror);
        dialog.setCancelable(false);
        final LinearLayout panel = dialog.findViewById(R.id.alerterror);
        ViewGroup.LayoutParams params = panel.getLayoutParams();
        params.width = displaymetrics.widthPixels - ((displaymetrics.widthPixels * 10) / 100);
        panel.setLayoutParams(params);
        final TextView txt = dialog.findViewById(R.id.msg);
        final TextView cancel = dialog.findViewById(R.id.cancel);
        txt.setText(msg);
        cancel.setOnClickListener(view -> {
            dialog.dismiss();
            if(action)
                activity.finish();
        });
        dialog.show();
    }
    /**
     * Builds and shows a dialog from the layout resource, then returns it so the caller can look
     * up and wire its own views. The id view must name a LinearLayout in that layout, which is
     * sized to 90% of the screen width (1080 px gives 972). Because the dialog is non-cancelable,
     * the caller's views must dismiss it.
     */
    public static Dialog getDialogView(Context a, Integer layout, Integer view) {
        final Dialog dialog = new Dialog(a);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.trans);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) a.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displaymetrics);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        final LinearLayout panel = dialog.findViewById(view);
        ViewGroup.LayoutParams params = panel.getLayoutParams();
        params.width = displaymetrics.widthPixels - ((displaymetrics.widthPixels * 10) / 100);
        panel.setLayoutParams(params);
        dialog.show();
        return dialog;
    }
    /**
     * ResourcesCompat loads the bundled font resource, and the same call works on API levels
     * without native font resources.
     */
    public static Typeface getNormalFont(Context c) {
        return ResourcesCompat.getFont(c, R.font.normal);
    }
    public static Typeface getBoldFont(Context c) {
        return ResourcesCompat.getFont(c, R.font.bold);
    }

    /**
     * Inflates toast_layout, puts msg into its text view and shows it as a short toast at the
     * bottom of the screen.
     */
    public static void toast(Activity a, String msg) {
        LayoutInflater inflater = a.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, a.findViewById(R.id.toast_layout_root));
        TextView text = layout.findViewById(R.id.text);
        text.setText(msg);
        Toast toast = new Toast(a);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();

    }

    /**
     * Uses the application context, so it works without an Activity and shows the system's default
     * toast style.
     */
    public static void toast(String msg) {
        Toast.makeText(MyApplication.getMyApplication(), msg, Toast.LENGTH_SHORT).show();
    }
    public static void adToast(String msg) {
    }
}
