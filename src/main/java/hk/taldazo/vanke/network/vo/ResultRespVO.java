/*
 * Base class for response objects, holding the result word, a message text, and an array the
 * client attaches for its own use. Subclasses add their own payload fields on top.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

/**
 * 接口返回结果的公共部分，例如 {"result":"failed","text":"请求失败 - 500"}
 */
public class ResultRespVO implements Serializable {
	private static final long serialVersionUID = 6083440363619241545L;

	//	result	string	success:成功 failed:失败
	private String result;
	//	text	string	提示信息
	private String text;
	// 客户端自己附带的数据(登录时为帐号、密码)
	private Object[] obj;

	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public Object[] getObj() {
		return obj;
	}
	/**
	 * setObj() stores an empty array and setObj(a, b) stores {a, b}. The array is kept as-is and
	 * getObj returns it without copying.
	 */
	public void setObj(Object... obj) {
		this.obj = obj;
	}

	/**
	 * 只有result为"success"时才算成功
	 */
	public boolean resultStatus(){
		// Calling equals on the constant means a null result gives false instead of throwing. The
		// match is case-sensitive, so "Success" also gives false.
		return "success".equals(result);
	}
}
