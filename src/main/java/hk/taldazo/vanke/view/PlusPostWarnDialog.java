/*
 * Asks for confirmation on top of a BaseActivity. OK finishes that activity, and a click on either
 * button, OK included, cancels the dialog.
 */
package hk.taldazo.vanke.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.ui.BaseActivity;

/**
 * +帖提示
 */
public class PlusPostWarnDialog extends Dialog implements android.view.View.OnClickListener {
    private final String TAG = PlusPostWarnDialog.class.getName();

    private BaseActivity baseactivity;
    private TextView warmTV;

    public PlusPostWarnDialog(BaseActivity baseactivity, String warmText) {
        super(baseactivity);
        this.baseactivity = baseactivity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_plus_post_warn);
        warmTV = (TextView) findViewById(R.id.tv_dialog_plus_post_warm);
        // Null or empty text keeps the layout's default message.
        if (warmText != null && !warmText.isEmpty()) {
            warmTV.setText(warmText);
        }
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public void onClick(View v) {
        // Only OK has a case here; the cancel() below runs for every button.
        switch (v.getId()) {
            case R.id.btn_ok://click ok
                baseactivity.finish();
                break;
        }
        cancel();
    }
}
