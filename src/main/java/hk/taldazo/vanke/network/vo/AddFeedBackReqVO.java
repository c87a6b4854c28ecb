/*
 * Carries the details sent with a user feedback submission: device model, system version, screen
 * resolution, a device identifier, app version, the account phone number and the feedback text. It
 * holds no logic. Values arrive either all at once through the seven-argument constructor or one
 * at a time through the setters, and each field name is the same as the key written in the note
 * beside it.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

public class AddFeedBackReqVO implements Serializable {
	private static final long serialVersionUID = -24965576041002821L;

//	phone_model	string	手机型号
	String phone_model;
//	sys_version_no	string	系统版本号
	String sys_version_no;
//	resolution	string	分辨率
	String resolution;
//	eic	string	imie或者id
	String eic;
//	app_version_no	string	应用版本号
	String app_version_no;
//	account	string	手机号
	String account;
//	content	string	意见内容
	String content;
	
	/**
	 * Leaves every field null, so callers can set only the values they have through the setters.
	 */
	public AddFeedBackReqVO(){}
	
	/**
	 * Copies each argument straight into its field with no checks, so nulls are stored as given.
	 * All seven parameters are Strings, so arguments passed in the wrong order still compile.
	 */
	public AddFeedBackReqVO(String phone_model, String sys_version_no,
			String resolution, String eic, String app_version_no,
			String account, String content) {
		super();
		this.phone_model = phone_model;
		this.sys_version_no = sys_version_no;
		this.resolution = resolution;
		this.eic = eic;
		this.app_version_no = app_version_no;
		this.account = account;
		this.content = content;
	}


	public String getPhone_model() {
		return phone_model;
	}
	public void setPhone_model(String phone_model) {
		this.phone_model = phone_model;
	}
	public String getSys_version_no() {
		return sys_version_no;
	}
	public void setSys_version_no(String sys_version_no) {
		this.sys_version_no = sys_version_no;
	}
	public String getResolution() {
		return resolution;
	}
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
	public String getEic() {
		return eic;
	}
	public void setEic(String eic) {
		this.eic = eic;
	}
	public String getApp_version_no() {
		return app_version_no;
	}
	public void setApp_version_no(String app_version_no) {
		this.app_version_no = app_version_no;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	
	
}
