/*
 * Declares no fields, so an instance carries nothing beyond its serial version id.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

/**
 * 缴费查询请求，目前不带参数(NetService.queryBill 发送的是 null)
 */
public class QueryBillReqVO implements Serializable {
	private static final long serialVersionUID = -4612280417322949623L;
}
