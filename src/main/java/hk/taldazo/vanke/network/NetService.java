package hk.taldazo.vanke.network;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.vo.AddFeedBackReqVO;
import hk.taldazo.vanke.network.vo.AddMaintainReqVO;
import hk.taldazo.vanke.network.vo.AddSuggestReqVO;
import hk.taldazo.vanke.network.vo.GetAuthCodeReqVO;
import hk.taldazo.vanke.network.vo.NoReadMessageCountReqVO;
import hk.taldazo.vanke.network.vo.NoReadMessageCountRespVO;
import hk.taldazo.vanke.network.vo.PayVerifiyReqVO;
import hk.taldazo.vanke.network.vo.QueryAdReqVO;
import hk.taldazo.vanke.network.vo.QueryAdRespVO;
import hk.taldazo.vanke.network.vo.QueryBillReqVO;
import hk.taldazo.vanke.network.vo.QueryBillRespVO;
import hk.taldazo.vanke.network.vo.QueryHouseListReqVO;
import hk.taldazo.vanke.network.vo.QueryHouseListRespVO;
import hk.taldazo.vanke.network.vo.QueryMaintainListReqVO;
import hk.taldazo.vanke.network.vo.QueryMaintainListRespVO;
import hk.taldazo.vanke.network.vo.QuerySellSelectionRespVO;
import hk.taldazo.vanke.network.vo.QueryShopsReqVO;
import hk.taldazo.vanke.network.vo.QueryShopsRespVO;
import hk.taldazo.vanke.network.vo.QuerySuggestListReqVO;
import hk.taldazo.vanke.network.vo.QuerySuggestListRespVO;
import hk.taldazo.vanke.network.vo.QueryWeatherRespVO;
import hk.taldazo.vanke.network.vo.ReadMaintainReqVO;
import hk.taldazo.vanke.network.vo.ReadSuggestReqVO;
import hk.taldazo.vanke.network.vo.ReadpriNoReqVO;
import hk.taldazo.vanke.network.vo.ResultRespVO;
import hk.taldazo.vanke.network.vo.UnreadMessagesVO;
import hk.taldazo.vanke.network.vo.UpdateVersionReqVO;
import hk.taldazo.vanke.network.vo.UpdateVersionRespVO;
import hk.taldazo.vanke.network.vo.community.AddPostReqVO;
import hk.taldazo.vanke.network.vo.community.AddPostRespVO;
import hk.taldazo.vanke.network.vo.community.AddReplyReqVO;
import hk.taldazo.vanke.network.vo.community.PostNoteManageReqVO;
import hk.taldazo.vanke.network.vo.community.PostNoteManageRespVO;
import hk.taldazo.vanke.network.vo.community.QueryMyNoteListReqVO;
import hk.taldazo.vanke.network.vo.community.QueryPostListReqVO;
import hk.taldazo.vanke.network.vo.community.QueryPostListRespVO;
import hk.taldazo.vanke.network.vo.community.QueryPostTypeRespVO;
import hk.taldazo.vanke.network.vo.community.QueryReplysReqVO;
import hk.taldazo.vanke.network.vo.community.QueryReplysRespVO;
import hk.taldazo.vanke.network.vo.community.UploadPostFileReqVO;
import hk.taldazo.vanke.network.vo.community.UploadPostFileRespVO;
import hk.taldazo.vanke.network.vo.notification.QueryPriNotificationReqVO;
import hk.taldazo.vanke.network.vo.notification.QueryPriNotificationRespVO;
import hk.taldazo.vanke.network.vo.notification.QueryPubNotificationReqVO;
import hk.taldazo.vanke.network.vo.notification.QueryPubNotificationRespVO;
import hk.taldazo.vanke.network.vo.repair.GetHotlineRespVO;
import hk.taldazo.vanke.network.vo.repair.GetRepairOrderListReqVO;
import hk.taldazo.vanke.network.vo.repair.GetRepairOrderListRespVO;
import hk.taldazo.vanke.network.vo.repair.GetRepairOrderReplyReqVO;
import hk.taldazo.vanke.network.vo.repair.GetRepairOrderReplyRespVO;
import hk.taldazo.vanke.network.vo.repair.GetTaskCountReqVO;
import hk.taldazo.vanke.network.vo.repair.GetTaskCountRespVO;
import hk.taldazo.vanke.network.vo.repair.RepairOrderReasonsReqVO;
import hk.taldazo.vanke.network.vo.repair.RepairOrderReasonsRespVO;
import hk.taldazo.vanke.network.vo.repair.RepairValueReqVO;
import hk.taldazo.vanke.network.vo.repair.ServiceUserLoginReqVO;
import hk.taldazo.vanke.network.vo.repair.ServiceUserLoginRespVO;
import hk.taldazo.vanke.network.vo.repair.SetRepairOrderReplyReqVO;
import hk.taldazo.vanke.network.vo.repair.SubmitRepairOrderReqVO;
import hk.taldazo.vanke.network.vo.repair.SubmitRepairOrderRespVO;
import hk.taldazo.vanke.network.vo.repair.UpdateRepairOrderReasonReqVO;
import hk.taldazo.vanke.network.vo.repair.UpdateRepairOrderReasonRespVO;
import hk.taldazo.vanke.network.vo.repair.UploadRepairOrderFileReqVO;
import hk.taldazo.vanke.network.vo.user.EditInfoReqVO;
import hk.taldazo.vanke.network.vo.user.GetOthersInfoReqVO;
import hk.taldazo.vanke.network.vo.user.GetOthersInfoRespVO;
import hk.taldazo.vanke.network.vo.user.LoginReqVO;
import hk.taldazo.vanke.network.vo.user.LoginRespVO;
import hk.taldazo.vanke.network.vo.user.RegisterReqVO;
import hk.taldazo.vanke.network.vo.user.SetPasswordReqVO;
import hk.taldazo.vanke.network.vo.user.SetPasswordVerificaReqVO;
import hk.taldazo.vanke.network.vo.user.UpdatePasswordReqVO;
import hk.taldazo.vanke.network.vo.user.UploadIconReqVO;
import hk.taldazo.vanke.network.vo.user.VerificaReqVO;
import hk.taldazo.vanke.util.NetUtil;
import hk.taldazo.vanke.util.Utils;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与服务器接口交互
 */
