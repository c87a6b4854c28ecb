/*
 * Caches server response objects on local storage as gzip-compressed Java serialization, one file
 * per response kind and key. Each public write/read pair builds a file name from a fixed suffix
 * plus caller keys such as account, house id or community id, and passes it to writeFile or
 * readFile, which resolve it under getDataPath. init must run before any other call, because
 * getDataPath uses the stored context and the house-list pair uses the stored application. On
 * reading, only classes from the application package and a few java packages are accepted, and
 * null comes back when the file is absent, unreadable or holds another type.
 */
package hk.taldazo.vanke.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.VankeClubApplication;
import hk.taldazo.vanke.network.vo.QueryBillRespVO;
import hk.taldazo.vanke.network.vo.QueryHouseListRespVO;
import hk.taldazo.vanke.network.vo.QuerySellSelectionRespVO;
import hk.taldazo.vanke.network.vo.QueryShopsRespVO;
import hk.taldazo.vanke.network.vo.QueryWeatherRespVO;
import hk.taldazo.vanke.network.vo.community.QueryPostListRespVO;
import hk.taldazo.vanke.network.vo.community.QueryPostTypeRespVO;
import hk.taldazo.vanke.network.vo.notification.QueryPriNotificationRespVO;
import hk.taldazo.vanke.network.vo.notification.QueryPubNotificationRespVO;
import hk.taldazo.vanke.network.vo.repair.GetRepairOrderListRespVO;
import hk.taldazo.vanke.network.vo.repair.RepairOrderReasonsRespVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class VankeClubFileService {

    /**
     * Constants without a leading underscore are used as whole file names, while those starting
     * with an underscore are appended to a caller key, so house id "12" with QUERY_BILL gives
     * "12_query_bill.dat".
     */
    private static final String POST_TYPE = "post_type.dat";
    private static final String POST_LIST_FIRST_PAGE = "_list_first_page.dat";

    private static final String WEATHER = "weather.dat";
    private static final String STORE_LIST = "store_list.dat";
    private static final String QUERY_SELL_SELECTION = "query_sell_selection.dat";
    private static final String QUERY_HOUSE_LIST = "_query_house_list.dat";
    private static final String PRI_NOTIFICATION_FIRST_PAGE = "_pri_notification_first_page.dat";
    private static final String PUB_NOTIFICATION_FIRST_PAGE = "_pub_notification_first_page.dat";

    private static final String QUERY_BILL = "_query_bill.dat";
    private static final String REPAIR_ORDER_REASONS = "_repair_order_reasons.dat";
    private static final String GET_REPAIR_ORDER_LIST_RESP_VO = "_get_repair_order_list_resp_vo.dat";

    /**
     * Set by init and used only for its systemSP expiry timestamps in the house-list pair.
     */
    static VankeClubApplication app;
    private static Context mContext;

    /**
     * Resolved once, when the class loads, not on each getDataPath call.
     */
    private static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static void init(Context context) {
        mContext = context;
        app = (VankeClubApplication) mContext.getApplicationContext();
    }

    /**
     * Uses a folder named by a string resource on external storage when FileTools reports a card,
     * otherwise the app's internal files directory, and creates the folder on every call where it
     * is missing; File.getPath drops the trailing slash, so callers join names with new File(dir,
     * name).
     */
    public static String getDataPath() {
        String sdpath;
        if (FileTools.isSdCardExist(mContext, false)) {
            sdpath = mContext.getString(R.id.default_application_sdpath);
            sdpath = PATH + "/" + sdpath + "/data/";
        } else {
            sdpath = mContext.getFilesDir() + "/data/";
        }
        File f = new File(sdpath);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getPath();
    }

    /**
     * Replaces any existing file of that name; an IOException is only logged, so callers get no
     * signal of failure. Closing the gzip stream in finally also closes the file stream beneath
     * it.
     */
    private static void writeFile(Serializable rec, String name) {
        File file = new File(getDataPath(), name);
        GZIPOutputStream gos = null;
        try {
            gos = new GZIPOutputStream(new FileOutputStream(file));
            ObjectOutputStream oos = new ObjectOutputStream(gos);
            oos.writeObject(rec);
        } catch (IOException e) {
            Log.e(VankeClubFileService.class.getSimpleName(), "@@ ERROR: " + e.getMessage());
        } finally {
            Utils.closeCloseable(gos);
        }
    }

    /**
     * Accepts names under the application's root package, such as
     * hk.taldazo.vanke.network.vo.QueryBillRespVO, or under java.lang, java.util and java.math;
     * the trailing dot keeps a package such as hk.taldazo.vankeX from matching.
     */
    private static boolean isExpectedClass(String className) {
        String appPackage = VankeClubApplication.class.getPackage().getName() + ".";
        return className.startsWith(appPackage)
                || className.startsWith("java.lang.")
                || className.startsWith("java.util.")
                || className.startsWith("java.math.");
    }

    private static ObjectInputStream newObjectInputStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String className = desc.getName();
                // An array name such as "[[Ljava.lang.String;" keeps only what follows the last
                // '[', giving "Ljava.lang.String;", which is trimmed to "java.lang.String" and
                // checked like any class; a single letter such as the "I" of "[I" is a primitive
                // array and is resolved without the check.
                int dims = className.lastIndexOf('[');
                if (dims >= 0) {
                    className = className.substring(dims + 1);
                    if (className.length() == 1) {
                        return super.resolveClass(desc);
                    }
                    if (className.startsWith("L") && className.endsWith(";")) {
                        className = className.substring(1, className.length() - 1);
                    }
                }
                // InvalidClassException is an IOException, so readFile logs the rejection and
                // returns null.
                if (!isExpectedClass(className)) {
                    throw new InvalidClassException(desc.getName(), "unexpected class in data file");
                }
                return super.resolveClass(desc);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <T> T readFile(String name, Class<T> clazz) {
        Object o = null;
        File file = new File(getDataPath(), name);
        if (file.exists()) {
            GZIPInputStream gis = null;
            try {
                gis = new GZIPInputStream(new FileInputStream(file));
                ObjectInputStream ois = newObjectInputStream(gis);
                try {
                    o = ois.readObject();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                // A file holding another type under the same name yields null here, which is what
                // lets the unchecked cast on return succeed for callers.
                if (o != null && !clazz.isInstance(o)) {
                    o = null;
                }
            } catch (IOException e) {
                Log.e("MbookFileService", "@@ ERROR: " + e.getMessage());
            } finally {
                Utils.closeCloseable(gis);
            }
        }
        return (T) o;
    }

    public static void writeQueryBillResp(String houseId, QueryBillRespVO rec) {
        writeFile(rec, houseId + QUERY_BILL);
    }

    public static QueryBillRespVO readQueryBillResp(String houseId) {
        return readFile(houseId + QUERY_BILL, QueryBillRespVO.class);
    }

    public static void writeWeatherResp(QueryWeatherRespVO rec) {
        writeFile(rec, WEATHER);
    }

    public static QueryWeatherRespVO readWeatherResp() {
        return readFile(WEATHER, QueryWeatherRespVO.class);
    }

    public static void writeQueryPostTypeRespVO(QueryPostTypeRespVO rec) {
        writeFile(rec, POST_TYPE);
    }

    public static QueryPostTypeRespVO readQueryPostTypeRespVO() {
        return readFile(POST_TYPE, QueryPostTypeRespVO.class);
    }

    /**
     * A null typeId becomes 0 and a null communityId becomes empty, so typeId 3 with community
     * "c1" gives "c1_3_list_first_page.dat", and a null community gives "_3_list_first_page.dat";
     * the reader applies the same mapping so both resolve to one file.
     */
    public static void writeQueryPostListRespVO(QueryPostListRespVO rec, Integer typeId, String communityId) {
        typeId = typeId == null ? 0 : typeId;
        communityId = communityId == null ? "" : communityId;
        writeFile(rec, communityId + "_" + typeId + POST_LIST_FIRST_PAGE);
    }

    public static QueryPostListRespVO readQueryPostListRespVO(Integer typeId, String communityId) {
        typeId = typeId == null ? 0 : typeId;
        communityId = communityId == null ? "" : communityId;
        return readFile(communityId + "_" + typeId + POST_LIST_FIRST_PAGE, QueryPostListRespVO.class);
    }

    /**
     * Nulls are not mapped here, so a null account or noteType appears as the text "null" in the
     * file name.
     */
    public static void writeQueryMyNoteListRespVO(QueryPostListRespVO rec, String noteType, String account) {
        writeFile(rec, account + "_" + noteType + POST_LIST_FIRST_PAGE);
    }

    public static QueryPostListRespVO readQueryMyNoteListRespVO(String noteType, String account) {
        return readFile(account + "_" + noteType + POST_LIST_FIRST_PAGE, QueryPostListRespVO.class);
    }

    public static void writeQueryShopsRespVO(QueryShopsRespVO rec) {
        writeFile(rec, STORE_LIST);
    }

    public static QueryShopsRespVO readQueryShopsRespVO() {
        return readFile(STORE_LIST, QueryShopsRespVO.class);
    }

    public static void writeQuerySellSelectionRespVO(QuerySellSelectionRespVO rec) {
        writeFile(rec, QUERY_SELL_SELECTION);
    }

    public static QuerySellSelectionRespVO readQuerySellSelectionRespVO() {
        return readFile(QUERY_SELL_SELECTION, QuerySellSelectionRespVO.class);
    }

    /**
     * A positive expirationDate is a duration in milliseconds added to the current time and stored
     * under the same key as an absolute deadline, so 3600000 expires the cache an hour after
     * writing; zero or less leaves any earlier deadline in place.
     */
    public static void writeQueryHouseListRespVO(QueryHouseListRespVO rec, int typeId, long expirationDate) {
        String key = typeId + QUERY_HOUSE_LIST;
        writeFile(rec, key);
        if (expirationDate > 0) {
            app.systemSP.setSPTimestamp(key, System.currentTimeMillis() + expirationDate);
        }
    }

    public static QueryHouseListRespVO readQueryHouseListRespVO(int typeId) {
        String key = typeId + QUERY_HOUSE_LIST;
        long timestamp = app.systemSP.getSPTimestamp(key);
        // Returns null without opening the file once a stored deadline has passed; a stored value
        // of 0 or less is treated as no deadline.
        return timestamp > 0 && System.currentTimeMillis() > timestamp ? null : readFile(key, QueryHouseListRespVO.class);
    }

    public static void writeQueryPriNotificationRespVO(QueryPriNotificationRespVO rec, String account) {
        writeFile(rec, account + PRI_NOTIFICATION_FIRST_PAGE);
    }

    public static QueryPriNotificationRespVO readQueryPriNotificationRespVO(String account) {
        return readFile(account + PRI_NOTIFICATION_FIRST_PAGE, QueryPriNotificationRespVO.class);
    }

    public static void writeQueryPubNotificationRespVO(QueryPubNotificationRespVO rec, String account) {
        writeFile(rec, account + PUB_NOTIFICATION_FIRST_PAGE);
    }

    public static QueryPubNotificationRespVO readQueryPubNotificationRespVO(String account) {
        return readFile(account + PUB_NOTIFICATION_FIRST_PAGE, QueryPubNotificationRespVO.class);
    }

    public static void writeRepairOrderReasonsRespVO(RepairOrderReasonsRespVO rec, String type) {
        writeFile(rec, type + REPAIR_ORDER_REASONS);
    }

    public static RepairOrderReasonsRespVO readRepairOrderReasonsRespVO(String type) {
        return readFile(type + REPAIR_ORDER_REASONS, RepairOrderReasonsRespVO.class);
    }

    public static void writeGetRepairOrderListRespVO(GetRepairOrderListRespVO rec, String houseId, String account) {
        // The account comes before the house id, so account "u1" and house "h9" give
        // "u1_h9_get_repair_order_list_resp_vo.dat".
        writeFile(rec, account + "_" + houseId + GET_REPAIR_ORDER_LIST_RESP_VO);
    }

    public static GetRepairOrderListRespVO readGetRepairOrderListRespVO(String houseId, String account) {
        return readFile(account + "_" + houseId + GET_REPAIR_ORDER_LIST_RESP_VO, GetRepairOrderListRespVO.class);
    }
}
