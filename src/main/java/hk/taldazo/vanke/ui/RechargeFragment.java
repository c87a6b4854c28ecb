/*
 * Collects a name, an ID number and a recharge amount picked from a spinner backed by the
 * `rechargeMenu` string array. On the pay button it checks the name and ID with the server on the
 * background executor and, if accepted, starts `AlipayUtils.pay` with a `PayOrderReqVO`. Outcomes
 * come back through `payhandler`: `VERIFY_FAILURE` for a rejected or failed check, and `what == 1`
 * for a payment result string that is parsed and shown as a toast.
 */
package hk.taldazo.vanke.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.NetService;
import hk.taldazo.vanke.network.vo.PayOrderReqVO;
import hk.taldazo.vanke.network.vo.ResultRespVO;
import hk.taldazo.vanke.util.AlipayResult;
import hk.taldazo.vanke.util.AlipayUtils;

public class RechargeFragment extends BaseFragment implements android.view.View.OnClickListener{

	private final String TAG = RechargeFragment.class.getName();
	
	private View view;
	private Spinner rechargeSpinner;
	private ArrayAdapter<String> rechargeAdapter;
	
	private EditText rechargeNameEdit;
	private EditText rechargeIdEdit;
	private Button rechargeAlipayBtn;
	private String[] rechargeLists;
	
	/**
	 * Negative, so it stays apart from the `what == 1` used for payment results.
	 */
	private final int VERIFY_FAILURE = -1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.fragment_recharge, null);
		
		rechargeSpinner = (Spinner) view.findViewById(R.id.recharge_spiner);
		rechargeNameEdit = (EditText) view.findViewById(R.id.et_recharge_name);
		rechargeIdEdit = (EditText) view.findViewById(R.id.et_recharge_id);
		rechargeAlipayBtn = (Button) view.findViewById(R.id.btn_recharge_alipay);
		rechargeAlipayBtn.setOnClickListener(this);
		
		rechargeLists = getResources().getStringArray(R.array.rechargeMenu);
		rechargeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_recharge,rechargeLists);
		rechargeSpinner.setAdapter(rechargeAdapter);
		
		// Shown only for login status 1; `INVISIBLE` keeps the balance area's space in the layout.
		if (app.getLoginStatus() == 1) {
			view.findViewById(R.id.layout_balance).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.layout_balance).setVisibility(View.INVISIBLE);
		}
		
		return view;
	}
	
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		
		// Both fields are checked before the view id, so an empty field blocks the click and shows
		// a toast before any request is made.
		if(TextUtils.isEmpty(rechargeNameEdit.getText().toString())){
			app.showToastMsg("姓名不能为空");
		} else if (TextUtils.isEmpty(rechargeIdEdit.getText().toString())) {
			app.showToastMsg("证件号不能为空");
		}else {
			switch (viewId) {
			case R.id.btn_recharge_alipay:
				app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
					@Override
					public void run() {
						// The fields are read inside the task, so the values present when it runs
						// are the ones sent.
						String idcard = rechargeIdEdit.getText().toString();
						String name = rechargeNameEdit.getText().toString();
						String notifyurl = app.getString(R.string.pay_notify_url);
						
						ResultRespVO resultRespVO = NetService.get().payVerificaReq(idcard, name);
						
						// A null response is handled like a rejection and ends in the
						// `VERIFY_FAILURE` toast.
						if (resultRespVO != null && resultRespVO.resultStatus()) {
							// The amount is the selected spinner string itself, e.g. position 2
							// sends the third `rechargeMenu` entry.
							PayOrderReqVO payOrderReqVO = new PayOrderReqVO(name, idcard, rechargeLists[rechargeSpinner.getSelectedItemPosition()], notifyurl);
							
							AlipayUtils.pay(getActivity(),payOrderReqVO,payhandler);
						} else {
							payhandler.sendEmptyMessage(VERIFY_FAILURE);
						}
					}
				});
				break;
			default:
				break;
			}
		}
	}
	
	private final Handler payhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == VERIFY_FAILURE) {
				app.showToastMsg("非本校人员");
			}
			// Result delivered by AlipayUtils.pay
			if (msg.what == 1) {
				// `obj` is expected to be the raw result string, which `AlipayResult` parses for
				// the toast text.
				AlipayResult alipayResult = new AlipayResult((String) msg.obj);
				app.showToastMsg(alipayResult.getResult());
				Log.v(TAG, "Alipay Result: " + alipayResult.getResult());
			}
		}
	};
	
	@Override
	void refreshView(String origin, Object data) {
	}
}