public class NetService {

	/**
	 * 图片保存文件夹
	 */
	private static final String PICTURE_DIR = "download/picture";
	
	/**
	 * 声音保存文件夹
	 */
	private static final String VOICE_DIR = "download/voice";
	
	/**
	 * Holds the single instance; every caller reaches the server through this object.
	 */
	private static final boolean HTTP_ENCRYPT_ENABLED = true;
	/**
	 * The instance keeps this Context for the life of the process, so pass the application context
	 * rather than an Activity.
	 */
	private Context app;
	private int pkgId;
	/**
	 * The host prefix is read once from resources on the first request and reused for all later
	 * URLs.
	 */
	private String appHost;
	/**
	 * Stays null until init() has run, and get() returns null before that.
	 */
	private static NetService mInstance;

	/**
	 * Only the first call has any effect; later calls with a different pkgId or Context are
	 * ignored. The method is synchronized so two threads calling it at once still create only one
	 * instance.
	 */
	public static synchronized void init(int pkgId, Context app) {
		if (mInstance == null) {
			mInstance = new NetService();
			mInstance.pkgId = pkgId;
			mInstance.app = app;
		}
	}

	/**
	 * Call init() first; this does not create an instance on demand.
	 */
	public static NetService get() {
		return mInstance;
	}
	/**
	 * Builds a full endpoint URL from a string resource holding the path. The host and path are
	 * joined with nothing in between, so any separator has to be in one of the two resources. For
	 * example, host "H" and path "/p" give "H/p". An empty path resource gives null instead of a
	 * URL. An unknown resource id makes getString throw.
	 */
	private String getRequestUrl(int resId) {
		String uri = app.getString(resId);
		String url = null;
		if (uri != null && uri.length() >= 1) {
			// Lazy load: the first request pays for the resource lookup, and later ones reuse the
			// cached host.
			if (appHost == null) {
				appHost = app.getString(R.string.app_host_encrypt);
			}
			url = appHost.concat(uri);
		}
		return url;
	}
	
	/**
	 * 验证
	 * @param telnumber	手机号码
	 * @param idcard	身份证号
	 * @param name	身份证姓名
	 * @param code	验证码
	 * @param reason 1:注册 2：设置密码
	 * @return
	 */
	public ResultRespVO verifica(String telnumber,String idcard,String name,String code,String reason){
		 VerificaReqVO verificaReq = new VerificaReqVO(telnumber, idcard,name,code,reason);
		 // Each call here waits for the server reply and returns the parsed response object, so
		 // call these methods off the main thread.
		 return NetUtil.jsonPost(getRequestUrl(R.string.verifica_request_url), JSON.toJSONString(verificaReq), ResultRespVO.class,true);
	}
	
