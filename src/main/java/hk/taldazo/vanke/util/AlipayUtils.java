/*
 * Builds an order string from a PayOrderReqVO, hands it to the payment SDK's PayTask, and posts
 * the raw result string to a Handler.
 */
package hk.taldazo.vanke.util;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

import hk.taldazo.vanke.network.vo.PayOrderReqVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/** 一卡通充值: 拼订单串交给支付 SDK, 把返回串以 what=1 发给 handler */
public class AlipayUtils {
	public static final int PAY_RESULT = 1;

	/** 会阻塞到支付结束, 不能在主线程调用 */
	public static void pay(Activity activity, PayOrderReqVO order, Handler handler) {
		String result = new PayTask(activity).pay(getOrderInfo(order));
		// Delivered with what=PAY_RESULT and the result string in obj, and handled on the
		// handler's own thread.
		handler.obtainMessage(PAY_RESULT, result).sendToTarget();
	}

	static String getOrderInfo(PayOrderReqVO order) {
		// Each value is wrapped in double quotes; the body joins the name and the ID card with a
		// space.
		return "out_trade_no=\"" + getOutTradeNo() + "\""
				+ "&subject=\"一卡通充值\""
				+ "&body=\"" + order.getName() + " " + order.getIdcard() + "\""
				+ "&total_fee=\"" + order.getAmount() + "\""
				+ "&notify_url=\"" + order.getNotifyurl() + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
	}

	/** 商户订单号: 时间加随机数 */
	private static String getOutTradeNo() {
		// 14 timestamp digits followed by a number from 0 to 9999 without padding, so the result
		// is 15 to 18 digits long.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + new Random().nextInt(10000);
	}
}
