/*
 * Builds the home screen: an auto-flipping ad banner, a weather strip and up to three notification
 * rows. Database, file and network work runs on the app's loading-task executor, and results come
 * back through two Handlers, so views are changed only on the handler's thread. Ads are shown
 * first from the local database and then reloaded after a network refresh. Weather starts from a
 * cached response read in the constructor and is queried again on every resume, as are the
 * notifications. A GestureDetector separates flings on the banner from taps, and a tap opens the
 * shown ad's link in a browser screen.
 */
package hk.taldazo.vanke.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.db.DaoFactory;
import hk.taldazo.vanke.db.po.AdInfoPO;
import hk.taldazo.vanke.network.vo.AdVO;
import hk.taldazo.vanke.network.vo.InformMessagesVO;
import hk.taldazo.vanke.network.vo.QueryAdRespVO;
import hk.taldazo.vanke.network.vo.QueryWeatherRespVO;
import hk.taldazo.vanke.network.vo.notification.QueryPubNotificationRespVO;
import hk.taldazo.vanke.util.ImageLoaderUtils;
import hk.taldazo.vanke.util.ImageLoaderUtils.UriType;
import hk.taldazo.vanke.util.StringUtil;
import hk.taldazo.vanke.util.Utils;
import hk.taldazo.vanke.util.VankeClubFileService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 首页Fragment
 * 
 */
public class HomeFragment extends BaseFragment implements OnClickListener {