	/**
	 * 获取验证码
	 * @param telnumber	手机号码
	 * @param reason 1:注册 2：设置密码
	 * @return
	 */
	public ResultRespVO getAuthCode(String telnumber,String reason){
		 GetAuthCodeReqVO getAuthCodeReq = new GetAuthCodeReqVO(telnumber, reason);
		 return NetUtil.jsonPost(getRequestUrl(R.string.getauthcode_request_url), JSON.toJSONString(getAuthCodeReq), ResultRespVO.class,true);
	}
	/**
	 * 用户注册
	 * @param account	用户帐号
	 * @param password	密码
	 * @param idcard	身份证
	 * @param nick_name	昵称
	 * @return
	 */
	public ResultRespVO register(String account,String password,String idcard,String nick_name){
		RegisterReqVO registerReq = new RegisterReqVO(account,password,idcard,nick_name);
		return NetUtil.jsonPost(getRequestUrl(R.string.register_request_url), JSON.toJSONString(registerReq), ResultRespVO.class,true);
	}
	
	/**
	 * 用户登陆
	 * @param account	用户帐号
	 * @param password	密码
	 * @param deviceid	设备ID
	 * @return
	 */
	public LoginRespVO login(String account,String password,String deviceid){
		LoginReqVO loginReq = new LoginReqVO(account,password,deviceid);
		return NetUtil.jsonPost(getRequestUrl(R.string.login_request_url), JSON.toJSONString(loginReq), LoginRespVO.class,true);
	}
	
	/**
	 * 用户设置密码 验证
	 * @param account	用户帐号
	 * @param telnumber	手机号
	 * @param code	验证码
	 * @return
	 */
	public ResultRespVO setPasswordVerifica(String account,String telnumber,String code){
		SetPasswordVerificaReqVO setpwdVerifica = new SetPasswordVerificaReqVO(account,telnumber,code);
		return NetUtil.jsonPost(getRequestUrl(R.string.setpasswordverifica_request_url), JSON.toJSONString(setpwdVerifica), ResultRespVO.class,true);
	}
	
	/**
	 * 用户设置密码
	 * @param account	用户帐号
	 * @param password	密码
	 * @param code	验证码
	 * @return
	 */
	public ResultRespVO setPassword(String account,String password,String code){
		SetPasswordReqVO setpwd = new SetPasswordReqVO(account,password,code);
		return NetUtil.jsonPost(getRequestUrl(R.string.setpassword_request_url), JSON.toJSONString(setpwd), ResultRespVO.class,true);
	}
	
	/**
	 * 修改密码
	 * @param account	用户帐号
	 * @param password	旧密码
	 * @param newpassword	新密码
	 * @return
	 */
	public ResultRespVO updatePassword(String account,String password,String newpassword){
		UpdatePasswordReqVO updatePwd = new UpdatePasswordReqVO(account,password,newpassword);
		return NetUtil.jsonPost(getRequestUrl(R.string.updatepassword_request_url), JSON.toJSONString(updatePwd), ResultRespVO.class,true);
	}
	
	/**
	 * 报修
	 * @param type	0:乙供附加维修  1:业主维修
	 * @param content	报修内容
	 * @param filepath	路径
	 * @param listener	进度回执
	 * @param account	用户帐号
	 * @param houseid	房子ID
	 * @param communityid	区域ID
	 * @return
	 */
	public ResultRespVO addMaintain(String type,String content,String filepath,NetUtil.ProgressListener listener,String account,String houseid,String communityid){
		AddMaintainReqVO addMaintain = new AddMaintainReqVO(account,type,houseid,content,communityid);
		// This is a multipart upload: the file at filepath goes with the JSON fields, and the
		// listener receives upload progress.
		return NetUtil.uploadFileByUrl(getRequestUrl(R.string.addmaintain_request_url), filepath, JSON.toJSONString(addMaintain),listener, ResultRespVO.class);
	}
	
	/**
	 * 意见反馈
	 * @param type	0：投诉  1：建议
	 * @param content	内容
	 * @param filepath	文件路径
	 * @param listener	进度
	 * @param account	用户帐号
	 * @param houseid	房子ID
	 * @param communityid	区域ID
	 * @return
	 */
	public ResultRespVO addSuggest(String type,String content,String filepath,NetUtil.ProgressListener listener,String account,String houseid,String communityid){
		AddSuggestReqVO addSuggest = new AddSuggestReqVO(account,type,houseid,content,communityid);
		// Same upload path as addMaintain, but sent to the suggestion endpoint.
		return NetUtil.uploadFileByUrl(getRequestUrl(R.string.addsuggest_request_url), filepath, JSON.toJSONString(addSuggest),listener, ResultRespVO.class);
	}
	
