/*
 * Extends the shared result with the latest version number, update notes, a download address and
 * an upgrade mode flag. Both ints are primitives, so an absent version_no reads as 0. An absent
 * upgrade also reads as 0, which is the same value as the first listed mode.
 */
package hk.taldazo.vanke.network.vo;

/**
 * 最新版本信息，与本机的versionCode比较
 */
public class UpdateVersionRespVO extends ResultRespVO {
	private static final long serialVersionUID = -6615450294678079646L;

	//	version_no	int	最新版本号
	int version_no;
	//	update_content	string	更新说明，换行写作"\n"
	String update_content;
	//	url	string	安装包下载地址
	String url;
	//	upgrade	int	0:强制更新 1:提示更新
	int upgrade;

	public int getVersion_no() {
		return version_no;
	}
	public void setVersion_no(int version_no) {
		this.version_no = version_no;
	}
	public String getUpdate_content() {
		return update_content;
	}
	public void setUpdate_content(String update_content) {
		this.update_content = update_content;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getUpgrade() {
		return upgrade;
	}
	public void setUpgrade(int upgrade) {
		this.upgrade = upgrade;
	}
}
