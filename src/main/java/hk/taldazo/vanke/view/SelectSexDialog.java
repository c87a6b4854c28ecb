/*
 * An untitled, cancelable dialog on a transparent window that shows the dialog_select_sex layout;
 * tapping either button passes a fixed label for male or female to the SelectListen and then
 * cancels the dialog.
 */
package hk.taldazo.vanke.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import hk.taldazo.vanke.R;

public class SelectSexDialog extends Dialog implements View.OnClickListener {
	SelectListen selectListen;
	public SelectSexDialog(Context context, SelectListen listen) {
		super(context);
		this.selectListen = listen;
		// The window feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.dialog_select_sex);
	    setCancelable(true);
	    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		findViewById(R.id.but_sex_man).setOnClickListener(this);
		findViewById(R.id.but_sex_woman).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The listener must not be null; clicks from any other view are ignored and leave the
		// dialog open.
		if(v.getId()==R.id.but_sex_man){
			selectListen.selected("男生");
			cancel();
		}else if(v.getId()==R.id.but_sex_woman){
			selectListen.selected("女生");
			cancel();
		}
		
	}
	@Override
	public void show() {
		super.show();
		
	}
	
	public interface SelectListen{
		public void selected(String sex);
	}
}
