/*
 * Notification tab holding two child fragments, public and private notices, switched by a radio
 * group into the notification_layout container. onCreateView builds both children once and shows
 * the public one. onCheckedChanged swaps them with slide animations and shows the private list
 * only when login status is 1; otherwise it shows a login dialog. Unread counters on app decide
 * which red-dot tip is shown, and opening a tab zeroes its counter and hides its dot. refreshView
 * and onResume work out the dots again, and refreshView passes a broadcast refresh on to the child
 * currently in the container.
 */
package hk.taldazo.vanke.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.view.LoginWarnDialog;

/** 消息栏 */
public class InformFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener{
	FragmentManager fm;

	PublicInformFragment publicInformFragment;
	PrivateInformFragment privateInformFragment;

	RadioGroup notificationRGroup;
	ImageView pub_inform_tips;
	ImageView pri_inform_tips;
	RadioButton rBtnPrivateNotify;
	RadioButton rBtnPublicNotify;
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_inform, null);
		// Child manager, so the inner fragments follow this fragment's lifecycle.
		fm = getChildFragmentManager();

		// Both children are created once and reused by every later replace.
		publicInformFragment = new PublicInformFragment();
		publicInformFragment.setFragTag("publicInformFragment");
		privateInformFragment = new PrivateInformFragment();
		privateInformFragment.setFragTag("privateInformFragment");

		pub_inform_tips = (ImageView) view.findViewById(R.id.pub_inform_tips);
		pri_inform_tips = (ImageView) view.findViewById(R.id.pri_inform_tips);

		rBtnPrivateNotify = (RadioButton) view.findViewById(R.id.rBtn_private_notify);
		rBtnPublicNotify = (RadioButton) view.findViewById(R.id.rBtn_public_notify);
		notificationRGroup = (RadioGroup) view.findViewById(R.id.notification_radio_group);
		notificationRGroup.setOnCheckedChangeListener(this);

		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.notification_layout, publicInformFragment);
		ft.commit();

		return view;
	}
	

	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction ft = fm.beginTransaction();
		if (checkedId == R.id.rBtn_public_notify) { // subViewRBtn_public
			ft.setCustomAnimations(R.anim.slide_left_in,R.anim.slide_right_out);
			ft.replace(R.id.notification_layout, publicInformFragment);
			if(rBtnPublicNotify.isChecked()){
				app.public_inform_Unread = 0;
				pub_inform_tips.setVisibility(View.GONE);
			}
		}else if (checkedId == R.id.rBtn_private_notify) {// subViewRBtn_private
			// Any status other than 1 leaves the current child in place and shows the dialog
			// instead. The dialog is handed the public radio button.
			if (app.getLoginStatus() == 1) {
				ft.setCustomAnimations(R.anim.slide_right_in,R.anim.slide_left_out);
				ft.replace(R.id.notification_layout, privateInformFragment);
			}else{
				LoginWarnDialog dialog = new LoginWarnDialog(getActivity());
				dialog.setPublicNotifyButton(rBtnPublicNotify);
				dialog.show();
			}
			// Runs whether or not the private list was shown, so the private counter and dot are
			// also cleared when the login dialog appeared.
			if(rBtnPrivateNotify.isChecked()){
				app.private_inform_Unread = 0;
				pri_inform_tips.setVisibility(View.GONE);
			}
		}
		ft.commit();		
		
	}
	


	@Override
	void refreshView(String origin, Object data) {
		System.out.println("  ============  InformFragment refreshView  pub=" + app.public_inform_Unread+"  pri=="+app.private_inform_Unread);

		// Only a "broadcast" origin with null data is handled. The public dot wins when the public
		// tab is unselected and has unread items; otherwise the private dot is checked. This
		// leaves at most one dot visible.
		if(origin.equals("broadcast") && data ==null){
			System.out.println("=====================d");
			if(!rBtnPublicNotify.isChecked()&& app.public_inform_Unread > 0){
				System.out.println("=====================公告公告提示");

				pri_inform_tips.setVisibility(View.GONE);
				pub_inform_tips.setVisibility(View.VISIBLE);
			}
			else if(!rBtnPrivateNotify.isChecked() &&app.private_inform_Unread >0){
				System.out.println("=====================个人公告提示");

				pri_inform_tips.setVisibility(View.VISIBLE);
				pub_inform_tips.setVisibility(View.GONE);
			}
			// The cast requires whichever child sits in the container to be a BaseFragment.
			System.out.println(" InformFragment ====== refreshView====1");
			((BaseFragment) getChildFragmentManager()
					.findFragmentById(R.id.notification_layout)).refreshView(
					"broadcast", null);
		}
	}

	/**
	 * 设置消息点击的显示
	 */
	@Override
	public void onResume() {
		
		
		// When not logged in, the screen is forced back to the public tab and its counter is
		// cleared. When logged in, whichever tab is checked is shown again and its counter
		// cleared.
		FragmentTransaction ft = fm.beginTransaction();
		if (app.getLoginStatus() != 1) {
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
			ft.replace(R.id.notification_layout, publicInformFragment);
			app.public_inform_Unread = 0;
			pub_inform_tips.setVisibility(View.GONE);
			// If the button was not already checked, this also fires onCheckedChanged, which
			// commits its own replace.
			rBtnPublicNotify.setChecked(true);
		}
		if (app.getLoginStatus() == 1) {
			if(rBtnPublicNotify.isChecked()){
				ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
				ft.replace(R.id.notification_layout, publicInformFragment);
				app.public_inform_Unread = 0;
				pub_inform_tips.setVisibility(View.GONE);
				rBtnPublicNotify.setChecked(true);
			}else if(rBtnPrivateNotify.isChecked()){
				ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
				ft.replace(R.id.notification_layout, privateInformFragment);
				app.private_inform_Unread = 0;
				pri_inform_tips.setVisibility(View.GONE);
				rBtnPrivateNotify.setChecked(true);
			}
		}
		// Same dot rule as refreshView, applied after the counters above may have been zeroed.
		if(!rBtnPublicNotify.isChecked()&& app.public_inform_Unread > 0){
			pri_inform_tips.setVisibility(View.GONE);
			pub_inform_tips.setVisibility(View.VISIBLE);
		}
		else if(!rBtnPrivateNotify.isChecked() &&app.private_inform_Unread >0){
			pri_inform_tips.setVisibility(View.VISIBLE);
			pub_inform_tips.setVisibility(View.GONE);
		}
		ft.commit();	
		super.onResume();
	}
}
