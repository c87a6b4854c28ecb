/*
 * Adds no fields of its own. It is a distinct type with its own serialVersionUID.
 */
package hk.taldazo.vanke.network.vo.repair;

import hk.taldazo.vanke.network.vo.ResultRespVO;

/**
 * 服务人员登陆结果，只有ResultRespVO的状态和提示
 */
public class ServiceUserLoginRespVO extends ResultRespVO {

	private static final long serialVersionUID = 3953534150356888952L;

}
