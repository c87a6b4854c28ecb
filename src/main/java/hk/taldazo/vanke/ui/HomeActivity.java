package hk.taldazo.vanke.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import hk.taldazo.vanke.MessageService;
import hk.taldazo.vanke.R;
import hk.taldazo.vanke.db.DaoFactory;
import hk.taldazo.vanke.db.po.MessagePO;
import hk.taldazo.vanke.view.slidingmenu.app.SlidingFragmentActivity;
import hk.taldazo.vanke.view.slidingmenu.lib.SlidingMenu;

import java.util.List;

public class HomeActivity extends SlidingFragmentActivity implements RadioGroup.OnCheckedChangeListener {

	private final String TAG = HomeActivity.class.getName();
	public View mainMenuLayout;
	RadioGroup menuRGroup;
	private RadioButton rBtnMenuHome, rBtnMenuHoseing, rBtnMenuRepair;
	private HouseingFragment hoseingFragment;
	private HomeFragment homeFragment;
	private HomeMenuFragment menuFragment;
	private CommunityFragment communityFragemt;
	private InformFragment informFragment;
	private StoreFragment storeFragment;
	private RepairsFragment repairsFragment;
	private RechargeLossmarkFragment rechargeLossmarkFragment;

	private long lastPressBackKeyTime;

	private SlidingMenu sm;
	private FragmentManager fm;
	TextView tvImMsgCount;
	NewMsgBroadcastReceiver newMsgReceiver;

	Animation menuInAnimation, menuOutAnimation;

	ImageView iv_guidance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.setEnterStatus(1);

		setContentView(R.layout.activity_home);
		initView();

		newMsgReceiver = new NewMsgBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cc.anr.vanke.NEW_MSG_RECEIVED");
		getApplicationContext().registerReceiver(newMsgReceiver, intentFilter);

		// 滑欢菜单动画
		menuInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
		menuOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String source = intent.getStringExtra("source");

