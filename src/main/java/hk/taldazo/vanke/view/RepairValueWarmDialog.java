/*
 * Shows a message and button labels supplied by the caller, reusing the dialog_plus_post_warn
 * layout. OK starts the intent passed to the constructor, and cancel closes the dialog.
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
import android.widget.Button;
import android.widget.TextView;

import hk.taldazo.vanke.R;

public class RepairValueWarmDialog extends Dialog implements android.view.View.OnClickListener {
    private Context context;
    private Intent intent;

    public RepairValueWarmDialog(Context context, Intent intent, String warmText, String okText, String cancelText) {
        super(context);

        this.context = context;
        this.intent = intent;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_plus_post_warn);

        TextView warmTV = (TextView) findViewById(R.id.tv_dialog_plus_post_warm);
        // The text is set unconditionally, so a null message leaves the view empty instead of
        // keeping the layout's text.
        warmTV.setText(warmText);

        Button okBtn = (Button) findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(this);
        okBtn.setText(okText);

        Button cancelBtn = (Button) findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(this);
        cancelBtn.setText(cancelText);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) { // 点击ok
            // The dialog is not cancelled in this branch; only the cancel button closes it here.
            context.startActivity(intent);
        } else if (v.getId() == R.id.btn_cancel) { // cancel
            this.cancel();
        }
    }

}
