/*
 * Response object carrying five integer counters and one long present_time value, on top of the
 * inherited result fields. Every field is zero after the empty constructor and changes only
 * through its setter.
 */
package hk.taldazo.vanke.network.vo.repair;

import hk.taldazo.vanke.network.vo.ResultRespVO;

public class GetTaskCountRespVO extends ResultRespVO
{

	private static final long serialVersionUID = -6528656776551250982L;
	
	int new_status_count;
	/**
	 * Its getter and setter repeat this exact spelling, so callers must match it.
	 */
	int new_staus_newCount;
	int accepted_status_count;
	int accepted_status_newCount;
	int repaired_status;
	/**
	 * The only long field here, so it can hold values beyond the int range the counters use.
	 */
	long present_time;
	
	public GetTaskCountRespVO()
	{
	}

	public int getNew_status_count() {
		return new_status_count;
	}

	public void setNew_status_count(int new_status_count) {
		this.new_status_count = new_status_count;
	}

	public int getNew_staus_newCount() {
		return new_staus_newCount;
	}

	public void setNew_staus_newCount(int new_staus_newCount) {
		this.new_staus_newCount = new_staus_newCount;
	}

	public int getAccepted_status_count() {
		return accepted_status_count;
	}

	public void setAccepted_status_count(int accepted_status_count) {
		this.accepted_status_count = accepted_status_count;
	}

	public int getAccepted_status_newCount() {
		return accepted_status_newCount;
	}

	public void setAccepted_status_newCount(int accepted_status_newCount) {
		this.accepted_status_newCount = accepted_status_newCount;
	}

	public int getRepaired_status() {
		return repaired_status;
	}

	public void setRepaired_status(int repaired_status) {
		this.repaired_status = repaired_status;
	}

	public long getPresent_time() {
		return present_time;
	}

	public void setPresent_time(long present_time) {
		this.present_time = present_time;
	}
	
}
