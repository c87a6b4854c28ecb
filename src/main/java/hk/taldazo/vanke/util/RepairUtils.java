/*
 * Sets up the action buttons and info rows of a repair-order screen from the order's status
 * string. repairOrderButtonHandler shows or hides the main and reply buttons, and wires the main
 * button to open a cancel or rating screen for a result. repairOrderInfoHandler shows either a
 * data row or the hotline row.
 */
package hk.taldazo.vanke.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.taldazo.vanke.VankeClubApplication;
import hk.taldazo.vanke.network.vo.repair.RepairOrderVO;
import hk.taldazo.vanke.ui.RepairCancelActivity;
import hk.taldazo.vanke.ui.RepairValueActivity;

public class RepairUtils {
	/**
	 * Request codes passed to startActivityForResult, so the calling Activity can tell the rating
	 * result from the cancel result.
	 */
	public static final int REPAIR_VALUE_REQUEST = 1;
	public static final int REPAIR_REASON_REQUEST = 2;

	/**
	 * context must be an Activity, because the click handlers cast it to start the next screen for
	 * a result. NEW and ACCEPTED offer cancel, REPAIRED offers completion, and CANCELED and
	 * COMPLETED hide both buttons. Any other status leaves visibility unchanged, and a null or
	 * empty status returns before the account check.
	 */
	public static void repairOrderButtonHandler(final Context context, VankeClubApplication app,
			final RepairOrderVO repairOrderVO, Button buttonHandler, Button replyButton) {
		if (repairOrderVO.getStatus() == null
				|| repairOrderVO.getStatus().isEmpty()) {
			return;
		}
		if (repairOrderVO.getStatus().equals("NEW")) {
			// 新生成维保，“撤单”功能开放
			buttonHandler.setVisibility(View.VISIBLE);
			buttonHandler.setText("撤单");
			if (replyButton != null) {
				replyButton.setVisibility(View.VISIBLE);
			}
			buttonHandler.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							RepairCancelActivity.class);
					// The whole order travels as an intent extra, so RepairOrderVO has to be a
					// type that putExtra accepts.
					intent.putExtra("repairCancelOrder", repairOrderVO);
					((Activity) context).startActivityForResult(intent,
							RepairUtils.REPAIR_REASON_REQUEST);
				}
			});
		} else if (repairOrderVO.getStatus().equals("ACCEPTED")) {
			// 维修商已受理，“撤单”功能开放
			buttonHandler.setVisibility(View.VISIBLE);
			buttonHandler.setText("撤单");
			if (replyButton != null) {
				replyButton.setVisibility(View.VISIBLE);
			}
			buttonHandler.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							RepairCancelActivity.class);
					intent.putExtra("repairCancelOrder", repairOrderVO);
					((Activity) context).startActivityForResult(intent,
							RepairUtils.REPAIR_REASON_REQUEST);
				}
			});
		} else if (repairOrderVO.getStatus().equals("REPAIRED")) {
			// 维修商已完工，业主进行维保评价
			buttonHandler.setVisibility(View.VISIBLE);
			buttonHandler.setText("完成");
			if (replyButton != null) {
				replyButton.setVisibility(View.VISIBLE);
			}
			buttonHandler.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							RepairValueActivity.class);
					intent.putExtra("repairValueOrder", repairOrderVO);
					((Activity) context).startActivityForResult(intent,
							RepairUtils.REPAIR_VALUE_REQUEST);
				}
			});
		} else if (repairOrderVO.getStatus().equals("CANCELED")) {
			buttonHandler.setVisibility(View.GONE);
			if (replyButton != null) {
				replyButton.setVisibility(View.GONE);
			}
		} else if (repairOrderVO.getStatus().equals("COMPLETED")) {
			buttonHandler.setVisibility(View.GONE);
			if (replyButton != null) {
				replyButton.setVisibility(View.GONE);
			}
		}
		// Only the order's own account may act on it
		if(!app.systemSP.getAccount("").equals(repairOrderVO.getAccount())){
		    buttonHandler.setVisibility(View.GONE);
    		if (replyButton != null) {
    			replyButton.setVisibility(View.GONE);
    		}
		}
	}

	/**
	 * Blank data hides the row and shows the hotline whatever the status is. For a NEW order the
	 * row is hidden as well; otherwise the data is shown and the hotline's visibility is left as
	 * it was.
	 */
	public static void repairOrderInfoHandler(String status, String data, LinearLayout layoutView, TextView dataView, LinearLayout repairHotline) {
		if (StringUtil.isBlank(data)) {
			layoutView.setVisibility(View.GONE);
			if (repairHotline != null) {
				repairHotline.setVisibility(View.VISIBLE);
			}
			return;
		}
		if ("NEW".equals(status)) {
			layoutView.setVisibility(View.GONE);
			if (repairHotline != null) {
				repairHotline.setVisibility(View.VISIBLE);
			}
		} else {
			layoutView.setVisibility(View.VISIBLE);
			dataView.setText(data);
		}
	}
}