	/**
	 * 缴费查询
	 * @return
	 */
	public QueryBillRespVO queryBill() {
		long endTime = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(endTime);
		cal.add(Calendar.YEAR, -1);
		cal.getTimeInMillis();
		QueryBillReqVO queryBillReq = null;
		return NetUtil.jsonPost(getRequestUrl(R.string.querybill_request_url), JSON.toJSONString(queryBillReq), QueryBillRespVO.class, true);
	}
	
	/**
	 * 查询未读消息数量
	 * @param account
	 * @param houseid
	 * @param communityid	
	 * @param version
	 * @param deviceid 	设备ID
	 * @return
	 */
	public NoReadMessageCountRespVO queryNoReadMessageCount(String account,String houseid, String communityid,String version,String deviceid){
		NoReadMessageCountReqVO noReadMessageCountReqVO = new NoReadMessageCountReqVO(account,houseid,communityid,version,deviceid);
		// Unlike the read-marking calls below, which pass false, this call passes true as the last
		// flag. Keep each endpoint's flags as they are.
		return NetUtil.jsonPost(getRequestUrl(R.string.query_noread_message_count_request_url), JSON.toJSONString(noReadMessageCountReqVO), NoReadMessageCountRespVO.class,true,true);
	}
	
	/**
	 * 查询公告
	 * @param communityid	区域ID
	 * @param currentpage	页数
	 * @return
	 */
	public QueryPubNotificationRespVO queryPubNotification(String communityid,int currentpage){
		QueryPubNotificationReqVO queryPubNotificationReqVO = new QueryPubNotificationReqVO(communityid,currentpage);
		return NetUtil.jsonPost(getRequestUrl(R.string.querypub_notification_request_url), JSON.toJSONString(queryPubNotificationReqVO), QueryPubNotificationRespVO.class,true);
	}
	
	/**
	 * 查询消息
	 * @param account	用户
	 * @param communityid	区域ID
	 * @param currentpage	页数
	 * @return
	 */
	public QueryPriNotificationRespVO queryPriNotification(String account,String communityid,int currentpage){
		QueryPriNotificationReqVO queryPriNotificationReqVO = new QueryPriNotificationReqVO(account,communityid,currentpage);
		return NetUtil.jsonPost(getRequestUrl(R.string.querypri_notification_request_url), JSON.toJSONString(queryPriNotificationReqVO), QueryPriNotificationRespVO.class,true);
	}
	
	/**
	 * 查询报修
	 * @param houseid	房子ID
	 * @param account	用户
	 * @param communityid	区域ID
	 * @return
	 */
	public QueryMaintainListRespVO queryMaintainList(String houseid,String account,String communityid){
		QueryMaintainListReqVO queryMaintainListReqVO = new QueryMaintainListReqVO(houseid,account,communityid);
		return NetUtil.jsonPost(getRequestUrl(R.string.querymaintainlist_request_url), JSON.toJSONString(queryMaintainListReqVO), QueryMaintainListRespVO.class,true);
	}
	
	/**
	 * 报修已读接口
	 * @param notifications
	 * @param account
	 * @return
	 */
	public ResultRespVO readMaintain(List <UnreadMessagesVO> notifications,String account){
		ReadMaintainReqVO readMaintainReq  = new ReadMaintainReqVO(notifications,account);
		// This marks the given messages as read for the account; the whole list goes in one
		// request.
		return NetUtil.jsonPost(getRequestUrl(R.string.readmaintain_request_url), JSON.toJSONString(readMaintainReq), ResultRespVO.class,true,false);
	}
	
	/**
	 * 意见反馈列表
	 * @param houseid
	 * @param account
	 * @param communityid
	 * @return
	 */
	public QuerySuggestListRespVO querySuggestList(String houseid,String account,String communityid){
		QuerySuggestListReqVO querySuggestListReqVO = new QuerySuggestListReqVO(houseid,account,communityid);
		return NetUtil.jsonPost(getRequestUrl(R.string.querysuggestlist_request_url), JSON.toJSONString(querySuggestListReqVO), QuerySuggestListRespVO.class,true);
	}
	
	/**
	 * 意见反馈阅读
	 * @param notifications
	 * @param account
	 * @return
	 */
	public ResultRespVO readSuggest(List <UnreadMessagesVO> notifications,String account){
		ReadSuggestReqVO readSuggestReqVO = new ReadSuggestReqVO(notifications,account);
		return NetUtil.jsonPost(getRequestUrl(R.string.readsuggest_request_url), JSON.toJSONString(readSuggestReqVO), ResultRespVO.class,true,false);
	}

