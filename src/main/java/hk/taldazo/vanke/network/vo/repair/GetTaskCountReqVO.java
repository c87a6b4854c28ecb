/*
 * Serializable request object pairing a long begin value with a service account string. Set it
 * with the two-argument constructor, or with setters after the empty one.
 */
package hk.taldazo.vanke.network.vo.repair;

import java.io.Serializable;

public class GetTaskCountReqVO implements Serializable
{

	private static final long serialVersionUID = -6127346625830435769L;
	
	long begin;
	String service_account;
	
	public GetTaskCountReqVO()
	{}

	public GetTaskCountReqVO(long begin,
			String service_account)
	{
		// Explicit call to the Object constructor; removing it changes nothing.
		super();
		this.begin = begin;
		this.service_account = service_account;
	}

	public long getBegin() {
		return begin;
	}

	public void setBegin(long begin) {
		this.begin = begin;
	}

	public String getService_account() {
		return service_account;
	}

	public void setService_account(String service_account) {
		this.service_account = service_account;
	}

}
