package com.ixnoren.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.ixnoren.R;

/**
 * One shared loading dialog for the whole app; show does nothing while one is already open.
 */
public class LoadingDialog {
    private static Dialog dialog;
    private static TextView loadingTv;

    public static void show(Context context) {
        // A dialog that is no longer showing is replaced, so the next screen still gets one.
        if(dialog==null || !dialog.isShowing()){
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(R.color.trans);
            dialog.setContentView(R.layout.loading);
            dialog.setCancelable(false);
            loadingTv = dialog.findViewById(R.id.loadingTv);
            loadingTv.setText("Loading");
            dialog.show();
        }
    }

    public static void setMessage(String msg){
        if(loadingTv!=null){
            loadingTv.setText(msg);
        }
    }

    public static void dismiss(){
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
            // Cleared so the next show builds a new dialog, possibly for another context.
            dialog = null;
        }
    }

    public static void hide(){
        // Dismissed rather than only hidden, as the reference is dropped and nothing could
        // dismiss it later.
        dismiss();
    }
}