	/**
	 * 个人消息已读
	 * @param notificationId
	 * @param account
	 * @return
	 */
	public ResultRespVO readpriNo(String notificationId,String account){
		ReadpriNoReqVO readpriNoReqVO = new ReadpriNoReqVO(notificationId,account);
		return NetUtil.jsonPost(getRequestUrl(R.string.readpri_no_request_url), JSON.toJSONString(readpriNoReqVO), ResultRespVO.class,true,false);
	}
	
	/**
	 * 广告
	 * @param communityid
	 * @return
	 */
	public QueryAdRespVO queryAd(String communityid){
		QueryAdReqVO req = new QueryAdReqVO(communityid);
		return NetUtil.jsonPost(getRequestUrl(R.string.queryad_request_url), JSON.toJSONString(req), QueryAdRespVO.class,true);
	}

	/**
	 * 天气预报
	 * @param cityName 城市名称
	 * @return
	 */
	public QueryWeatherRespVO queryWeather(String cityName){
		// The body is built by hand rather than from a request object. With org.json, a null
		// cityName removes the key, so the body is then "{}".
		JSONObject json = new JSONObject();
	    try {
	            // With a constant key and a String value, put does not throw, so the catch only
	            // logs.
	            json.put("cityName", cityName);
	    } catch (JSONException e) {
	            e.printStackTrace();
	    }
	    return NetUtil.jsonPost(getRequestUrl(R.string.queryweather_request_url), json.toString(), QueryWeatherRespVO.class,true);
	}
	
	/**
	 * 下载图片
	 * @param url	地址
	 * @param handler	*可为空
	 * @return
	 */
	public String downloadPicture(String url, Handler handler) {
		// A null or empty URL, or one with no "/", returns null without any network call.
		if (url != null && !url.equals("") && url.lastIndexOf("/")>=0) {
			String filename = url.substring(url.lastIndexOf("/"), url.length());
			// Two URLs with the same last segment map to the same local path.
			String fileFullPath = Utils.getFolderPath(app, PICTURE_DIR)
					+ filename;
			// Returns the local path only when the download reports success; otherwise it returns
			// null. The handler may be null.
			if (NetUtil.downloadFileByUrl(url, fileFullPath, handler)) {
				return fileFullPath;
			} else
				return null;
		}
		return null;
	}
	/**
	 * 添加贴子
	 * @param content	内容
	 * @param typeId	贴子类型
	 * @param title	标题
	 * @param account	用户帐号
	 * @return
	 */
	public AddPostRespVO addPost(String content,int typeId,String title,String account){
		AddPostReqVO addPostReqVO = new AddPostReqVO(content,typeId,title,account);
		return NetUtil.jsonPost(getRequestUrl(R.string.addpost_request_url), JSON.toJSONString(addPostReqVO), AddPostRespVO.class, true);
	}
	
	/**
	 * 上传文件
	 * @param postid	贴子id
	 * @param file	图片路径
	 * @param listener	进度回执
	 * @return
	 */
	public UploadPostFileRespVO uploadPostFile(String postid,String file,NetUtil.ProgressListener listener){
		UploadPostFileReqVO uploadPostFileReqVO = new UploadPostFileReqVO(postid);
		// The post id travels as JSON alongside the file, so the post has to exist already, for
		// example from addPost.
		return NetUtil.uploadFileByUrl(getRequestUrl(R.string.uploadpostfile_request_url), file, JSON.toJSONString(uploadPostFileReqVO),listener, UploadPostFileRespVO.class);
	}
	
	/**
	 * 维修工单图片上传
	 * @param orderId
	 * @param fileUrl
	 * @return
	 */
	public UploadPostFileRespVO uploadRepairOrderFile(String orderId,String fileUrl){
		UploadRepairOrderFileReqVO uploadRepairOrderFileReqVO = new UploadRepairOrderFileReqVO(orderId);
		// Passes no progress listener, so the caller gets no upload progress for repair order
		// pictures.
		return NetUtil.uploadFileByUrl(getRequestUrl(R.string.upload_repair_order_picture_url),fileUrl,JSON.toJSONString(uploadRepairOrderFileReqVO),null,UploadPostFileRespVO.class);
	}
	
	/**
	 * 查询贴子列表
	 * @param key	标题
	 * @param typeId	贴子类型(0为全部)
	 * @param pagenum	页数
	 * @return
	 */
	public QueryPostListRespVO queryPostList(String key,Integer typeId,int pagenum){
		QueryPostListReqVO queryPostListReqVO = new QueryPostListReqVO(key,typeId,pagenum);
		return NetUtil.jsonPost(getRequestUrl(R.string.querynotelist_request_url), JSON.toJSONString(queryPostListReqVO), QueryPostListRespVO.class, true);
	}
	
