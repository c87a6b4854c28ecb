/*
 * Splash screen shown full screen for two seconds, after which it opens HomeActivity and finishes.
 * Meanwhile it starts a location client; the first result with a city name is stored with a
 * trailing 市 or 县 removed. It also queues four background requests: repair hotline, repair and
 * cancellation reason lists, and the first page of public notices. Each request caches its data on
 * success. The tasks run on the app's shared executor and are not tied to this activity, so they
 * may finish after it is gone; failures are only printed.
 */
package hk.taldazo.vanke.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.NetService;
import hk.taldazo.vanke.network.vo.notification.QueryPubNotificationRespVO;
import hk.taldazo.vanke.network.vo.repair.GetHotlineRespVO;
import hk.taldazo.vanke.network.vo.repair.RepairOrderReasonsRespVO;
import hk.taldazo.vanke.util.VankeClubFileService;

/** 开屏欢迎页 */
public class LauncherActivity extends BaseActivity {
	private static final int LOAD_DISPLAY_TIME = 2000; // 启动页停留时间
	public LocationClient mLocationClient;
	/**
	 * Type keys sent with the reason-list request and reused as the key when that list is written
	 * to file.
	 */
	private final String REPAIR = "REPAIR";
	private final String CANCEL = "CANCELL";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置全屏 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_launcher);
		// Turns off the analytics library's automatic per-activity duration tracking.
		MobclickAgent.openActivityDurationTrack(false);
		
		setCity();
		getRepairHotLine();
		getPlusRepairOrderReason();
		getCancelRepairOrderReason();
		getPubNotificationRespVO();
		
		// Posted on the main thread, so the switch to HomeActivity happens on the UI thread after
		// LOAD_DISPLAY_TIME.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(LauncherActivity.this,HomeActivity.class);
				startActivity(intent);
				finish();
			}
		}, LOAD_DISPLAY_TIME);		
		
	}
	
	/**
	 * 设置城市
	 */
	public void setCity(){
		mLocationClient = new LocationClient(getApplicationContext());// 声明LocationClient类
		mLocationClient.registerLocationListener(new BDLocationListener() {
			
			@Override
			public void onReceiveLocation(BDLocation arg0) {
				// With a 5000 ms scan span, results keep arriving until one has a non-empty city;
				// only then is the client stopped and the city saved.
				if(arg0.getCity()!=null&& !arg0.getCity().equals("")){
					String strCity = arg0.getCity().trim();
					//删除末尾的"市"或"县"
					if(strCity.lastIndexOf("市")==strCity.length()-1){
						strCity = strCity.substring(0,strCity.length()-1);
					}
					if(strCity.lastIndexOf("县")==strCity.length()-1){
						strCity = strCity.substring(0,strCity.length()-1);
					}
					app.systemSP.setLocationCity(strCity);
					mLocationClient.stop();
				}
					
			}
		});// 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("gcj02");// 设置返回的坐标类型
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		
	}

	@Override
	protected void onDestroy() {
		// Also stopped here because no city may ever have arrived to stop it in the listener.
		mLocationClient.stop();
		super.onDestroy();
	}
	
	public void getRepairHotLine() {
		app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
			@Override
			public void run() {
				// 调用网络接口 获取数据
				try {
					GetHotlineRespVO hotlineRespVO= NetService.get().getRepairHotline();
					// The stored hotline changes only on a successful response; otherwise the
					// earlier value stays.
					if (hotlineRespVO != null && hotlineRespVO.resultStatus()) {
						app.systemSP.setHotline(hotlineRespVO.getHotline());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void getPlusRepairOrderReason() {
		app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
			@Override
			public void run() {
				// 调用网络接口 获取数据
				try {
					RepairOrderReasonsRespVO repairOrderReasonsRespVO = NetService.get().getRepairOrderReasonsList(REPAIR);
					// Written only when the list is non-empty, so an empty reply leaves any cached
					// list in place.
					if (repairOrderReasonsRespVO != null && repairOrderReasonsRespVO.resultStatus()&&repairOrderReasonsRespVO.getReasons() != null&&repairOrderReasonsRespVO.getReasons().size() > 0)
						VankeClubFileService.writeRepairOrderReasonsRespVO(repairOrderReasonsRespVO,REPAIR);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void getCancelRepairOrderReason() {
		app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
			@Override
			public void run() {
				// 调用网络接口 获取数据
				try {
					RepairOrderReasonsRespVO repairOrderReasonsRespVO = NetService.get().getRepairOrderReasonsList(CANCEL);
					if (repairOrderReasonsRespVO != null && repairOrderReasonsRespVO.resultStatus()&&repairOrderReasonsRespVO.getReasons() != null&&repairOrderReasonsRespVO.getReasons().size() > 0)
						VankeClubFileService.writeRepairOrderReasonsRespVO(repairOrderReasonsRespVO,CANCEL);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 缓存公共通知 */
	public void getPubNotificationRespVO() {
		app.getLoadingDataTaskExecutor().executeTask(new Runnable() {

			@Override
			public void run() {
				try {
					QueryPubNotificationRespVO queryPubNotificationRespVO = NetService
							.get().queryPubNotification(app.getCommunityId(), 1);
					if (queryPubNotificationRespVO != null&& queryPubNotificationRespVO.resultStatus()) {
						// 保存数据到本地
						VankeClubFileService.writeQueryPubNotificationRespVO(
								queryPubNotificationRespVO,
								app.systemSP.getAccount(""));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

}
