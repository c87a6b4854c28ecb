/*
 * An update prompt that the back key cannot dismiss, shown as a system-alert window. updateType
 * chooses the layout: FORCE_UPDATE offers only an update-now button, while GENERAL_UPDATE and any
 * other value also offer update-later. Update-now with an http or https url starts DownloadService
 * with the url as the "url" extra; any other non-null url shows a toast reporting the link as
 * invalid. Every click closes the dialog.
 */
package hk.taldazo.vanke.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.util.DownloadService;

public class UpdateVersionDialog extends Dialog implements android.view.View.OnClickListener {

    private final String TAG = UpdateVersionDialog.class.getName();

    public static final int FORCE_UPDATE = 0;
    public static final int GENERAL_UPDATE = 1;

    private String url;
    private Context context;
    private TextView updateContentTV;

    public UpdateVersionDialog(Context context, String text, String url,
			int updateType) {
        super(context);
        // The back key cannot close it, so only the buttons close it.
        setCancelable(false);        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The system-alert type lets the dialog show above other windows, and the app needs the
        // overlay permission to use it.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        switch(updateType) {
            case UpdateVersionDialog.FORCE_UPDATE:
                setContentView(R.layout.dialog_update_force_version);
                updateContentTV = (TextView) this
                        .findViewById(R.id.update_content_force);
                findViewById(R.id.btn_update_now).setOnClickListener(this);
                break;
            case UpdateVersionDialog.GENERAL_UPDATE:
                setContentView(R.layout.dialog_update_general_version);
                updateContentTV = (TextView) this
                        .findViewById(R.id.update_content);
                findViewById(R.id.btn_update_later).setOnClickListener(this);
                findViewById(R.id.btn_update_now).setOnClickListener(this);
                break;
            // Unknown types fall back to the general layout and buttons.
            default:
                setContentView(R.layout.dialog_update_general_version);
                updateContentTV = (TextView) this
                        .findViewById(R.id.update_content);
                findViewById(R.id.btn_update_later).setOnClickListener(this);
                findViewById(R.id.btn_update_now).setOnClickListener(this);
                break;
        }
        this.url = url;
        this.context = context;
        // Null or empty text keeps whatever content the layout already shows.
        if (text != null && !text.equals("")) {
            updateContentTV.setText(text);
        }
    }

    
    public void onClick(View v) {
        switch(v.getId()) {
        // Update-later does nothing here; the dialog is still closed below.
        case R.id.btn_update_later:
            break;
        case R.id.btn_update_now:
            // With a null url, update-now only closes the dialog.
            if (url != null) {
                Log.v(TAG, "url: " + url);
                if (url.startsWith("http://") || url.startsWith("https://")) {                       
            		Intent intent = new Intent(); 
            		intent.putExtra("url", url);
                    intent.setClass(context, DownloadService.class);
                    context.startService(intent);
                } else {
                    Toast.makeText(context, "无效的更新链接", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
        // Runs for every click, so even the forced dialog closes after update-now.
        this.cancel();
    }
}