	/**
	 * 我的帖子列表
	 * @param account 
	 * @param type	帖子类型0全部
	 * @param currentpage	页码
	 * @return
	 */
	public QueryPostListRespVO queryMyNoteList(String account, String type, int currentpage){
		QueryMyNoteListReqVO MyNoteListReqVO = new QueryMyNoteListReqVO(account, type, currentpage);
		return NetUtil.jsonPost(getRequestUrl(R.string.querymynotelist_request_url), JSON.toJSONString(MyNoteListReqVO), QueryPostListRespVO.class, true);
	}
	
	/**
	 * 获取贴子类型列表
	 * @return
	 */
	public  QueryPostTypeRespVO queryPostType(){
		// This endpoint takes no parameters, so the body is passed as null rather than as an empty
		// object.
		return NetUtil.jsonPost(getRequestUrl(R.string.queryposttype_request_url), null, QueryPostTypeRespVO.class, true);
	}
	
	/**
	 * 查询评论列表
	 * @param id	贴子id
	 * @param pagenum	页数
	 * @param account	关注人用户名
	 * @param replyType	评论类型0全部1关注
	 * @return
	 */
	public QueryReplysRespVO queryReplys(String id,int pagenum, String account, String replyType){
		QueryReplysReqVO queryReplysReqVO = new QueryReplysReqVO(id, pagenum, account, replyType);
		return NetUtil.jsonPost(getRequestUrl(R.string.queryreplys_request_url), JSON.toJSONString(queryReplysReqVO), QueryReplysRespVO.class, true);
	}
	
	/**
	 * 发表评论
	 * @param id	贴子id
	 * @param account	关注人用户名
	 * @param content	内容
	 * @return
	 */
	public ResultRespVO addReply(String id, String account, String content){
		AddReplyReqVO addReplyReqVO = new AddReplyReqVO(id, account, content);
		return NetUtil.jsonPost(getRequestUrl(R.string.addreply_request_url), JSON.toJSONString(addReplyReqVO), ResultRespVO.class, true);
	}
	
	/**
	 * 查询周边实体店铺
	 * @param name	店铺名称
	 * @param scope	商品（类别：大类）
	 * @return
	 */
	public QueryShopsRespVO queryShops(String name, String scope, int currentpage)
	{
		QueryShopsReqVO queryShopsReqVO = new QueryShopsReqVO(name, scope, currentpage);
		return NetUtil.jsonPost(getRequestUrl(R.string.queryshops_request_url), JSON.toJSONString(queryShopsReqVO), QueryShopsRespVO.class, true);
	}
	
	/**
	 * 二手房出售项
	 * @return
	 */
	public QuerySellSelectionRespVO querySellSelection()
	{
		// No parameters here either; the body is null.
		return NetUtil.jsonPost(getRequestUrl(R.string.querysellselection_request_url), null, QuerySellSelectionRespVO.class, true);
	}
	
	/**
	 * 二手房列表
	 * @param type	贷款0 全款1 按揭 2
	 * @param communityid	区域ID（0是全部）
	 * @param maxprice	价格高位
	 * @param minprice	价格底位
	 * @param maxfloor	楼层高位
	 * @param minfloor	楼层低位
	 * @param hall	厅
	 * @param room	室
	 * @param pagenum	页数
	 * @return
	 */
	public QueryHouseListRespVO queryHouseListReq(Integer type, String communityid, Integer maxprice, Integer minprice, Integer maxfloor, Integer minfloor, Integer hall, Integer room, int pagenum)
	{
		QueryHouseListReqVO queryHouseListReqVO = new QueryHouseListReqVO(type, communityid, maxprice, minprice, maxfloor, minfloor, hall, room, pagenum);
		return NetUtil.jsonPost(getRequestUrl(R.string.queryhouselist_request_url), JSON.toJSONString(queryHouseListReqVO), QueryHouseListRespVO.class, true);
	}
	
	/**
	 * 检测更新
	 * @param key
	 * @param deviceType
	 * @return
	 */
	public UpdateVersionRespVO updateVersionReq(String key,String deviceType){
		UpdateVersionReqVO updateVersionReqVO = new UpdateVersionReqVO(key, deviceType);
		return NetUtil.jsonPost(getRequestUrl(R.string.checkversion_url), JSON.toJSONString(updateVersionReqVO), UpdateVersionRespVO.class, true);
	}
	
