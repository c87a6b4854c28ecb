/*
 * Holds process-wide state that activities share through the Application instance: login status
 * and the logged-in user's response object, the cached house list and default house, unread
 * counters, and the results of the update check. onCreate sets up the network, preference,
 * database and file services in that order. It then starts a background auto-login from stored
 * credentials, launches the message service, refreshes post-type tags and schedules an automatic
 * version check. Background work runs on one TaskExecutor, and results that must reach the UI,
 * such as the version check, are posted to mHandler. Login status is a plain int where 1 means
 * logged in and 0 means not.
 */
package hk.taldazo.vanke;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.lormelix.util.NetUtil;
import com.lormelix.xmpp.XmppTool;

import hk.taldazo.vanke.db.DaoFactory;
import hk.taldazo.vanke.db.po.HousePO;
import hk.taldazo.vanke.network.NetService;
import hk.taldazo.vanke.network.vo.HouseVO;
import hk.taldazo.vanke.network.vo.UpdateVersionRespVO;
import hk.taldazo.vanke.network.vo.community.QueryPostTypeRespVO;
import hk.taldazo.vanke.network.vo.repair.RepairOrderVO;
import hk.taldazo.vanke.network.vo.user.LoginRespVO;
import hk.taldazo.vanke.sp.SystemSP;
import hk.taldazo.vanke.util.ImageLoaderUtils;
import hk.taldazo.vanke.util.TaskExecutor;
import hk.taldazo.vanke.util.VankeClubFileService;
import hk.taldazo.vanke.view.LoginWarnDialog;
import hk.taldazo.vanke.view.UpdateVersionDialog;

import java.util.ArrayList;
import java.util.List;

public class VankeClubApplication extends Application {

    private final String TAG = VankeClubApplication.class.getName();
    public XmppTool xmppTool;
    public SystemSP systemSP;
    /**
     * Only 0 or 1 ever gets stored here, because setEnterStatus ignores any other value.
     */
    private int enter_app = 0;
    /**
     * getCommunityId returns this whenever no user or no community id is known.
     */
    final private String DEFAULT_COMMUNITY_ID = "0";
    /**
     * Zero means the id has not been read yet; getPkgId fills it lazily from resources.
     */
    private int pkgId = 0;
    /**
     * checkLogin and checkHouse test for 1, while getDefultHouse tests for 0, so any other value
     * passes neither way.
     */
    private int loginStatus;
    private LoginRespVO userInfo;

    private TaskExecutor loadingDataTaskExecutor;
    private List<HousePO> houseList;
    private HousePO defaultHouse;

    /**
     * 公共通知未读数
     */
    public int public_inform_Unread;
    /**
     * 私有通知未读数
     */
    public int private_inform_Unread;
    /**
     * 个人投诉未读数
     */
    public int complainUnread;
    /**
     * 个人报修未读数
     */
    public int repairsUnread;

    public final static String APPKEY = "guangkeyuan";
    public final static String DEVICETYPE = "Android";
    public static final int UPDATE_VERSION = 0;
    public static final int NETWORK_ERROR = 1;// 更新失败
    /**
     * The handler sets this to false when the server demands a forced update.
     */
    public boolean updateState = true;
    public String updateUrl = null;
    public String updateContent = "";
    public static final int MANUAL_CHECK_VERSION = 0;// 手动检查更新
    public static final int AUTO_CHECK_VERSION = 1;// 自动检查更新

    /**
     * When false, the task in checkUpdateVersion skips the request entirely and posts no message
     * at all.
     */
    public boolean updateFlag = true;

    public boolean getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(boolean updateFlag) {
        this.updateFlag = updateFlag;
    }

    public RepairOrderVO repairOrderVO;

    public RepairOrderVO getRepairOrderVO() {
        return repairOrderVO;
    }

    public void setRepairOrderVO(RepairOrderVO repairOrderVO) {
        this.repairOrderVO = repairOrderVO;
    }

    public int getEnterStatus() {
        return enter_app;
    }

    public void setEnterStatus(int enter_status) {
        // For example, setEnterStatus(2) leaves the previous value unchanged.
        if (enter_status == 0 || enter_status == 1) {
            this.enter_app = enter_status;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Created first because initTabTitleList and checkUpdateVersion, called later in onCreate,
        // submit their work to it.
        loadingDataTaskExecutor = new TaskExecutor(30);
        Log.v(TAG, "onCreate TaskLoader: " + loadingDataTaskExecutor.toString());
        NetService.init(getPkgId(), this);
        // autoLogin and initTabTitleList read stored values through systemSP, so it must exist
        // before they run.
        systemSP = new SystemSP(getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));

        // getHouseList queries the house DAO, which needs this initialisation first.
        DaoFactory.init(this);

        VankeClubFileService.init(this);
        // Returns at once and finishes in the background, so login status may still be 0 while the
        // rest of onCreate and the first activities run.
        autoLogin();

        // 启动消息服务
        Intent intent = new Intent();
        intent.setClass(this, MessageService.class);
        startService(intent);



        ImageLoaderUtils.initImageLoader(getApplicationContext());
        initTabTitleList();

        // An automatic check: its result message is delayed 5000 ms after the response, and a
        // matching version shows no toast because the request type is AUTO_CHECK_VERSION.
        checkUpdateVersion(mHandler, 5000, AUTO_CHECK_VERSION);

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
    }

