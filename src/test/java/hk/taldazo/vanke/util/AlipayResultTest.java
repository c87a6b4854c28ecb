/*
 * Checks AlipayResult's message for payment result strings: 9000, 6001 and 8000 give fixed texts
 * in any key order, and any other status gives 支付失败 plus the memo when it isn't empty.
 */
package hk.taldazo.vanke.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** 支付返回串 resultStatus={..};memo={..};result={..} 的解析和提示 */
public class AlipayResultTest {

	@Test
	public void statusCodesGiveTheirMessages() {
		assertEquals("支付成功", new AlipayResult(
				"resultStatus={9000};memo={};result={total_fee=\"50\"&success=\"true\"}").getResult());
		assertEquals("支付已取消", new AlipayResult("resultStatus={6001};memo={用户中途取消};result={}").getResult());
		// 键的顺序不固定
		assertEquals("支付结果确认中", new AlipayResult("memo={};result={};resultStatus={8000}").getResult());
	}

	@Test
	public void otherFailuresShowTheWholeMemo() {
		// The memo itself holds ';' and braces, so it must be taken whole, not cut at the first
		// one.
		assertEquals("支付失败: 系统繁忙;请稍后{再}试",
				new AlipayResult("resultStatus={4000};memo={系统繁忙;请稍后{再}试};result={}").getResult());
		assertEquals("支付失败", new AlipayResult("resultStatus={4000};memo={};result={}").getResult());
	}
}
