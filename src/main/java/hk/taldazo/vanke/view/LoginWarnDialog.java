/*
 * Shows a prompt with cancel and login buttons that cannot be dismissed any other way. Login
 * starts LoginActivity and cancels the dialog. Cancel either runs an optional activity's back
 * handling, or checks an optional radio button and cancels. Both optional targets come from the
 * setters and may stay null.
 */
package hk.taldazo.vanke.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.ui.LoginActivity;

/**
 * 登录提示对话框
 */
public class LoginWarnDialog extends Dialog implements android.view.View.OnClickListener {

    private Activity cancelBackActivity;

    private RadioButton publicNotifyRbtn;

    public LoginWarnDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login_warn);
        // Blocks the back key and outside taps, so only the two buttons act on the dialog.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.but_cancle).setOnClickListener(this);
        findViewById(R.id.but_in_login).setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.but_cancle) { // 点击取消
            if (cancelBackActivity != null)  // 点击取消时,退回的activity
            {
                // When an activity is set, only its onBackPressed runs; the radio button and
                // cancel() below are skipped.
                cancelBackActivity.onBackPressed();
            } else {
                // The radio button is optional; when set, it is checked before the dialog closes.
                if (publicNotifyRbtn != null) {
                    publicNotifyRbtn.setChecked(true);
                }
                this.cancel();
            }
        } else if (v.getId() == R.id.but_in_login) { // 点击登录
            Intent intent = new Intent();
            intent.setClass(getContext(), LoginActivity.class);
            getContext().startActivity(intent);
            this.cancel();
        }
    }

    public void setCancelBackActivity(Activity cancelBackActivity) {
        this.cancelBackActivity = cancelBackActivity;
    }

    public void setPublicNotifyButton(RadioButton publicNotifyRbtn) {
        this.publicNotifyRbtn = publicNotifyRbtn;
    }
}
