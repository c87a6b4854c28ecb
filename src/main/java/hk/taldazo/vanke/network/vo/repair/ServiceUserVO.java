/*
 * Serializable value object holding three strings: service_account, service_name and
 * service_telnumber. It declares no constructor, so only the implicit no-argument one exists, and
 * every field starts null until its setter runs.
 */
package hk.taldazo.vanke.network.vo.repair;

import java.io.Serializable;

public class ServiceUserVO implements Serializable
{
	private static final long serialVersionUID = 5774703267500818653L;
	
	String service_account;
	String service_name;
	String service_telnumber;
	public String getService_account() {
		return service_account;
	}
	public void setService_account(String service_account) {
		this.service_account = service_account;
	}
	public String getService_name() {
		return service_name;
	}
	public void setService_name(String service_name) {
		this.service_name = service_name;
	}
	public String getService_telnumber() {
		return service_telnumber;
	}
	public void setService_telnumber(String service_telnumber) {
		this.service_telnumber = service_telnumber;
	}
	
}