		if (source != null && source.equals("login")) {
			initView();
		}
		if (source != null && source.equals("logout")) {
			initView();
		}
	}

	public void initView() {
		mainMenuLayout = findViewById(R.id.main_menu_layout);

		menuRGroup = (RadioGroup) findViewById(R.id.main_menu_radio_group);
		menuRGroup.setOnCheckedChangeListener(this);
		rBtnMenuHome = (RadioButton) findViewById(R.id.rBtn_menu_home);
		rBtnMenuHome.setChecked(true);
		rBtnMenuHoseing = (RadioButton) findViewById(R.id.rBtn_menu_hoseing);
		rBtnMenuRepair = (RadioButton) findViewById(R.id.rBtn_menu_repair);
		tvImMsgCount = (TextView) findViewById(R.id.tv_im_msg_count);

		iv_guidance = (ImageView) findViewById(R.id.iv_guidance);
		iv_guidance.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				iv_guidance.setVisibility(View.GONE);
				app.systemSP.setGuidance(true);
				return false;
			}
		});

		if (!app.systemSP.getGuidance(false)) {
			iv_guidance.setVisibility(View.VISIBLE);
		}

		homeFragment = new HomeFragment();
		homeFragment.setFragTag("homeFragment");
		storeFragment = new StoreFragment();
		storeFragment.setFragTag("storeFragment");
		communityFragemt = new CommunityFragment();
		communityFragemt.setFragTag("communityFragemt");
		hoseingFragment = new HouseingFragment();
		hoseingFragment.setFragTag("hoseingFragment");
		informFragment = new InformFragment();
		informFragment.setFragTag("informFragment");
		rechargeLossmarkFragment = new RechargeLossmarkFragment();
		rechargeLossmarkFragment.setFragTag("rechargeLossmarkFragment");

		fm = getSupportFragmentManager();

		setTitle(R.string.app_name);
		// set the Behind View
		setBehindContentView(R.layout.fragment_home_menu);
		// customize the SlidingMenu
		sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_behind_off);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		sm.setMode(SlidingMenu.RIGHT);

		menuFragment = new HomeMenuFragment();
		sm.setOnOpenedListener(menuFragment);

		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.home_menu, menuFragment);
		ft.replace(R.id.home_body, homeFragment);
		ft.commit();

		openMainMenu();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (sm.isMenuShowing()) {
			sm.showContent();
		}

		if (fm.findFragmentById(R.id.home_body).equals(homeFragment)) {
			// 如果是HomeFragment页面就直接刷新
			rBtnMenuHome.setChecked(true);
			homeFragment.refreshView(null, null);
		}
		refreshHomeMenuTabWarn();
	}

	@Override
	protected void onDestroy() {
		getApplicationContext().unregisterReceiver(newMsgReceiver);
		super.onDestroy();
	}

	public class NewMsgBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BaseFragment frag = (BaseFragment) fm.findFragmentById(R.id.home_body);
			// 报修poer消息 = 1 ;投诉post消息 = 2 ; 公告广播=3,//聊天消息==4
			int msgType = intent.getIntExtra("msgType", 0);
			switch (msgType) {
			case MessageService.NEW_REPAIR_MSG:
				refreshHomeMenuTabWarn();
				if (frag != null && (frag.getFragTag().equals("repairsFragment") || frag.getFragTag().equals("homeFragment"))) {
					List<MessagePO> newMessageList = (List<MessagePO>) intent.getExtras().getSerializable("data");
					frag.refreshView("broadcast", newMessageList);

					if (newMessageList.size() > 0) {
						app.setEnterStatus(0);
						Drawable top = getResources().getDrawable(R.drawable.main_menu_repair_rbut_unread);
						rBtnMenuRepair.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
					}
				}

				break;
			case MessageService.NEW_COMPLAIN_MSG:
				refreshHomeMenuTabWarn();
				if (frag != null
						&& (frag.getFragTag().equals("complainFragment") || frag.getFragTag().equals("homeFragment"))) {
					List<MessagePO> newMessageList = (List<MessagePO>) intent.getExtras().getSerializable("data");
					frag.refreshView("broadcast", newMessageList);
				}
				break;
			case MessageService.NEW_INFORM_MSG:
				System.out.println("NewMsgBroadcastReceiver======public=" + app.public_inform_Unread + "  pri="
						+ app.private_inform_Unread);
				System.out.println("收到公告广播====1");
				if (frag == null) {
					handler.sendEmptyMessage(REFRESH_HOME_MENU_TAB_WARN);
				} else {
					System.out.println("收到公告广播====2");
					if (frag.getFragTag().equals("informFragment")) {
						System.out.println("收到公告广播====3");
						Log.v(TAG, "informFragment---->unread");
						frag.refreshView("broadcast", null);
						homeFragment.refreshView("broadcast", null);
					} else {
						handler.sendEmptyMessage(REFRESH_HOME_MENU_TAB_WARN);
					}
				}

				break;
			case MessageService.NEW_IM_MSG:
				refreshHomeMenuTabWarn();
				if (app.getUserInfo() != null) {
					if (frag != null) {
						if (!frag.getFragTag().equals("storeFragment")) {
							int cnt = DaoFactory.getImDialogueDao().countUnreadMsg(app.getUserInfo().getAccount());
							if (cnt > 0) {
								tvImMsgCount.setVisibility(View.VISIBLE);
								tvImMsgCount.setText(String.valueOf(cnt));
							}
						} else {
							frag.refreshView("", null);
						}
					}
				}
				break;

			default:
				break;
			}
		}
	}

	// 刷新首页菜单tab红点
	final int REFRESH_HOME_MENU_TAB_WARN = 1;

	public void refreshHomeMenuTabWarn() {

		System.out.println("refreshHomeMenuTabWarn======public=" + app.public_inform_Unread + "  pri="
				+ app.private_inform_Unread);

		if (app.public_inform_Unread <= 0 && app.private_inform_Unread <= 0) {
			Drawable top = getResources().getDrawable(R.drawable.main_menu_hoseing_rbut);
			rBtnMenuHoseing.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
		} else {
			System.out.println("============刷新tab");
			Drawable top = getResources().getDrawable(R.drawable.main_menu_hoseing_rbut_unread);
			rBtnMenuHoseing.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_HOME_MENU_TAB_WARN:
				refreshHomeMenuTabWarn();
				break;
			default:
				break;
			}
		};
	};

	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastPressBackKeyTime < 2000) {
			finish();
		} else {
			lastPressBackKeyTime = currentTime;
			app.showToastMsg("再按一次退出程序");
		}
	}

	public void closeMainMenu() {
		if (mainMenuLayout.getVisibility() == View.VISIBLE) {
			mainMenuLayout.setAnimation(menuOutAnimation);
			menuOutAnimation.start();
			mainMenuLayout.setVisibility(View.GONE);
		}
	}

	public void openMainMenu() {
		if (mainMenuLayout.getVisibility() == View.GONE) {
			mainMenuLayout.setVisibility(View.VISIBLE);
			mainMenuLayout.setAnimation(menuInAnimation);
			menuInAnimation.start();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
		if (checkedId == R.id.rBtn_menu_home) {
			ft.replace(R.id.home_body, homeFragment);

			homeFragment.updateNewsView();

		} else if (checkedId == R.id.rBtn_menu_pay) {
			ft.replace(R.id.home_body, rechargeLossmarkFragment);
		} else if (checkedId == R.id.rBtn_menu_community) {
			ft.replace(R.id.home_body, communityFragemt);
			ft.addToBackStack(null);

		} else if (checkedId == R.id.rBtn_menu_hoseing) {
			Drawable top = getResources().getDrawable(R.drawable.main_menu_hoseing_rbut);
			rBtnMenuHoseing.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
			ft.replace(R.id.home_body, informFragment);
		} else if (checkedId == R.id.rBtn_menu_store) {
			tvImMsgCount.setVisibility(View.GONE);
			ft.replace(R.id.home_body, storeFragment);
		} else if (checkedId == R.id.rBtn_menu_house) {
			ft.replace(R.id.home_body, hoseingFragment);
		} else if (checkedId == R.id.rBtn_menu_repair) {
			if (app.repairsUnread > 0) {
				app.repairsUnread = 0;
				Drawable top = getResources().getDrawable(R.drawable.main_menu_repair_rbut);
				rBtnMenuRepair.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
			}
			repairsFragment = new RepairsFragment();
			repairsFragment.setFragTag("repairsFragment");
			ft.replace(R.id.home_body, repairsFragment);
		}
		// 事务提交
		ft.commit();
	}

	@Override
	public void showMenu() {
		sm.showMenu();
	}

	@Override
	public void showContent() {
		sm.showContent();
	}

}