	/**
	 * Inflated once and kept across onCreateView calls, so the same widgets and field references
	 * survive when the fragment's view is created again.
	 */
	View view;
	/** 首页广告滑动滚动条 */
	ViewFlipper homeViewFlipper;
	HomeActivity activity;
	FragmentManager fm;
	/** 新闻布局一 */
	private RelativeLayout layoutNewsOne;
	/** 新闻布局二 */
	private RelativeLayout layoutNewsTwo;
	/** 新闻布局三 */
	private RelativeLayout layoutNewsThree;
	TextView tvNewsOne;
	TextView tvNewsTwo;
	TextView tvNewsThree;
	TextView tvNewsTimeOne;
	TextView tvNewsTimeTwo;
	TextView tvNewsTimeThree;
	TextView tv_weather;
	TextView tv_temp;
	TextView tv_city;
	ImageView img_weather;
	/**
	 * Latest weather response, used in three places: seeded from the file cache in the
	 * constructor, replaced by the worker in getWeather, and read by weatherhandler when it
	 * receives message 2.
	 */
	QueryWeatherRespVO weatherVo;
	/**
	 * Handles two codes posted from background tasks: 1 rebuilds the ad banner from adList, and 2
	 * copies weatherVo into the weather views. A no-argument Handler binds to the looper of the
	 * thread that creates the fragment, and these view updates run there.
	 */
	private final Handler weatherhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				refreshViewFlipper();
			} else if (msg.what == 2) {
				if (weatherVo != null && weatherVo.getWeatherinfo() != null) {// 放到更新前判断可空指针异常
					tv_weather.setText(weatherVo.getWeatherinfo().getWeather());
					// Shown as temp2, then "~", then temp1; for example, temp2 "18" and temp1 "25"
					// give "18~25".
					tv_temp.setText(weatherVo.getWeatherinfo().getTemp2()
							+ "~" + weatherVo.getWeatherinfo().getTemp1());
					tv_city.setText(weatherVo.getWeatherinfo().getCity());
					String strImg = weatherVo.getWeatherinfo().getImg1();
					// The icon code is the part before the first dot, so "d3.gif" becomes "d3" and
					// maps to R.drawable.d3. A missing dot, a dot at index 0, or a code absent
					// from the map leaves the current icon unchanged.
					if (strImg != null && strImg.indexOf(".") > 0) {
						strImg = strImg.substring(0, strImg.indexOf("."));
						Integer res = getWeatherImgSrcMap().get(strImg);
						if (res != null && res > 0) {
							img_weather.setImageResource(res);
						}
					}
				}
			}
		}
	};
	int currentAdIndex = 0;
	List<AdInfoPO> adList;
	GestureDetector gestureDetector;
    /**
     * Message code for informHandler only; weatherhandler uses its own codes 1 and 2 separately.
     */
    private final int UPDATE_INFORM = 1;
	/**
	 * 系统消息更新
	 */
	private final Handler informHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_INFORM:
				List<InformMessagesVO> list = (List<InformMessagesVO>) msg.obj;
				if (list.size() >= 1) {
                    final InformMessagesVO informone = list.get(0);
					tvNewsOne.setText(informone.getTitle());
					// getCreateTime is treated as epoch milliseconds for the Timestamp, then
					// converted to a string and reformatted for display.
					String senddate = StringUtil.formatInformDateTime(Utils.timestampToStr(new Timestamp(informone.getCreateTime())));
					tvNewsTimeOne.setText(senddate);
                    // Each listener captures its own final item, so a tap opens the detail screen
                    // for the notification shown when the row was last filled.
                    layoutNewsOne.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
                            Intent intent = new Intent(HomeFragment.this.getActivity(),InformInfoActivity.class);
                            intent.putExtra("inform",informone);
							startActivity(intent);
						}
					});
                }
                if (list.size() >= 2) {
                    final InformMessagesVO informtwo = list.get(1);
                    tvNewsTwo.setText(informtwo.getTitle());
                    String senddate = StringUtil.formatInformDateTime(Utils.timestampToStr(new Timestamp(informtwo.getCreateTime())));
                    tvNewsTimeTwo.setText(senddate);
                    layoutNewsTwo.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HomeFragment.this.getActivity(),InformInfoActivity.class);
                            intent.putExtra("inform",informtwo);
                            startActivity(intent);
                        }
                    });
                }
                if (list.size() >= 3) {
                    final InformMessagesVO informthree = list.get(2);
                    tvNewsThree.setText(informthree.getTitle());
                    String senddate = StringUtil.formatInformDateTime(Utils.timestampToStr(new Timestamp(informthree.getCreateTime())));
                    tvNewsTimeThree.setText(senddate);
                    layoutNewsThree.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HomeFragment.this.getActivity(),InformInfoActivity.class);
                            intent.putExtra("inform",informthree);
                            startActivity(intent);
                        }
                    });
                }
				break;
			}
		}
	};

    /**
     * Reads the cached weather response so the first weather update can show data before the
     * network query finishes.
     */
    public HomeFragment() {
		weatherVo = VankeClubFileService.readWeatherResp();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call inflates and wires the views and starts loading ads; later calls reuse
		// the kept view.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_home, null);
			activity = (HomeActivity) getActivity();
			fm = getFragmentManager();
			layoutNewsOne = (RelativeLayout) view.findViewById(R.id.layout_new_one);
			layoutNewsTwo = (RelativeLayout) view.findViewById(R.id.layout_new_two);
			layoutNewsThree = (RelativeLayout) view.findViewById(R.id.layout_new_three);
			tvNewsOne = (TextView) view.findViewById(R.id.tv_news_one);
			tvNewsTimeOne = (TextView) view.findViewById(R.id.tv_news_one_time);
			tvNewsTwo = (TextView) view.findViewById(R.id.tv_news_two);
			tvNewsTimeTwo = (TextView) view.findViewById(R.id.tv_news_two_time);
			tvNewsThree = (TextView) view.findViewById(R.id.tv_news_three);
			tvNewsTimeThree = (TextView) view.findViewById(R.id.tv_news_three_time);
			tvNewsOne.setText("");
			tvNewsTwo.setText("");
			tvNewsThree.setText("");
			tvNewsTimeOne.setText("");
			tvNewsTimeTwo.setText("");
			tvNewsTimeThree.setText("");

			homeViewFlipper = (ViewFlipper) view
					.findViewById(R.id.home_view_flipper);
			gestureDetector = new GestureDetector(getActivity(),
					new HomeOnGestureListener());
			homeViewFlipper.setOnTouchListener(onTouchListener);
			homeViewFlipper.setOnClickListener(this);
			tv_weather = (TextView) view.findViewById(R.id.tv_weather);
			tv_temp = (TextView) view.findViewById(R.id.tv_temp);
			tv_city = (TextView) view.findViewById(R.id.tv_city);
			img_weather = (ImageView) view.findViewById(R.id.img_weather);
			// With user info present, ads are requested for the user's community; otherwise a null
			// community id is passed to the ad query.
			if (app.getUserInfo() != null) {
				getAdList(app.getCommunityId());
			} else {
				getAdList(null);
			}
		} else {
			// The kept view may still be attached to the container from the previous creation, and
			// a view can have only one parent, so it is detached before being returned.
			// removeAllViewsInLayout clears every child of that parent, not just this view.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeAllViewsInLayout();
			}
		}
		return view;
	}

	/**
	 * 刷新广告滚动条
	 */
	public void refreshViewFlipper() {
		// With a null or empty adList, the existing banner children stay in place and only
		// flipping is started again.
		if (adList != null && adList.size() > 0) {
			homeViewFlipper.removeAllViews();
			for (AdInfoPO ad : adList) {
				ImageView iv = new ImageView(view.getContext());
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				// The ad's link URL is stored as the view tag, and onClick reads it back from the
				// child currently displayed.
				iv.setTag(ad.getUrl());
				homeViewFlipper.addView(iv, new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				ImageLoaderUtils
						.displayImage(UriType.WEB, ad.getImgPath(), iv, R.drawable.ad_default);
			}
		}
		homeViewFlipper.setAutoStart(true);
		// The interval is in milliseconds, so the banner advances every 5 seconds.
		homeViewFlipper.setFlipInterval(5000);
		// Skips startFlipping when the flipper is already running, since refreshViewFlipper runs
		// once for cached ads and again after the network refresh.
		if (homeViewFlipper.isAutoStart() && !homeViewFlipper.isFlipping()) {
			homeViewFlipper.startFlipping();
		}
	}

	/**
	 * 轻触手势滑动监听
	 */
	class HomeOnGestureListener implements OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			homeViewFlipper.setClickable(true);
			// Returning false here makes the touch listener return false for the down event, so
			// the flipper's own touch handling still runs and a plain tap reaches onClick.
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Flips when the horizontal move exceeds 200 pixels and the speed exceeds 200 px/s.
			// For example, a drag from x 600 to x 350 moves 250 to the left and shows the next ad;
			// the mirror case shows the previous one. Returning true consumes the gesture.
			if ((e1.getX() - e2.getX()) > 200 && Math.abs(velocityX) > 200) {
				homeViewFlipper.showNext();
				return true;
			} else if ((e1.getX() - e2.getX()) < -200
					&& Math.abs(velocityX) > 200) {
				homeViewFlipper.showPrevious();
				return true;
			}
			return false;
		}
	}

	@Override
	void refreshView(String origin, Object data) {
		// Only a refresh whose origin is "broadcast" reloads the notifications; other origins and
		// the data argument are ignored.
		if (origin != null && origin.equals("broadcast")) {
			updateNewsView();
		}
	}

	/**
	 * 更新新闻通告
	 */
	public void updateNewsView() {
		app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
			@Override
			public void run() {
				List<InformMessagesVO> public_list = new ArrayList<InformMessagesVO>();
                // Notifications come from the locally stored response for the current account, not
                // from the network; a missing file or list leaves public_list empty.
                QueryPubNotificationRespVO queryPubNotificationRespVO = VankeClubFileService.readQueryPubNotificationRespVO(app.systemSP.getAccount(""));
                if (queryPubNotificationRespVO != null && queryPubNotificationRespVO.getNotifications() != null) {
                    public_list.clear();
                    public_list.addAll(queryPubNotificationRespVO.getNotifications());
                }
                if (public_list.size() > 0) {
                    // Sorting uses InformMessagesVO's own natural ordering, which decides which
                    // three items are shown.
                    Collections.sort(public_list);
                }
                // The message is sent even with an empty list, in which case the handler changes
                // no row.
                Message msg = informHandler.obtainMessage();
                msg.obj = public_list;
                msg.what = UPDATE_INFORM;
                informHandler.sendMessage(msg);
			}
		});
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.home_view_flipper) {
			View imgview = homeViewFlipper.getChildAt(homeViewFlipper
					.getDisplayedChild());
			// The tag comes from ad.getUrl(); a null tag or the literal text "null" means the ad
			// has no link, so nothing opens.
			if (imgview != null && imgview.getTag() != null
					&& !imgview.getTag().equals("null")) {
				Intent intent = new Intent();
				intent.putExtra("url", imgview.getTag().toString());
				intent.setClass(view.getContext(), BrowserActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Forwards every touch on the banner to the gesture detector, whose result decides whether the
	 * event is consumed.
	 */
	private View.OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return gestureDetector.onTouchEvent(event);
		}
	};

	/**
	 * 获取广告数据
	 */
	public synchronized void getAdList(final String communityId) {
		adList = DaoFactory.getAdInfoDao().getAllAdList();
		if (adList != null && adList.size() > 0) {
			weatherhandler.sendEmptyMessage(1);
		}
		app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
			public void run() {
				QueryAdRespVO queryAd = netService.queryAd(communityId);
				if (queryAd != null) {
					if (queryAd.resultStatus()) {
						// Stored ads are deleted before the new list is saved, so the table holds
						// exactly the latest successful result.
						DaoFactory.getAdInfoDao().deleteAd();
						for (AdVO adVo : queryAd.getAdlist()) {
							DaoFactory.getAdInfoDao().saveAdInfo(
									new AdInfoPO(adVo.getImg_path(), adVo
											.getUrl(), ""));
						}
					}
				}
				adList = DaoFactory.getAdInfoDao().getAllAdList();
				weatherhandler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * 获取天气数据
	 */
	public void getWeather(final String city) {
		app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
			public void run() {
				try {
					// The response replaces weatherVo even when unsuccessful, but only successful
					// responses are written to the file cache that the constructor reads.
					weatherVo = netService.queryWeather(city);
					if (weatherVo != null) {
						if (weatherVo.resultStatus()) {
							VankeClubFileService.writeWeatherResp(weatherVo);
						} else {
							if (weatherVo.getWeatherinfo() != null && !city.equals(weatherVo.getWeatherinfo().getCity())) {
								// An unsuccessful result is not saved; the query is issued again
								// as a new task when the response names another city.
								getWeather(weatherVo.getWeatherinfo().getCity());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Posted after success, failure or exception alike. The handler then shows
				// whatever weatherVo holds, and skips the update when weatherVo or its weather
				// info is null.
				weatherhandler.sendEmptyMessage(2);
			}
		});
	}

	/**
	 * fragment开始工作，变得可见
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Uses the stored location city, with the literal shown as the default when none is
		// stored.
		getWeather(app.systemSP.getLocationCity("广州"));
        updateNewsView();
	}

	HashMap<String, Integer> weatherImgSrcMap;

	public HashMap<String, Integer> getWeatherImgSrcMap() {
		// Built on first use with 33 keys, "d0" through "d32", each mapped to the drawable of the
		// same name.
		if (weatherImgSrcMap == null) {
			weatherImgSrcMap = new HashMap<String, Integer>();
			weatherImgSrcMap.put("d0", R.drawable.d0);
			weatherImgSrcMap.put("d1", R.drawable.d1);
			weatherImgSrcMap.put("d2", R.drawable.d2);
			weatherImgSrcMap.put("d3", R.drawable.d3);
			weatherImgSrcMap.put("d4", R.drawable.d4);
			weatherImgSrcMap.put("d5", R.drawable.d5);
			weatherImgSrcMap.put("d6", R.drawable.d6);
			weatherImgSrcMap.put("d7", R.drawable.d7);
			weatherImgSrcMap.put("d8", R.drawable.d8);
			weatherImgSrcMap.put("d9", R.drawable.d9);
			weatherImgSrcMap.put("d10", R.drawable.d10);
			weatherImgSrcMap.put("d11", R.drawable.d11);
			weatherImgSrcMap.put("d12", R.drawable.d12);
			weatherImgSrcMap.put("d13", R.drawable.d13);
			weatherImgSrcMap.put("d14", R.drawable.d14);
			weatherImgSrcMap.put("d15", R.drawable.d15);
			weatherImgSrcMap.put("d16", R.drawable.d16);
			weatherImgSrcMap.put("d17", R.drawable.d17);
			weatherImgSrcMap.put("d18", R.drawable.d18);
			weatherImgSrcMap.put("d19", R.drawable.d19);
			weatherImgSrcMap.put("d20", R.drawable.d20);
			weatherImgSrcMap.put("d21", R.drawable.d21);
			weatherImgSrcMap.put("d22", R.drawable.d22);
			weatherImgSrcMap.put("d23", R.drawable.d23);
			weatherImgSrcMap.put("d24", R.drawable.d24);
			weatherImgSrcMap.put("d25", R.drawable.d25);
			weatherImgSrcMap.put("d26", R.drawable.d26);
			weatherImgSrcMap.put("d27", R.drawable.d27);
			weatherImgSrcMap.put("d28", R.drawable.d28);
			weatherImgSrcMap.put("d29", R.drawable.d29);
			weatherImgSrcMap.put("d30", R.drawable.d30);
			weatherImgSrcMap.put("d31", R.drawable.d31);
			weatherImgSrcMap.put("d32", R.drawable.d32);
		}
		return weatherImgSrcMap;
	}
}
