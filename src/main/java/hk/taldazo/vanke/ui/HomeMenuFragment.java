/*
 * Builds the sliding side menu and switches it between two layouts. The logged-in layout shows
 * name, unit, address and avatar; the logged-out layout shows login, register and reset-password
 * entries. checkLogin applies that state when the view is created, whenever the menu opens, and
 * right after a logout. onClick handles each wired control by view id: most open another activity,
 * and complaints swap the fragment in the home activity's body.
 */
package hk.taldazo.vanke.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.VankeClubApplication;
import hk.taldazo.vanke.network.vo.user.PeopleInfoVO;
import hk.taldazo.vanke.util.ImageLoaderUtils;
import hk.taldazo.vanke.view.slidingmenu.lib.SlidingMenu;

/**
 * 菜单Fragment
 */
public class HomeMenuFragment extends BaseFragment implements View.OnClickListener,
		SlidingMenu.OnOpenedListener {
	View house;
	View line;
	HomeActivity activity;
	FragmentManager fm;

	/** 登录 */
	Button loginBut;
	/** 更新密码按钮 */
	Button updatePwdBut;
	/** 投诉建议 */
	Button complainBut;
    /** 已登录布局 */
	LinearLayout userInfoLayout;
    /** 未登录布局 */
	LinearLayout userInfoNotLoginLayout;
    /** 已登录隐藏布局 */
	LinearLayout bottomMenuLayout;
    /** 个人基本信息 */
	LinearLayout personal_layout;
	ImageView img_head_portrait;// 头像
    TextView userName;
    TextView houseName;
    TextView houseAddress;

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Unlike the home fragment, this view is inflated fresh on each call, and all widget
		// fields are bound again to it.
		view = inflater.inflate(R.layout.fragment_home_menu, null);
		fm = getFragmentManager();
		line = view.findViewById(R.id.line);
		house = view.findViewById(R.id.house);
		activity = (HomeActivity) getActivity();
            loginBut = (Button) view.findViewById(R.id.bt_menu_login);
			userName = (TextView) view.findViewById(R.id.tv_user_name);
			houseName = (TextView) view.findViewById(R.id.tv_house_name);
			houseAddress = (TextView) view.findViewById(R.id.house_address);
            updatePwdBut = (Button) view
					.findViewById(R.id.bt_menu_update_password);
			img_head_portrait = (ImageView) view
					.findViewById(R.id.img_head_portrait);
            complainBut = (Button) view.findViewById(R.id.bt_menu_complain);
			userInfoLayout = (LinearLayout) view
					.findViewById(R.id.user_info_layout);
			personal_layout = (LinearLayout) view
					.findViewById(R.id.personal_layout);
			bottomMenuLayout = (LinearLayout) view
					.findViewById(R.id.bottomMenuLayout);
			view.findViewById(R.id.bt_menu_about).setOnClickListener(this);
			view.findViewById(R.id.bt_menu_feedback).setOnClickListener(this);
			view.findViewById(R.id.bt_menu_check_udpate).setOnClickListener(this);
			view.findViewById(R.id.tv_in_register).setOnClickListener(this);
			view.findViewById(R.id.tv_in_reset_password).setOnClickListener(this);
				userInfoNotLoginLayout = (LinearLayout) view
						.findViewById(R.id.user_info_login_layout);
				loginBut.setOnClickListener(this);
                updatePwdBut.setOnClickListener(this);
				complainBut.setOnClickListener(this);
                personal_layout.setOnClickListener(this);
				// Must run after every field above is bound, since checkLogin touches all of them.
				checkLogin();
		return view;
	}

	@Override
	void refreshView(String origin, Object data) {

	}

	/**
	 * 检测是否登录。
	 */
	public void checkLogin() {
		// A login status of 1 selects the logged-in layout; any other value shows the logged-out
		// one.
		if (app.getLoginStatus()==1) {
			line.setVisibility(View.VISIBLE);
			house.setVisibility(View.VISIBLE);
            loginBut.setText(R.string.bt_logout_text);
            updatePwdBut.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.VISIBLE);
			userInfoNotLoginLayout.setVisibility(View.GONE);
			if (app.getUserInfo() != null) {
				userName.setText(app.getUserInfo().getName());
			}
				if (app.getUserInfo() != null
						&& app.getUserInfo().getPeopleInfo() != null) {
					PeopleInfoVO peopleInfo = app.getUserInfo().getPeopleInfo();
					// Role 0 shows major plus class; any other role shows the department name.
					if (app.getUserInfo().getRole() == 0) {//学生
						houseName.setText(peopleInfo.getMajor() + peopleInfo.getClasses());//专业班级
                    } else {
						houseName.setText(peopleInfo.getDepart());//教职工单位名称
                    }
					// Falls back to this fixed text when the building is null, empty or the
					// literal "null". Otherwise it shows the building plus the house number; for
					// example, building "A3" and number "502" give "A3502". The number is dropped
					// when it is null, empty or "null".
					String address = "校外";
					if (peopleInfo.getBuilding() != null
							&& !peopleInfo.getBuilding().equals("null")
							&& !peopleInfo.getBuilding().equals("")) {
						address = peopleInfo.getBuilding();
						if (peopleInfo.getHouse_number() != null
								&& !peopleInfo.getHouse_number().equals("null")
								&& !peopleInfo.getHouse_number().equals("")) {
                            address += peopleInfo.getHouse_number();
						}
					}
					houseAddress.setText(address);//业务房屋名称
				}
            // INVISIBLE hides the bottom menu but keeps its space in the layout.
            bottomMenuLayout.setVisibility(View.INVISIBLE);
			if (app.getUserInfo() != null) {
				PeopleInfoVO peopleinfo = app.getUserInfo().getPeopleInfo();

				// The avatar is loaded only for a usable icon value; otherwise the image already
				// shown stays as it is.
				if (peopleinfo != null
						&& peopleinfo.getIcon() != null
						&& !peopleinfo.getIcon().equals("null")
						&& !peopleinfo.getIcon().equals("")) {
					ImageLoaderUtils
							.displayImage(
                                    peopleinfo.getIcon(),
									img_head_portrait,
                                    R.drawable.user_contact_icon);
				}
			}
		} else {
            loginBut.setText(R.string.bt_login_text);
            updatePwdBut.setVisibility(View.GONE);
            userInfoNotLoginLayout.setVisibility(View.VISIBLE);
			userInfoLayout.setVisibility(View.GONE);
			bottomMenuLayout.setVisibility(View.VISIBLE);
			houseAddress.setText("");
			line.setVisibility(View.GONE);
			house.setVisibility(View.GONE);
			// Resets the avatar so a previous user's picture does not remain after logout.
			img_head_portrait.setImageResource(R.drawable.user_contact_icon);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_menu_login) {
			// Logging out updates this menu first, then restarts HomeActivity with source "logout"
			// so it can react to the change.
			if (app.getLoginStatus()==1) {
				// 注销
				app.logout();
				checkLogin();
				Intent intent = new Intent();
				intent.putExtra("source", "logout");
				intent.setClass(view.getContext(), HomeActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(view.getContext(), LoginActivity.class);
				startActivity(intent);
			}
        } else if (v.getId() == R.id.bt_menu_check_udpate) {
			// Passes the app handler and the manual-check flag to the app's update check.
			app.checkUpdateVersion(app.mHandler, 0, VankeClubApplication.MANUAL_CHECK_VERSION);
		} else if (v.getId() == R.id.bt_menu_about) {
			Intent intent = new Intent(getActivity(),
					AboutActivity.class);
			getActivity().startActivity(intent);
		} else if (v.getId() == R.id.bt_menu_update_password) {
			Intent intent = new Intent(getActivity(),
					UpdatePasswordActivity.class);
			getActivity().startActivity(intent);
		} else if (v.getId() == R.id.tv_in_register) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), RegisterActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.tv_in_reset_password) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ResetPasswordActivity.class);
			startActivity(intent);
        } else if (v.getId() == R.id.bt_menu_feedback) {
			startActivity(new Intent(getActivity(), FeedbackActivity.class));
        } else if (v.getId() == R.id.bt_menu_complain) {
            // app.checkLogin gates the complaint screen; when it returns false, nothing changes
            // here.
            if (app.checkLogin(getActivity())) {
                // Shows the main content, replaces the home body with a complaint chat fragment
                // tagged "complainFragment", commits, then closes the menu.
                activity.showContent();
                FragmentTransaction ft = fm.beginTransaction();
                DelayedChatFragment complainFragment = new DelayedChatFragment(
                        1);
                complainFragment.setFragTag("complainFragment");
                ft.replace(R.id.home_body, complainFragment);
                ft.commit();
                activity.closeMainMenu();
            }
        } else if (v.getId() == R.id.personal_layout) {
            // Personal profile editing opens only when logged in; otherwise the tap is ignored.
            if (app.getLoginStatus()==1) {
                //个人基本信息管理
                Intent intent = new Intent();
                intent.setClass(getActivity(), PersonalUpdateActivity.class);
                getActivity().startActivity(intent);
            }
        }
	}

	@Override
	public void onOpened() {
		checkLogin();
	}
}
