/*
 * Holds a login response and picks one person record from it by role. The name and nickname
 * getters read that record, and the account getter reads the inherited result array.
 */
package hk.taldazo.vanke.network.vo.user;

import hk.taldazo.vanke.network.vo.ResultRespVO;

import java.util.List;

public class LoginRespVO extends ResultRespVO {

	private int role;
	private List<PeopleInfoVO> studentInfo;
	private List<PeopleInfoVO> teacherInfo;
	
	/**
	 * Role 1 takes the first teacher entry and any other role takes the first student entry. A
	 * null or empty list yields null, even if the other list has entries.
	 */
	public PeopleInfoVO getPeopleInfo(){
		PeopleInfoVO peopleInfo = null;
		if(role == 1){
			if(teacherInfo != null && teacherInfo.size() > 0){
				peopleInfo = teacherInfo.get(0);
			}
		}else{
			if(studentInfo != null && studentInfo.size() > 0){
				peopleInfo = studentInfo.get(0);
			}
		}
		
		return peopleInfo;
	}
	
	public int getRole() {
		return role;
	}
	public void setRole(int role) {
		this.role = role;
	}
	
	
	public List<PeopleInfoVO> getStudentInfo() {
		return studentInfo;
	}
	public void setStudentInfo(List<PeopleInfoVO> studentInfo) {
		this.studentInfo = studentInfo;
	}
	public List<PeopleInfoVO> getTeacherInfo() {
		return teacherInfo;
	}
	public void setTeacherInfo(List<PeopleInfoVO> teacherInfo) {
		this.teacherInfo = teacherInfo;
	}
	public String getAccount() {
		// String.valueOf turns a null first element into the text "null".
		return String.valueOf(super.getObj()[0]);
	}
	
	public String getName(){
		return getPeopleInfo() != null ? getPeopleInfo().getName() : null;
	}
	
	public String getNickName(){
		return getPeopleInfo() != null ? getPeopleInfo().getNick_name() : null;
	}
}
