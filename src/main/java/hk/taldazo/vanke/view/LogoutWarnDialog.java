/*
 * Warns with two buttons, each of which starts an activity in a new task and then cancels the
 * dialog. Cancel opens HomeActivity and login opens LoginActivity. The window uses the system
 * alert type rather than a normal application window.
 */
package hk.taldazo.vanke.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.ui.HomeActivity;
import hk.taldazo.vanke.ui.LoginActivity;

/**
 * 退出提示
 */
public class LogoutWarnDialog extends Dialog implements android.view.View.OnClickListener {
    Context context;

    public LogoutWarnDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_logout_warn);
        findViewById(R.id.but_cancle).setOnClickListener(this);
        findViewById(R.id.but_in_login).setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.but_cancle) { //点击cancel
            Intent intent = new Intent();
            intent.setClass(context, HomeActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an Activity.
            // Starting an activity from a non-Activity context without this flag throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            this.cancel();
        } else if (v.getId() == R.id.but_in_login) { // 点击登录
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            this.cancel();
        }
    }

}