    public int getPkgId() {
        if (pkgId == 0) {
            // Parsed only once; a non-numeric resource string would throw NumberFormatException
            // here.
            pkgId = Integer.parseInt(getResources().getString(R.string.pkg_id));
        }
        return pkgId;
    }

    public Toast mToast;

    public void showToastMsg(int msgId) {
        showToastMsg(getString(msgId));
    }

    /**
     * A single Toast is reused, so rapid calls replace the text instead of queuing several toasts;
     * null or empty messages are dropped.
     */
    public void showToastMsg(CharSequence msg) {
        if (msg == null || msg.length() < 1) {
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
        mToast.setText(msg);
        mToast.show();
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public boolean checkLogin(Context context) {
        // Needs both status 1 and a non-null user object; otherwise a login warning dialog is
        // shown on the given context and false is returned.
        if (getLoginStatus() != 1 || getUserInfo() == null) {
            LoginWarnDialog dialog = new LoginWarnDialog(context);
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Unlike checkLogin, a status of 1 with a null user falls through to getHouseId, which then
     * returns null and shows the no-house toast instead of the dialog.
     */
    public boolean checkHouse(Context context) {
        if (getLoginStatus() != 1) {
            LoginWarnDialog dialog = new LoginWarnDialog(context);
            dialog.show();
        } else if (getHouseId() == null) {
            showToastMsg(getString(R.string.mgs_no_house));
        } else {
            return true;
        }
        return false;
    }

    /**
     * Falls back to DEFAULT_COMMUNITY_ID unless both the people info and its community id are
     * present.
     */
    public String getCommunityId() {
        if (getUserInfo() == null) {
            return DEFAULT_COMMUNITY_ID;
        } else if (getUserInfo().getPeopleInfo() != null
                && getUserInfo().getPeopleInfo().getCommunityid() != null) {
            return getUserInfo().getPeopleInfo().getCommunityid();
        }
        return DEFAULT_COMMUNITY_ID;
    }

    /**
     * Takes the house id from the first student record when the student list is non-null, else
     * from the first teacher record; the student list wins even when both are set, and the result
     * is null when there is no user or neither list exists.
     */
    public String getHouseId() {
        String houseId = null;
        if (getUserInfo() != null) {
            if (getUserInfo().getStudentInfo() != null) {
                houseId = getUserInfo().getStudentInfo().get(0).getHouse_id();
            } else if (getUserInfo().getTeacherInfo() != null) {
                houseId = getUserInfo().getTeacherInfo().get(0).getHouse_id();
            }
        }
        return houseId;
    }

    public TaskExecutor getLoadingDataTaskExecutor() {
        return loadingDataTaskExecutor;
    }

    /*
     * 自动登录
     */
    private void autoLogin() {
        String deviceImei = NetUtil.getDeviceImei(VankeClubApplication.this);
        if (getLoginStatus() == 1) {
            return;
        }
        // Stored credentials default to "" when absent, and if either one is empty no login is
        // attempted.
        if (systemSP.getAccount("").equals("")
                || systemSP.getPassword("").equals("")) {
            return;
        }
        if (deviceImei == null) {
            return;
        }
        // Sends the login request off the main thread with account, password and IMEI in that
        // order, matching the arguments of NetService login; the task always returns null and its
        // outcome lives only in the fields it sets.
        new AsyncTask<String, Intent, LoginRespVO>() {
            @Override
            protected LoginRespVO doInBackground(String... params) {

                final LoginRespVO result = NetService.get().login(
                        params[0], params[1], params[2]);

                // State is reset and any XMPP connection closed before the result is applied, so a
                // null result leaves the user logged out but keeps stored credentials for the next
                // launch.
                setLoginStatus(0);
                setUserInfo(null);
                xmppLogout();

                if (result != null) {
                    if (result.resultStatus()) {
                        setLoginStatus(1);
                        result.setObj(params[0], params[1]);
                        setUserInfo(result);
                    } else {
                        setLoginStatus(0);
                        systemSP.setAccount("");
                        systemSP.setPassword("");
                    }
                }
                return null;
            }
        }.execute(systemSP.getAccount(""), systemSP.getPassword(""),
                deviceImei);
    }

    /**
     * Loads from the database by stored account only when the cache is null or empty; with no
     * stored account it returns whatever is cached, possibly null.
     */
    public List<HousePO> getHouseList() {
        if (houseList == null || houseList.size() < 1) {
            String account = systemSP.getAccount("");
            if (!account.equals("")) {
                houseList = DaoFactory.getHouseDao().getHoseListByAccount(
                        account);
            }
        }
        return houseList;
    }

    public void setHouseList(List<HousePO> houseList) {
        this.houseList = houseList;
    }

    /**
     * Clearing the stored credentials makes autoLogin do nothing on the next start; houseList and
     * defaultHouse are left as they are.
     */
    public void logout() {
        xmppLogout();
        setLoginStatus(0);
        systemSP.setAccount("");
        systemSP.setPassword("");

        setUserInfo(null);

    }

    public void xmppLogout() {

        // xmppTool is public and never assigned in this class; when it is null this does nothing.
        if (xmppTool != null) {
            xmppTool.closeConnection();
        }

    }

    /*
     * 更新本地保存的房屋列表
     */
    public void updateHouseList(List<HouseVO> houseNetList,
                                List<HousePO> houseDBList) {

        // A rewrite is needed when the sizes differ or any server house id is missing locally; for
        // example server [A,B] against local [A,C] has equal sizes, but B is not found, so the
        // rewrite runs.
        boolean needUpadte = false;

        if (houseDBList == null) {
            houseDBList = new ArrayList<HousePO>();
        }
        if (houseNetList != null && houseNetList.size() != houseDBList.size()) {
            needUpadte = true;
        }

        if (!needUpadte && houseNetList != null) {
            boolean sign;

            for (HouseVO iVO : houseNetList) {
                sign = false;
                for (HousePO iPO : houseDBList) {
                    if (iVO.getHouseId().equals(iPO.getHouseId())) {
                        sign = true;
                        break;
                    }
                }
                if (!sign) {
                    needUpadte = true;
                    break;
                }
            }
        }

        if (needUpadte) {
            // Every local row is deleted and then every server house is saved under the current
            // stored account, so the database mirrors the server list; the in-memory houseList
            // cache is not touched.
            for (HousePO housePO : houseDBList) {
                DaoFactory.getHouseDao().deleteHouse(housePO.getHouseId());
            }
            for (HouseVO iHouse : houseNetList) {
                DaoFactory
                        .getHouseDao()
                        .saveHouse(
                                new HousePO(iHouse.getHouseId(), iHouse
                                        .getHouseName(), iHouse
                                        .getCommunityId(), iHouse
                                        .getCommunityName(), iHouse
                                        .getIntDefault_house(), systemSP
                                        .getAccount("")));
            }

        }

    }

    public LoginRespVO getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(LoginRespVO userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Returns null when there are no houses or the status is 0; otherwise it resolves the cached
     * default once, from the stored house id if it matches a listed house, else from the first
     * house.
     */
    public HousePO getDefultHouse() {

        if (getHouseList() == null || getHouseList().size() < 1) {
            return null;
        } else if (loginStatus == 0) {
            return null;
        }
        if (defaultHouse == null) {
            String houseId = systemSP.getHouseId("");
            if (!houseId.equals("")) {
                for (HousePO iPO : getHouseList()) {
                    if (iPO.getHouseId().equals(houseId)) {
                        defaultHouse = iPO;
                        break;
                    }
                }

            }
            // For example, a stored id of "" or of a house no longer listed makes the first house
            // the default and saves its id.
            if (defaultHouse == null) {
                defaultHouse = getHouseList().get(0);
                systemSP.setHouseId(defaultHouse.getHouseId());
            }
        }
        return defaultHouse;
    }

    /**
     * Passing null clears the cached default but keeps the stored id, so the next getDefultHouse
     * resolves it again from preferences.
     */
    public void setDefaultHouse(HousePO house) {

        if (house != null) {
            systemSP.setHouseId(house.getHouseId());
        }
        defaultHouse = house;
    }

    public void initTabTitleList() {
        // The elapsed time below is in milliseconds, so with timeOut at 36000 a refresh runs once
        // more than 36000 ms have passed since the last stored success, or when no time is stored
        // (0).
        long timeOut = 10 * 60 * 60;
        long updateCirclesTime = systemSP.getUpdatePostTypeTime(0);
        long now = System.currentTimeMillis();
        if (now - updateCirclesTime > timeOut || updateCirclesTime == 0) {
            getLoadingDataTaskExecutor().executeTask(new Runnable() {

                @Override
                public void run() {
                    try {

                        // 获取生活圈标签
                        QueryPostTypeRespVO type = NetService
                                .get().queryPostType();
                        // The timestamp is updated only for a successful, non-empty tag list, so a
                        // failed request is retried on the next start.
                        if (type != null && type.resultStatus()
                                && type.getTypelist() != null
                                && type.getTypelist().size() > 0) {
                            systemSP.setUpdatePostTypeTime(System
                                    .currentTimeMillis());
                            VankeClubFileService.writeQueryPostTypeRespVO(type);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    public ProgressDialog getProgressDialog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(msg);
        return dialog;
    }

    /**
     * The first call ever finds no stored time, gets now back as the default, stores it and
     * returns false; later calls return true, and reset the stored time, only once more than
     * 86,400,000 ms have passed.
     */
    public boolean checkVersionTimeOut() {
        boolean isTimeOut = false;
        long oneDay = 24 * 3600 * 1000;
        long now = System.currentTimeMillis();
        long beforetime = systemSP.getCheckVersionTime(now);
        if (now == beforetime) {
            systemSP.setCheckVersionTime(now);
        }
        if (now - beforetime > oneDay) {
            isTimeOut = true;
            systemSP.setCheckVersionTime(now);
        }
        return isTimeOut;
    }

    // 检查版本更新用的Handler
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == VankeClubApplication.UPDATE_VERSION) {

                UpdateVersionRespVO result = (UpdateVersionRespVO) msg.obj;
                // arg1 carries the request type and arg2 the installed versionCode, both set in
                // checkUpdateVersion.
                int requestType = msg.arg1;
                int version_no = msg.arg2;
                if (result != null) {
                    if (result.resultStatus()) {
                        int serverVersionNo = result.getVersion_no();
                        // For example, with 12 installed, server 13 offers an update, server 12
                        // shows the newest-version toast only for a manual check, and server 11
                        // does nothing.
                        if (serverVersionNo > version_no) {
                            // Literal backslash-n sequences in the server text are turned into
                            // real line breaks.
                            updateContent = result.getUpdate_content().replace(
                                    "\\n", "\n");
                            updateUrl = result.getUrl();
                            int upgrade = result.getUpgrade();
                            // upgrade 0 logs the user out first, clears updateState and shows a
                            // FORCE_UPDATE dialog; 1 shows a GENERAL_UPDATE dialog; any other
                            // value shows nothing.
                            if (upgrade == 0) {// 最新版本需要强制更新
                                // 如果用户处于登录状态,则先强制登出
                                if (loginStatus == 1) {
                                    logout();
                                }
                                updateState = false;

                                new UpdateVersionDialog(
                                        getApplicationContext(), updateContent,
                                        updateUrl, UpdateVersionDialog.FORCE_UPDATE)
                                        .show();
                            } else if (upgrade == 1) {// 最新版本提示更新
                                new UpdateVersionDialog(
                                        getApplicationContext(), updateContent,
                                        updateUrl,
                                        UpdateVersionDialog.GENERAL_UPDATE).show();
                            }
                        } else if (serverVersionNo == version_no
                                && requestType == MANUAL_CHECK_VERSION) {
                            showToastMsg(R.string.mgs_newest_versions);
                        }
                    } else {
                        showToastMsg(result.getText());
                    }
                } else {
                    showToastMsg(R.string.mgs_update_version_err);
                }
            } else if (msg.what == VankeClubApplication.NETWORK_ERROR) {
                showToastMsg(R.string.mgs_update_version_err);
            }
        }
    };

    /**
     * Messages go to the handler passed in, which shadows the mHandler field; a delay of zero or
     * less sends at once, and any exception, from the package lookup or the network call, posts
     * NETWORK_ERROR without delay.
     */
    public void checkUpdateVersion(final Handler mHandler,
                                   final int delayMillis, final int requestType) {
        getLoadingDataTaskExecutor().executeTask(new Runnable() {

            @Override
            public void run() {
                try {
                    if (updateFlag) {
                        PackageInfo pkgInfo = getPackageManager()
                                .getPackageInfo(getPackageName(), 0);
                        int version_no = pkgInfo.versionCode;
                        UpdateVersionRespVO result = NetService
                                .get().updateVersionReq(APPKEY, DEVICETYPE);
                        Message msg = mHandler.obtainMessage();
                        msg.what = UPDATE_VERSION;
                        msg.arg1 = requestType;
                        msg.arg2 = version_no;
                        msg.obj = result;
                        if (delayMillis <= 0) {
                            mHandler.sendMessage(msg);
                        } else {
                            mHandler.sendMessageDelayed(msg, delayMillis);
                        }
                    }
                } catch (Exception e) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = NETWORK_ERROR;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The SharedPreferences file that onCreate opens and wraps in systemSP.
     */
    public static final String PREFS_NAME = "hk_cloud_call_vanke_sp";

}
