/*
 * Hosts the recharge, lossmark and bill screens in one container, swapping them through the child
 * fragment manager as the radio selection changes. The recharge and lossmark instances are created
 * once per view and reused, the recharge screen is shown first, and a bill screen is built anew on
 * each selection.
 */
package hk.taldazo.vanke.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import hk.taldazo.vanke.R;

public class RechargeLossmarkFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
	
	private View view;
	
	FragmentManager fm;
	RechargeFragment rechargeFragment;
	LossmarkFragment lossmarkFragment;

	RadioGroup rechargelossmarkRGroup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_recharge_lossmark, null);
		
		// The child manager ties the nested fragments to this fragment's lifecycle.
		fm = getChildFragmentManager();
		
		rechargelossmarkRGroup = (RadioGroup) view.findViewById(R.id.recharge_lossmark_radio_group);
		rechargelossmarkRGroup.setOnCheckedChangeListener(this);
		
		rechargeFragment = new RechargeFragment();
		rechargeFragment.setFragTag("rechargeFragment");
		
		lossmarkFragment = new LossmarkFragment();
		lossmarkFragment.setFragTag("lossmarkFragment");
		
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.recharge_lossmark_main_layout, rechargeFragment);
		ft.commit();
		
		return view;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		FragmentTransaction ft = fm.beginTransaction();

		if (checkedId == R.id.rBtn_recharge) {
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
			ft.replace(R.id.recharge_lossmark_main_layout,
					rechargeFragment);
		} else if (checkedId == R.id.rBtn_lossmark) {

			// The opposite animation pair to the recharge case, so the two tabs slide in from
			// different sides.
			ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
			ft.replace(R.id.recharge_lossmark_main_layout,
					lossmarkFragment);
		} else if (checkedId == R.id.rBtn_bill) {
			// A new instance each time means no bill state is kept between selections.
			ft.replace(R.id.recharge_lossmark_main_layout, new BillFragment());
		}

		// An id matching no branch commits an empty transaction and leaves the current screen in
		// place.
		ft.commit();
	}

	@Override
	void refreshView(String origin, Object data) {
	}
}
