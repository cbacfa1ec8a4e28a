/*
 * Offers an app update based on the first entry of ConfigJson.mListVersionApp. funcShowUpdate
 * compares that entry's version code with the installed versionCode. When the entry is newer and
 * its status is 1, it builds the dialog from the entry's description and URL and sets
 * isCheckForceDismiss before show(), because onCreate reads the flag once for setCancelable. The
 * update button opens the entry's URL through showUpdateApp. The cancel button closes the dialog
 * only when the flag is true, so a forced update cannot be closed by cancel, the back key or an
 * outside touch.
 */
package com.selrorel.cytevel.thread.ua;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.selrorel.cytevel.util.interstitial.ConfigJson;
import com.selrorel.cytevel.util.interstitial.UtilsFindID;

public class VersionDialog extends Dialog implements View.OnClickListener {

    /**
     * Used for resource lookups by name and for starting the update activity.
     */
    private Context mContext;
    private Activity mainActivity;
    private TextView tvNameApp;
    private TextView tvContentVersion;
    private TextView tvCancelUpdateVersion, tvOkeUpdateVersion;
    private String mContent;
    /**
     * True means the cancel button or the back key may close the dialog. funcShowUpdate sets it to
     * the opposite of the entry's isForce flag.
     */
    private boolean isCheckForceDismiss = false;
    private onEventClick mOnEventClick;
    private String mUrlAppUpdate;

    public void setOnEventClick(onEventClick onEventClick) {
        mOnEventClick = onEventClick;
    }

    public VersionDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public boolean isCheckForceDismiss() {
        return isCheckForceDismiss;
    }

    public void setCheckForceDismiss(boolean checkForceDismiss) {
        isCheckForceDismiss = checkForceDismiss;
    }

    public interface onEventClick {
        void onClickUpdate();

        void onClickDismiss();
    }

    /**
     * content becomes the body text, and activity supplies the display whose width sizes the
     * window.
     */
    public VersionDialog(Context context, String content,String urlAppUpdate,Activity activity) {
        super(context);
        mContext = context;
        mContent = content;
        mUrlAppUpdate = urlAppUpdate;
        mainActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(UtilsFindID.getIdLayout(mContext, "dialog_update_version"));
        initWindow();
        // Display.getWidth gives the full display width in pixels, which replaces the MATCH_PARENT
        // width set in initWindow with an explicit number.
        Display display = mainActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = display.getWidth();
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
        // This reads the flag only when the dialog is first created, so a later change does not
        // affect the back key, but it still affects the cancel button and dismissDialogUpdate.
        setCancelable(isCheckForceDismiss());
        tvNameApp = findViewById(UtilsFindID.findViewId(mContext, "tv_name_app"));
        tvContentVersion = findViewById(UtilsFindID.findViewId(mContext, "tv_content_update_version_dialog"));
        tvCancelUpdateVersion = findViewById(UtilsFindID.findViewId(mContext, "btn_cancel_update_version_dialog"));
        tvOkeUpdateVersion = findViewById(UtilsFindID.findViewId(mContext, "btn_oke_update_version_dialog"));
        // The title comes from the first list entry, so the list must be non-empty when the dialog
        // is created; funcShowUpdate checks its size before building the dialog.
        tvNameApp.setText(ConfigJson.mListVersionApp.get(0).getTitle());
        tvContentVersion.setText(mContent);
        initEvent();
    }

    public void initWindow() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initEvent() {
        tvOkeUpdateVersion.setOnClickListener(this);
        tvCancelUpdateVersion.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == tvCancelUpdateVersion.getId()) {
            if (isCheckForceDismiss()) {
                dismiss();
            }
        } else if (view.getId() == tvOkeUpdateVersion.getId()) {
            // The URL is read again from the first ConfigJson entry rather than taken from the
            // constructor argument; through funcShowUpdate both come from the same entry.
            showUpdateApp(mContext, ConfigJson.mListVersionApp.get(0).getUrl());
        }
    }


    public static void funcShowUpdate(Activity activity) {
        try {
            // This looks up the app's own package; if NameNotFoundException is thrown, it is
            // printed and no dialog is shown.
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            if (ConfigJson.mListVersionApp.size() != 0) {
                // For example, with installed versionCode 5, an entry with version code 6 and
                // status 1 shows the dialog, while an entry with version code 5 shows nothing.
                if (ConfigJson.mListVersionApp.get(0).getVersionCode() > versionCode) {
                    if (ConfigJson.mListVersionApp.get(0).getStatus() == 1) {
                        VersionDialog updateVersionDialog = new VersionDialog(activity, ConfigJson.mListVersionApp.get(0).getDes(), ConfigJson.mListVersionApp.get(0).getUrl(),activity);
                        // A forced entry sets the flag to false, which blocks every closing path
                        // in this class except a successful update launch.
                        if (ConfigJson.mListVersionApp.get(0).isForce()) {
                            updateVersionDialog.setCheckForceDismiss(false);
                        } else {
                            updateVersionDialog.setCheckForceDismiss(true);
                        }

                        updateVersionDialog.show();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * This lets outside code close the dialog, but only when the update is not forced.
     */
    public void dismissDialogUpdate() {
        if (isCheckForceDismiss() == true) {
            dismiss();
        }
    }

    /**
     * The dialog closes only after the store or browser activity has started. If no app handles
     * the URI, one more attempt is made with an equivalent intent, any failure is logged, and the
     * dialog stays open.
     */
    public void showUpdateApp(Context context, String urlAppUpdate) {
        Uri uri = Uri.parse(urlAppUpdate);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
            dismiss();
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlAppUpdate)));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
