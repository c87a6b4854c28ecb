/*
 * Checks two rules for state kept between app starts. SystemSP stores the bill update time
 * separately for each account. VankeClubFileService caches the house list per key and hides an
 * entry once the SystemSP timestamp stored under its file name has passed.
 */
package hk.taldazo.vanke.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import hk.taldazo.vanke.AppTest;
import hk.taldazo.vanke.network.vo.QueryHouseListRespVO;
import hk.taldazo.vanke.network.vo.TradeHouseVO;
import hk.taldazo.vanke.util.VankeClubFileService;

/** The preferences and the file cache that the screens keep between starts. */
public class CacheRulesTest extends AppTest {

	@Test
	public void billUpdateTimeIsKeptPerAccount() {
		SystemSP sp = app().systemSP;
		sp.setAccount("zhangwei");
		sp.setUpdataBillTime(1000L);
		sp.setAccount("lina");
		// An account with no stored time returns the default passed to getUpdateBillTime.
		assertEquals(0L, sp.getUpdateBillTime(0L));
		sp.setUpdataBillTime(2000L);
		sp.setAccount("zhangwei");
		// Switching back reads 1000 again, so storing 2000 for the other account did not overwrite
		// it.
		assertEquals(1000L, sp.getUpdateBillTime(0L));
	}

	@Test
	public void houseListCacheExpiresByItsTimestamp() {
		QueryHouseListRespVO list = new QueryHouseListRespVO();
		list.setHouselist(new ArrayList<TradeHouseVO>(Arrays.asList(new TradeHouseVO(), new TradeHouseVO())));
		VankeClubFileService.writeQueryHouseListRespVO(list, 9, 3600000);
		assertEquals(2, VankeClubFileService.readQueryHouseListRespVO(9).getHouselist().size());
		assertNull(VankeClubFileService.readQueryHouseListRespVO(8));

		// A timestamp one millisecond in the past expires the entry, while setting it to 0 below
		// makes it readable again, so 0 acts as no expiry.
		app().systemSP.setSPTimestamp(9 + "_query_house_list.dat", System.currentTimeMillis() - 1);
		assertNull(VankeClubFileService.readQueryHouseListRespVO(9));
		// written without an expiry, the old timestamp stays and the entry stays expired
		VankeClubFileService.writeQueryHouseListRespVO(list, 9, 0);
		assertNull(VankeClubFileService.readQueryHouseListRespVO(9));
		app().systemSP.setSPTimestamp(9 + "_query_house_list.dat", 0);
		assertNotNull(VankeClubFileService.readQueryHouseListRespVO(9));
	}
}
