/*
 * Lets the user cancel the repair order passed in the intent, by choosing a reason from a spinner,
 * typing a comment, or both. Reasons for the cancel type come from a file cache, and the server is
 * asked for them only if the cache has none. The fetch and the submit both run on the app's task
 * executor and post their results to one Handler, which updates the spinner, cache, dialog and
 * result on the main thread. reasonList is shared by the adapter, the submit check and
 * onBackPressed. It always starts with a placeholder whose id is -1, meaning no reason chosen.
 */
package hk.taldazo.vanke.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.vo.repair.ReasonStatusVO;
import hk.taldazo.vanke.network.vo.repair.RepairOrderReasonVO;
import hk.taldazo.vanke.network.vo.repair.RepairOrderReasonsRespVO;
import hk.taldazo.vanke.network.vo.repair.RepairOrderVO;
import hk.taldazo.vanke.network.vo.repair.UpdateRepairOrderReasonRespVO;
import hk.taldazo.vanke.ui.adapter.RepairSpinnerAdapter;
import hk.taldazo.vanke.util.StringUtil;
import hk.taldazo.vanke.util.VankeClubFileService;
import hk.taldazo.vanke.view.PlusPostWarnDialog;

import java.util.ArrayList;
import java.util.List;

public class RepairCancelActivity extends BaseActivity implements View.OnClickListener {
    private Spinner cancelSpinner;
    private EditText cancelComment;
    private RepairOrderVO repairOrderVO;
    /**
     * Used as the reason type both for the cache file and for the server calls, so cached and
     * fetched reasons belong to the same type.
     */
    private final String CANCEL = "CANCELL";

    private RepairSpinnerAdapter cancelSpinnerAdapter;
    private int reasonTypeID;
    private String orderId;
    ProgressDialog sendProgressDialog;

    /**
     * The what codes the worker Runnables use to tell the Handler which result they carry.
     */
    private final int REFRESH_REASONS = 1;
    private final int SUBMIT_ORDER = 2;
    private final int NETWORK_ERROR = 3;

