/*
 * Builds its whole layout in code inside the constructor and routes both buttons through one
 * onClick, which tells them apart by comparing the clicked view with okBtn.
 */
package hk.taldazo.vanke.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框: 标题、可选的说明, 确定和取消两个按钮; 按钮先关闭对话框再通知监听者(可为null)
 */
public class AffirmDialog extends Dialog implements View.OnClickListener {

	/**
	 * Kept so that onClick can tell the OK button from the cancel button.
	 */
	private Button okBtn;
	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;

	public AffirmDialog(Context context, String title, String hint,
			View.OnClickListener okListener, View.OnClickListener cancelListener) {
		super(context);
		this.okListener = okListener;
		this.cancelListener = cancelListener;
		// Must come before setContentView, which the constructor calls last.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 16dp in pixels, e.g. 32px at density 2.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		TextView titleTV = new TextView(context);
		titleTV.setText(title);
		titleTV.setTextSize(18);
		titleTV.setGravity(Gravity.CENTER);
		layout.addView(titleTV);
		// A null hint adds no view, so the title sits directly above the buttons.
		if (hint != null) {
			TextView hintTV = new TextView(context);
			hintTV.setText(hint);
			hintTV.setGravity(Gravity.CENTER);
			layout.addView(hintTV);
		}
		LinearLayout buttons = new LinearLayout(context);
		okBtn = new Button(context);
		okBtn.setText("确定");
		okBtn.setOnClickListener(this);
		// Width 0 with weight 1 on both buttons splits the row into equal halves.
		buttons.addView(okBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button cancelBtn = new Button(context);
		cancelBtn.setText("取消");
		cancelBtn.setOnClickListener(this);
		buttons.addView(cancelBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		// Dismissed first, so the listener runs with the dialog already closed.
		dismiss();
		// Any view other than okBtn is treated as cancel.
		View.OnClickListener listener = v == okBtn ? okListener : cancelListener;
		if (listener != null)
			listener.onClick(v);
	}
}