	/**
	 * 上传反馈
	 * @param phone_model	手机型号
	 * @param sys_version_no	系统版本
	 * @param resolution	分辩率
	 * @param eic	运营商代码
	 * @param app_version_no	软件版本
	 * @param account	字串	用户账号
	 * @param content	字串	内容
	 * @return
	 */
	public ResultRespVO addFeedBackReq(String phone_model, String sys_version_no, String resolution, String eic, String app_version_no, String account, String content){
		AddFeedBackReqVO feedback = new AddFeedBackReqVO(phone_model, sys_version_no, resolution, eic, app_version_no, account, content);
		return NetUtil.jsonPost(getRequestUrl(R.string.feedback_url), JSON.toJSONString(feedback), ResultRespVO.class, true);
	}
	
	/**
	 * 缴费验证
	 * @param idcard
	 * @param name
	 * @return
	 */
	public ResultRespVO payVerificaReq(String idcard, String name){
		PayVerifiyReqVO payverify = new PayVerifiyReqVO(idcard, name);
		return NetUtil.jsonPost(getRequestUrl(R.string.pay_verifica_url), JSON.toJSONString(payverify), ResultRespVO.class, true);
	}
	
	/**
	 * 查询我的帖子中的新消息
	 * @param account
	 * @return
	 */
	public PostNoteManageRespVO queryMyPostNoteNewCount(String account){
		PostNoteManageReqVO postNoteManageReqVO = new PostNoteManageReqVO(account);
		return NetUtil.jsonPost(getRequestUrl(R.string.postnotemanage_url), JSON.toJSONString(postNoteManageReqVO), PostNoteManageRespVO.class, true);
	}
	
	/**
	 * 上传用户头像
	 * @param account
	 * @param file
	 * @param listener
	 * @return
	 */
	public ResultRespVO uploadIcon(String account,String file,NetUtil.ProgressListener listener){
		UploadIconReqVO uploadIconReqVO = new UploadIconReqVO(account);
		return NetUtil.uploadFileByUrl(getRequestUrl(R.string.upload_icon), file, JSON.toJSONString(uploadIconReqVO),listener, UploadPostFileRespVO.class);
	}
	
	/**
	 * 修改资料
	 * @param account
	 * @param nick_name
	 * @param sex
	 * @param signature
	 * @return
	 */
	public ResultRespVO editInfo(String account,String nick_name,int sex,String signature){
		EditInfoReqVO editInfoReqVO = new EditInfoReqVO(account,nick_name,sex,signature);
		return NetUtil.jsonPost(getRequestUrl(R.string.edit_info), JSON.toJSONString(editInfoReqVO), ResultRespVO.class, true);
	}
	
	/**
	 * 查询用户信息
	 * @param account
	 * @return
	 */
	public GetOthersInfoRespVO getOthersInfo(String account){
		GetOthersInfoReqVO getOthersInfoReqVO = new GetOthersInfoReqVO(account);
		return NetUtil.jsonPost(getRequestUrl(R.string.get_others_info), JSON.toJSONString(getOthersInfoReqVO), GetOthersInfoRespVO.class, true);
	}

	/**
	 * 获取报修工单原因列表
	 * @param type
	 * @return
	 */
	public RepairOrderReasonsRespVO getRepairOrderReasonsList(String type){
		RepairOrderReasonsReqVO repairOrderReasonsReqVO = new RepairOrderReasonsReqVO(type);
		return NetUtil.jsonPost(getRequestUrl(R.string.get_repair_order_reasons_url), JSON.toJSONString(repairOrderReasonsReqVO), RepairOrderReasonsRespVO.class, true);
	}
	
	/**
	 * 提交报修工单
	 * @param account
	 * @param order_reason_id
	 * @param content
	 * @param repair_telnumber
	 * @param house_id
	 * @return
	 */
	public SubmitRepairOrderRespVO submitRepairOrder(String account,int order_reason_id,String content,String repair_telnumber,int house_id){
		SubmitRepairOrderReqVO submitRepairOrderReqVO = new SubmitRepairOrderReqVO(account,order_reason_id,content,repair_telnumber,house_id);
		return NetUtil.jsonPost(getRequestUrl(R.string.submit_repair_order_url), JSON.toJSONString(submitRepairOrderReqVO), SubmitRepairOrderRespVO.class, true);
	}
	
	/**
	 * 工单评价
	 * @param orderId
	 * @param repairLevel
	 * @param comment
	 * @return
	 */
	public ResultRespVO setRepairValue(String orderId,int repairLevel,String comment){
		RepairValueReqVO repairValueReqVO = new RepairValueReqVO(orderId,repairLevel,comment);
		return NetUtil.jsonPost(getRequestUrl(R.string.set_repair_value_url), JSON.toJSONString(repairValueReqVO), ResultRespVO.class, true);
	}
	
