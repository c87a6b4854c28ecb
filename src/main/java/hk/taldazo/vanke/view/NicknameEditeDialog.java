/*
 * Prompts for a nickname. The constructor fills the title, button labels and an optional
 * preselected default, and confirm validates the text before passing it on. Empty text and text
 * rejected by StringUtil.isNickname each show a centred toast and keep the dialog open. Valid text
 * goes to the ConfirmListen callback, if one is set, and then the dialog is cancelled. Cancel
 * closes it with no callback.
 */
package hk.taldazo.vanke.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.util.StringUtil;

/**
 * 编辑
 */
public class NicknameEditeDialog extends Dialog implements android.view.View.OnClickListener {
    Context context;

    EditText et_content;

    ConfirmListen confirmListen;


    /**
     * 编辑框对话框
     *
     * @param context
     * @param title         标题
     * @param defaultText   默认文本
     * @param confirmListen 监听器
     */
    public NicknameEditeDialog(Context context, String title, String defaultText,
                               String cancleButtonStr, String confirmButtonStr,
                               ConfirmListen confirmListen) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_using_edite);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 取消
        Button but_cancle = (Button) findViewById(R.id.but_cancle);
        but_cancle.setText(cancleButtonStr);
        but_cancle.setOnClickListener(this);
        // 确定
        Button but_confirm = (Button) findViewById(R.id.but_confirm);
        but_confirm.setText(confirmButtonStr);
        but_confirm.setOnClickListener(this);

        TextView titleView = (TextView) findViewById(R.id.tv_titile);
        titleView.setText(title);

        this.confirmListen = confirmListen;
        et_content = (EditText) findViewById(R.id.et_content);
        // A null default keeps whatever text the layout provides. A non-null default is fully
        // selected so the first keystroke replaces it.
        if (defaultText != null) {
            et_content.setText(defaultText);
            et_content.selectAll();
        }
    }

    @Override
    public void show() {
        // Set before super.show so the window already resizes for the soft keyboard when it first
        // appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.show();
    }

    //cancel/confirm button
    public void onClick(View v) {
        if (v.getId() == R.id.but_cancle) {// 点击取消
            this.cancel();
        } else if (v.getId() == R.id.but_confirm) {// 点击确定
            String content = et_content.getText().toString();
            // Emptiness is checked before format, so empty input gets the empty-content toast
            // rather than the format toast.
            if (content != null && !content.equals("")) {
                if (!StringUtil.isNickname(content)) {
                    Toast mToast = Toast.makeText(context, "昵称格式错误！", Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                } else {
                    // The listener may be null; the dialog still closes after a valid entry.
                    if (confirmListen != null) {
                        confirmListen.confirm(content);
                    }
                    this.cancel();
                }
            } else {
                Toast mToast = Toast.makeText(context, "内容不能为空", Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        }
    }

    /**
     * Receives the entered text only after it has passed both the empty check and isNickname.
     */
    public interface ConfirmListen {
        void confirm(String data);
    }
}