    /**
     * The adapter is built on this same list, so reasons appended here are what the spinner shows.
     */
    List<RepairOrderReasonVO> reasonList = new ArrayList<RepairOrderReasonVO>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_cancel);
        // Added before any real reasons, so it sits at position 0. Its id "-1" makes reasonTypeID
        // negative when nothing is chosen.
        reasonList.add(new RepairOrderReasonVO("-1", "请选择原因"));

        findViewById(R.id.back_but).setOnClickListener(this);
        findViewById(R.id.btn_repair_cancel_submit).setOnClickListener(this);
        sendProgressDialog = app.getProgressDialog(this, "提交中...");

        repairOrderVO = (RepairOrderVO) getIntent().getSerializableExtra("repairCancelOrder");
        // The caller must supply the order under "repairCancelOrder"; its id is used for the
        // submit.
        orderId = repairOrderVO.getId();

        cancelComment = ((EditText) findViewById(R.id.et_repair_cancel_comment));
        cancelSpinner = (Spinner) findViewById(R.id.repair_cancel_spiner);
        cancelSpinnerAdapter = new RepairSpinnerAdapter(this, reasonList);
        cancelSpinner.setAdapter(cancelSpinnerAdapter);

        loadRepairReasonList();
    }

    public void loadRepairReasonList(){
        // A cache hit fills the spinner at once with no network call.
        RepairOrderReasonsRespVO repairOrderReasonsRespVO = VankeClubFileService.readRepairOrderReasonsRespVO(CANCEL);

        if(repairOrderReasonsRespVO!=null&&repairOrderReasonsRespVO.getReasons()!=null){
            reasonList.addAll(repairOrderReasonsRespVO.getReasons());
            if(reasonList.size()>0){
                cancelSpinnerAdapter.updateAdapter(reasonList);
            }
        }else{
            // Reached when the cache returns null or has no reason list.
            loadRemoteRepairReasonList();
        }
    }

    public void loadRemoteRepairReasonList(){
        app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on an executor thread, so the result goes through the Handler before
                    // any view is touched. Any exception becomes a NETWORK_ERROR message.
                    RepairOrderReasonsRespVO repairOrderReasonsRespVO = netService.getRepairOrderReasonsList(CANCEL);
                    Message msg = handler.obtainMessage();
                    msg.what = REFRESH_REASONS;
                    msg.obj = repairOrderReasonsRespVO;
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    Message msg = handler.obtainMessage();
                    msg.what = NETWORK_ERROR;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_but) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_repair_cancel_submit) {
            final String comment = cancelComment.getText().toString().trim();

            // Checked before reading the spinner, so a logged-out user gets only the toast.
            if(!app.checkLogin(this)){
                app.showToastMsg("当前状态未登录!");
                return;
            }

            if(reasonList!=null&&reasonList.size()>0){
                RepairSpinnerAdapter.ViewHolder viewHolder =(RepairSpinnerAdapter.ViewHolder) cancelSpinner.getSelectedView().getTag();
                // Reads the chosen reason through the ViewHolder tagged on the selected spinner
                // view. The placeholder gives -1.
                reasonTypeID = Integer.valueOf(viewHolder.getReasonVO().getId());
            }

            // Either a comment or a real reason is enough. Only a blank comment with the
            // placeholder chosen is rejected.
            if (!StringUtil.isBlank(comment) || reasonTypeID >=0) {
                sendProgressDialog.show();
                app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // The final 0.0F argument is a constant; only the type, order id,
                            // reason id and comment vary.
                            UpdateRepairOrderReasonRespVO result = netService.updateRepairOrderReason(CANCEL,orderId,reasonTypeID,comment,0.0F);
                            Message msg = handler.obtainMessage();
                            msg.what = SUBMIT_ORDER;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }catch (Exception e) {
                            Message msg = handler.obtainMessage();
                            msg.what = NETWORK_ERROR;
                            handler.sendMessage(msg);
                            e.printStackTrace();
                        }
                    }
                });
            }else{
                app.showToastMsg("请描述撤单的原因！");
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Re-reads the selection so the check below sees the current spinner state, not the value
        // from the last submit.
        if (reasonList != null && reasonList.size() > 0){
            RepairSpinnerAdapter.ViewHolder viewHolder = (RepairSpinnerAdapter.ViewHolder) cancelSpinner.getSelectedView().getTag();
            reasonTypeID = Integer.valueOf(viewHolder.getReasonVO().getId());
        }

        // Leaves at once only when nothing was entered. Any comment or real reason brings up a
        // confirmation dialog instead.
        if (StringUtil.isBlank(cancelComment.getText().toString().trim()) && reasonTypeID < 0) {
            super.onBackPressed();
        } else {
            new PlusPostWarnDialog(RepairCancelActivity.this, "撤单还未完成，是否确认退出？").show();
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there and may update views and dialogs.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_REASONS) {
                RepairOrderReasonsRespVO repairOrderReasonsRespVO = (RepairOrderReasonsRespVO) msg.obj;
                if (repairOrderReasonsRespVO != null) {
                    if (repairOrderReasonsRespVO.resultStatus()) {
                        if (repairOrderReasonsRespVO.getReasons() != null && repairOrderReasonsRespVO.getReasons().size() > 0) {
                            // Only a successful, non-empty reply is written to the cache; a failed
                            // fetch leaves the cache empty and the next visit fetches again.
                            VankeClubFileService.writeRepairOrderReasonsRespVO(repairOrderReasonsRespVO,CANCEL);
                            reasonList.addAll(repairOrderReasonsRespVO.getReasons());
                        }
                    } else {
                        app.showToastMsg(repairOrderReasonsRespVO.getText());
                    }
                } else {
                    app.showToastMsg(R.string.msg_request_defeated);
                }
                // More than one entry means real reasons exist beyond the placeholder.
                if (reasonList != null && reasonList.size() > 1) {
                    if (cancelSpinnerAdapter == null) {
                        cancelSpinnerAdapter = new RepairSpinnerAdapter(RepairCancelActivity.this, reasonList);
                    }
                    cancelSpinnerAdapter.updateAdapter(reasonList);
                }
            } else if (msg.what == SUBMIT_ORDER) {
                if (sendProgressDialog.isShowing()) {
                    // The reason fetch does not use this dialog; only the submit and error
                    // branches close it.
                    sendProgressDialog.cancel();
                }

                UpdateRepairOrderReasonRespVO result = (UpdateRepairOrderReasonRespVO) msg.obj;
                if (result != null) {
                    if (result.resultStatus()) {
                        app.showToastMsg(result.getText());
                        Intent data = new Intent();

                        //更新本地Cache
                        repairOrderVO.setStatus(result.getStatus());
                        // Updates the order passed in, so the app-wide copy set below carries the
                        // new status, time and reason.
                        repairOrderVO.setUpdate_time(result.getUpdate_time());

                        ReasonStatusVO reasonStatusVO = new ReasonStatusVO();
                        reasonStatusVO.setType(result.getRepairOrderReason().getType());
                        reasonStatusVO.setReason_status_desc(result.getRepairOrderReason().getReason_status_desc());
                        reasonStatusVO.setReason_desc(result.getRepairOrderReason().getReason_desc());
                        reasonStatusVO.setLast_update_time(result.getRepairOrderReason().getLast_update_time());
                        repairOrderVO.setRepairOrderReason(reasonStatusVO);
                        app.setRepairOrderVO(repairOrderVO);

                        // The whole server reply goes back to the caller with RESULT_OK before the
                        // screen closes.
                        data.putExtra("repairOrderReason", result);
                        RepairCancelActivity.this.setResult(Activity.RESULT_OK, data);
                        RepairCancelActivity.this.finish();
                    } else {
                        app.showToastMsg(result.getText());
                    }
                } else {
                    app.showToastMsg(R.string.msg_request_defeated);
                }
            } else if (msg.what == NETWORK_ERROR) {
                // Shared by the fetch and the submit, so it closes the dialog only if a submit
                // opened it.
                if (sendProgressDialog.isShowing()) {
                    sendProgressDialog.cancel();
                }
                app.showToastMsg(R.string.msg_request_defeated);
            }
        }
    };
}
