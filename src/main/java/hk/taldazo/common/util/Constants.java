/*
 * Holds shared string constants: two area-code values and four cache keys for the login number,
 * start time, call-out time and the current call.
 */
package hk.taldazo.common.util;

/**
 * 应用全局常量
 * 
 *
 * 
 */
public class Constants {
	public static final String DEFAULT_VAVIDCODE = "00000";  //默认虚位区号，空占号
	public static final String VOICE_VAVIDCODE = "995995"; //语音服务虚位区号
	
	public static final String LOGIN="contant_login";//登录手机缓存号码
	public static final String START_TIME="contant_start_Time";//开始时间缓存号码
	public static final String CALLOUT_TIME="contant_call_Time";//呼出时间缓存键
	public static final String CURRENT_CALL="current_call";//当前通话缓存键
}
