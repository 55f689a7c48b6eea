/*
 * Builds a non-cancelable progress dialog with a bar and a percentage label, sized to most of the
 * screen width. Callers create it, call show, push values through setProgress, then hide or
 * dismiss it.
 */
package com.ixnoren.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnoren.R;

public class ProgressBarDialog {
    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView percent;

    public ProgressBarDialog(Context context) {
        this.dialog = new Dialog(context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawableResource(R.color.trans);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        this.dialog.setContentView(R.layout.prograssbardialog);
        this.dialog.setCancelable(false);
        LinearLayout linearLayout = this.dialog.findViewById(R.id.alerterror);
        this.progressBar = this.dialog.findViewById(R.id.progressBar);
        this.percent = this.dialog.findViewById(R.id.percent);
        this.progressBar.setProgress(0);
        this.percent.setText(Html.fromHtml("0 %"));
        // Dialog takes 90% of the screen width.
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        // With integer arithmetic, a 1080 pixel wide screen gives 1080 - 108 = 972, and 1085 gives
        // 1085 - 108 = 977.
        layoutParams.width = displaymetrics.widthPixels - (displaymetrics.widthPixels * 10) / 100;
        linearLayout.setLayoutParams(layoutParams);
    }

    /**
     * Can undo the non-cancelable default set in the constructor.
     */
    public void setCancelable(Boolean cancelable) {
        this.dialog.setCancelable(cancelable);
    }

    public void show() {
        this.dialog.show();
    }

    @SuppressLint("SetTextI18n")
    public void setProgress(int progress) {
        this.progressBar.setProgress(progress);
        // The value moves the bar and is shown with a red percent sign through an HTML font tag,
        // so 40 reads as "40 %".
        this.percent.setText(Html.fromHtml(progress + " <font color='#EE0000'>%</font>"));
    }

    /**
     * Hidden rather than dismissed, so the same dialog can be shown again with show.
     */
    public void hide() {
        this.dialog.hide();
    }

    public void dismiss() {
        this.dialog.dismiss();
    }
}
