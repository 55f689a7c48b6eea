package standin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in helper shared by the ad SDK stand-ins in stubs/ (Google Mobile Ads, Facebook Audience
 * Network, Taboola): the plain placeholder that they show in place of a served ad. Nothing is
 * fetched.
 */
public final class Placeholder {
    private Placeholder() {
    }

    /** A dark-on-yellow box that says what it stands in for. */
    public static TextView view(Context context, String text, int heightDp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.rgb(33, 33, 33));
        view.setBackgroundColor(Color.rgb(255, 245, 157));
        int height = (int) (heightDp * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    /** Answers a load later on the main thread, as the SDKs do once their network call returns. */
    public static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** A full-screen placeholder ad; a tap closes it and runs onDismiss. */
    public static Dialog fullScreen(Context context, String text, Runnable onDismiss) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = view(context, text, 0);
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setOnDismissListener(d -> onDismiss.run());
        dialog.show();
        return dialog;
    }
}
