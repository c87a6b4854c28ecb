/*
 * Response carrying the list of post types. Each PostTypeVO is compared by id alone, so a copy
 * that comes back through an Intent still matches its entry in the list.
 */
package hk.taldazo.vanke.network.vo.community;

import hk.taldazo.vanke.network.vo.ResultRespVO;

import java.io.Serializable;
import java.util.List;

public class QueryPostTypeRespVO extends ResultRespVO {

	private static final long serialVersionUID = 3318406257913452841L;

	/**
	 * getTypelist returns this same list object, so changes made through the getter change the
	 * response.
	 */
	List<PostTypeVO> typelist;

	public List<PostTypeVO> getTypelist() {
		return typelist;
	}
	public void setTypelist(List<PostTypeVO> typelist) {
		this.typelist = typelist;
	}

	/**
	 * 贴子类型。id为null时表示“全部”；flag 0:业主 1:商业用户
	 */
	public static class PostTypeVO implements Serializable {

		private static final long serialVersionUID = -2867230951546781174L;

		Integer id;
		String type;	// 类型名称
		int flag;

		public PostTypeVO() {}

		public PostTypeVO(Integer id, String type, int flag) {
			this.id = id;
			this.type = type;
			this.flag = flag;
		}

		public Integer getId() {
			return id;
		}
		public void setId(Integer id) {
			this.id = id;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public int getFlag() {
			return flag;
		}
		public void setFlag(int flag) {
			this.flag = flag;
		}

		// 经Intent传回的是副本，CommunityFragment用indexOf按id找回对应的tab
		@Override
		public boolean equals(Object o) {
			// Only id counts here; type and flag are ignored. Two entries whose ids are both null,
			// the "all" type, are equal.
			if (!(o instanceof PostTypeVO)) return false;
			Integer oid = ((PostTypeVO) o).id;
			return id == null ? oid == null : id.equals(oid);
		}
		@Override
		public int hashCode() {
			// Agrees with equals: a null id hashes to 0, any other id to its Integer hash, so
			// entries that are equal share a hash.
			return id == null ? 0 : id.hashCode();
		}
	}
}