	/**
	 * 服务人员登陆
	 * @param account
	 * @param password
	 * @return
	 */
	public ServiceUserLoginRespVO serviceUserLogin(String account,String password){
		ServiceUserLoginReqVO serviceUserLoginReqVO = new ServiceUserLoginReqVO(account,password);
		return NetUtil.jsonPost(getRequestUrl(R.string.service_user_login), JSON.toJSONString(serviceUserLoginReqVO), ServiceUserLoginRespVO.class, true);
	}
	
	/**
	 * 服务人员查询报修列表
	 * @param type
	 * @param house_id
	 * @param service_account
	 * @param status
	 * @param currentpage
	 * @return
	 */
	public GetRepairOrderListRespVO getRepairOrderList(String type,Integer house_id,String service_account,String status,int currentpage){
		GetRepairOrderListReqVO getRepairOrderListReqVO = new GetRepairOrderListReqVO(type,house_id,service_account,status,currentpage);
		return NetUtil.jsonPost(getRequestUrl(R.string.get_repair_order_list), JSON.toJSONString(getRepairOrderListReqVO), GetRepairOrderListRespVO.class, true);
	}
	
	/**
	 * 设置补充内容
	 * @param id
	 * @param account
	 * @param supplementContent
	 * @return
	 */
	public ResultRespVO setRepairOrderReply(String id,String account,String supplementContent){
		SetRepairOrderReplyReqVO setRepairOrderReplyReqVO = new SetRepairOrderReplyReqVO(id,account,supplementContent);
		return NetUtil.jsonPost(getRequestUrl(R.string.set_repair_order_reply_url), JSON.toJSONString(setRepairOrderReplyReqVO), ResultRespVO.class, true);
	}
	
	/**
	 * 查询报修工单详情
	 * @param type
	 * @param repair_order_id
	 * @param currentpage
	 * @return
	 */
	public GetRepairOrderReplyRespVO getRepairOrderInfo(String type,String repair_order_id,int currentpage){
		GetRepairOrderReplyReqVO getRepairOrderInfoReqVO = new GetRepairOrderReplyReqVO(type,repair_order_id,currentpage);
		return NetUtil.jsonPost(getRequestUrl(R.string.get_repair_order_reply), JSON.toJSONString(getRepairOrderInfoReqVO), GetRepairOrderReplyRespVO.class, true);
	}
	
	/**
	 * 设置报修工单原因
	 * @param type
	 * @param repair_order_id
	 * @param reason_id
	 * @param reason_desc
	 * @param days
	 * @return
	 */
	public UpdateRepairOrderReasonRespVO updateRepairOrderReason(String type, String repair_order_id,int reason_id,String reason_desc,float days){
		// Convenience overload for setting only the reason. The non-completion reason is sent as
		// id 0 with a null description.
		return updateRepairOrderReason(type, repair_order_id, reason_id, reason_desc, days, 0, null);
	}
	
	/**
	 * 设置不能及时完成原因
	 * @param type
	 * @param repair_order_id
	 * @param reason_id
	 * @param reason_desc
	 * @param days
	 * @param non_complete_reason_id
	 * @param non_complete_reason_desc
	 * @return
	 */
	public UpdateRepairOrderReasonRespVO updateRepairOrderReason(String type, String repair_order_id, int reason_id, String reason_desc, float days, int non_complete_reason_id, String non_complete_reason_desc){
		// Every field goes out in one request; the shorter overload relies on 0 and null as the
		// "not set" values.
		UpdateRepairOrderReasonReqVO updateRepairOrderReasonReqVO = new UpdateRepairOrderReasonReqVO(type, repair_order_id, reason_id, reason_desc, days, non_complete_reason_id, non_complete_reason_desc);
		return NetUtil.jsonPost(getRequestUrl(R.string.update_repair_order_reason), JSON.toJSONString(updateRepairOrderReasonReqVO), UpdateRepairOrderReasonRespVO.class, true);
	}
	
	/**
	 * 获取维修任务和待处理任务数
	 * @param lastUpdateTime
	 * @return
	 */
	public GetTaskCountRespVO getTaskCount(long lastUpdateTime,String service_account){
		GetTaskCountReqVO getTaskCountReqVO = new GetTaskCountReqVO(lastUpdateTime,service_account);
		return NetUtil.jsonPost(getRequestUrl(R.string.get_task_count), JSON.toJSONString(getTaskCountReqVO), GetTaskCountRespVO.class, true);
	}
	
	/**
	 * 查询报修热线电话
	 * @return
	 */
	public GetHotlineRespVO getRepairHotline(){
		// No parameters; the body is null.
		return NetUtil.jsonPost(getRequestUrl(R.string.get_repair_hotline_url), null, GetHotlineRespVO.class, true);
	}
}
