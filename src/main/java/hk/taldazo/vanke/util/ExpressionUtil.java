package hk.taldazo.vanke.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.SparseArray;

import hk.taldazo.vanke.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 表情转换工具类 **/  
public class ExpressionUtil {  
	
	/**表情类型**/
	public class ExpressionType{
		/**默认表情**/
		public static final int DEFAULT = 0;
		/**TALDAZO 类表情**/
		public static final int TALDAZO = 1;
	}
	
    private static final SparseArray<WeakReference<Bitmap>> mExpressionCache=new SparseArray<WeakReference<Bitmap>>();  
    /******************************* 默认表情 一页预览21个表情**************************************/  
  
    private static final String EXPRESSION_MOOD="\\[(\\d{3})\\]";  
    private static final String EXPRESSION_MOOD_1 = "\\[(\\S{1,4})\\]";
    private static final String EXPRESSION_MOOD_2 = "\\[(\\S{1})\\]";
    
    private static Pattern mExpressPatten=Pattern.compile(EXPRESSION_MOOD,Pattern.CASE_INSENSITIVE);  
    private static Pattern mExpressPatten_1=Pattern.compile(EXPRESSION_MOOD_1,Pattern.CASE_INSENSITIVE);
    private static Pattern mExpressPatten_2=Pattern.compile(EXPRESSION_MOOD_2,Pattern.CASE_INSENSITIVE);

    /** 表情描述与表情编号的对应表 **/
    public static HashMap<String,String> expressionMap = new HashMap<String,String>();
    
    private static final String TAG = "ExpressionUtil";
    
    public static void initHashMap(){
    	/**用[]前后包围起来**/
    	expressionMap.put("色","000");expressionMap.put("惊恐","001");expressionMap.put("汗","002");expressionMap.put("委屈","003");
		expressionMap.put("坏笑","004");expressionMap.put("困","005");expressionMap.put("挑逗","006");expressionMap.put("快哭了","007");
		expressionMap.put("抓狂","008");expressionMap.put("叹气","009");expressionMap.put("吐舌","010");expressionMap.put("舒服","011");
		expressionMap.put("惊吓","012");expressionMap.put("闭嘴","013");expressionMap.put("发呆","014");expressionMap.put("鄙视","015");
		expressionMap.put("冷汗","016");expressionMap.put("歇菜","017");expressionMap.put("流泪","018");expressionMap.put("大笑","019");
		expressionMap.put("囧","020");expressionMap.put("害羞","021");expressionMap.put("哈哈","022");expressionMap.put("发怒","023");
		expressionMap.put("亲亲","024");expressionMap.put("飞吻","025");expressionMap.put("呲牙","026");expressionMap.put("微笑","027");
		expressionMap.put("开心","028");expressionMap.put("难过","029");expressionMap.put("生气","030");expressionMap.put("调皮","031");
		expressionMap.put("TMD","032");expressionMap.put("好棒","033");expressionMap.put("NO","034");expressionMap.put("拳头","035");
		expressionMap.put("胜利","036");expressionMap.put("STOP","037");expressionMap.put("心碎","038");expressionMap.put("爱心","039");
		expressionMap.put("玫瑰","040");expressionMap.put("便便","041");expressionMap.put("拜托","042");expressionMap.put("BYE","043");
		expressionMap.put("鼓掌","044");expressionMap.put("OK","045");expressionMap.put("逊","046");expressionMap.put("不要","047");
		expressionMap.put("钻戒","048");expressionMap.put("钻石","049");expressionMap.put("啤酒","050");expressionMap.put("猪头","051");
		expressionMap.put("亲爱的","052");expressionMap.put("礼物","053");expressionMap.put("枪毙","054");expressionMap.put("魔鬼","055");
		expressionMap.put("幽灵","056");expressionMap.put("鼾声","057");expressionMap.put("给力","058");expressionMap.put("左边","059");
		expressionMap.put("右边","060");expressionMap.put("炸弹","061");expressionMap.put("心跳","062");expressionMap.put("紫色心","063");
		expressionMap.put("星星","064");expressionMap.put("逃跑","065");expressionMap.put("汗水","066");expressionMap.put("问号","067");
		expressionMap.put("感叹号","068");expressionMap.put("米饭","069");expressionMap.put("面条","070");expressionMap.put("蛋糕","071");
		expressionMap.put("偷看","072");expressionMap.put("红唇","073");expressionMap.put("我爱你","074");expressionMap.put("双手","075");
		
       	expressionMap.put("c微笑","100");expressionMap.put("c撇嘴","101");expressionMap.put("c色","102");expressionMap.put("c惊讶","103");expressionMap.put("c酷","104");
       	expressionMap.put("c流泪","105");expressionMap.put("c害羞","106");expressionMap.put("c闭嘴","107");expressionMap.put("c睡觉","108");expressionMap.put("c委屈","109");
       	expressionMap.put("c尴尬","110");expressionMap.put("c发怒","111");expressionMap.put("c调皮","112");expressionMap.put("c贱","113");expressionMap.put("c抠鼻","114");
       	expressionMap.put("c偷笑","115");expressionMap.put("c困","116");expressionMap.put("c快哭了","117");expressionMap.put("c亲亲","118");expressionMap.put("c斜眼","119");
       	expressionMap.put("c疑问","120");expressionMap.put("c晕","121");expressionMap.put("c鼓掌","122");
    }
    public static String[] expressionRegImgNames={  
    	"\\U0001F601","f0asd01","f00asd2","fasd003","f0gf04","f00fg5",  
        "f0gfdh06","fhjgh007","f0gh08","ffgh009","f010","f011",  
        "f012","f013","f014","f015","f016","f017","f05err18",  
        "f045fd19","f0234sdf20","fsdfg021","f0jjjh22","f0hjh23"  
    };  

  /** 描述对应表情 **/
    public static final int[] expressionResArrays = {R.drawable.chat_f000, R.drawable.chat_f001, R.drawable.chat_f002, R.drawable.chat_f003, R.drawable.chat_f004, 
  	  R.drawable.chat_f005, R.drawable.chat_f006, R.drawable.chat_f007, R.drawable.chat_f008, R.drawable.chat_f009, 
  	  R.drawable.chat_f010, R.drawable.chat_f011, R.drawable.chat_f012, R.drawable.chat_f013, R.drawable.chat_f014, 
  	  R.drawable.chat_f015, R.drawable.chat_f016,R.drawable.chat_f017, R.drawable.chat_f018, R.drawable.chat_f019, 
  	  R.drawable.chat_delete, R.drawable.chat_f020, R.drawable.chat_f021, R.drawable.chat_f022, R.drawable.chat_f023, 
  	  R.drawable.chat_f024, R.drawable.chat_f025, R.drawable.chat_f026, R.drawable.chat_f027, R.drawable.chat_f028, 
  	  R.drawable.chat_f029, R.drawable.chat_f030, R.drawable.chat_f031, R.drawable.chat_f032, R.drawable.chat_f033, 
  	  R.drawable.chat_f034, R.drawable.chat_f035, R.drawable.chat_f036, R.drawable.chat_f037, R.drawable.chat_f038, 
  	  R.drawable.chat_f039,R.drawable.chat_delete, R.drawable.chat_f040, R.drawable.chat_f041, R.drawable.chat_f042,
  	  R.drawable.chat_f043, R.drawable.chat_f044, R.drawable.chat_f045, R.drawable.chat_f046, R.drawable.chat_f047, 
  	  R.drawable.chat_f048, R.drawable.chat_f049, R.drawable.chat_f050, R.drawable.chat_f051, R.drawable.chat_f052,
  	  R.drawable.chat_f053, R.drawable.chat_f054, R.drawable.chat_f055, R.drawable.chat_f056, R.drawable.chat_f057,
  	  R.drawable.chat_f058, R.drawable.chat_f059,R.drawable.chat_delete, R.drawable.chat_f060, R.drawable.chat_f061, 
  	  R.drawable.chat_f062, R.drawable.chat_f063, R.drawable.chat_f064, R.drawable.chat_f065, R.drawable.chat_f066,
  	  R.drawable.chat_f067, R.drawable.chat_f068, R.drawable.chat_f069, R.drawable.chat_f070, R.drawable.chat_f071, 
  	  R.drawable.chat_f072, R.drawable.chat_f073, R.drawable.chat_f074, R.drawable.chat_f075,R.drawable.chat_delete};
  	  
    public static final int[] ccExpressionResArrays = {
    	R.drawable.chat_f100, R.drawable.chat_f101, R.drawable.chat_f102, R.drawable.chat_f103, R.drawable.chat_f104, 
    	R.drawable.chat_f105, R.drawable.chat_f106, R.drawable.chat_f107, R.drawable.chat_f108, R.drawable.chat_f109, 
    	R.drawable.chat_f110, R.drawable.chat_f111, R.drawable.chat_f112, R.drawable.chat_f113, R.drawable.chat_f114, 
    	R.drawable.chat_f115, R.drawable.chat_f116,R.drawable.chat_f117, R.drawable.chat_f118, R.drawable.chat_f119, 
    	R.drawable.chat_delete, R.drawable.chat_f120, R.drawable.chat_f121, R.drawable.chat_f122,R.drawable.chat_delete
    };
    
    public static final String[] Arrays = {"色", "惊恐", "汗", "委屈", "坏笑", "困", 
    	"挑逗", "快哭了", "抓狂", "叹气", "吐舌", "舒服", 
    	"惊吓", "闭嘴", "发呆", "鄙视", "冷汗", "歇菜", 
    	"流泪", "大笑", "囧", "害羞", "哈哈","发怒", 
    	"亲亲", "飞吻", "呲牙", "微笑", "开心", "难过", 
    	"生气", "调皮", "TMD", "好棒", "NO", "拳头",  
    	"胜利", "STOP", "心碎", "爱心", "玫瑰", "便便", 
    	"拜托", "BYE", "鼓掌", "OK", "逊", "不要", 
    	"钻戒", "钻石", "啤酒", "猪头", "亲爱的", "礼物", 
    	"枪毙", "魔鬼", "幽灵", "鼾声", "给力", "左边", 
    	"右边", "炸弹", "心跳", "紫色心", "星星", "逃跑",  
    	"汗水", "问号", "感叹号", "米饭", "面条", "蛋糕",  
    	"偷看", "红唇", "我爱你", "双手"};
    
    public static final String[] ccArrays = {"c微笑", "c撇嘴", "c色", "c惊讶", "c酷", 
    	"c流泪", "c害羞", "c闭嘴", "c睡觉", "c委屈", "c尴尬", "c发怒", 
    	"c调皮", "c贱", "c抠鼻", "c偷笑", "c困", "c快哭了", 
    	"c亲亲", "c斜眼", "c疑问", "c晕", "c鼓掌"};
  
	/** 表示预览表情的默认页面的数量变量 **/ 
	public static int PAGECOUNT= expressionResArrays.length/ 21; 
	/** 每页最大表情数量变量 **/ 
	public static final int PAGESIZE=21; 
	
	/** 表示预览表情默认的前四个表情页面的数量变量 **/ 
	public static int ALLPAGECOUNT=4; 
	/** 表示预览表情默认的前四个表情页面，第四个表情页面最大的表情数量变量 **/ 
	public static final int THEFOURPAGESIZE=17; 
	
	/** 表示预览表情的 TALDAZO 类页面的数量变量 **/ 
	public static int CCPAGECOUNT= ccExpressionResArrays.length/21; 
	/** 表示预览表情的 TALDAZO 类页面的最大数量变量 **/ 
	public static int CCALLPAGECOUNT=2; 
	
	/** TALDAZO 类表情第二页的表情最大数量变量 **/ 
	public static final int CCTHESECONDPAGESIZE=4; 
	
    public static String[] replaceStrings(String[] s1,String[] s2){  
    	 String[] newStr = new String[s1.length];  
        for (int i = 0; i < s1.length; i++) {  
            newStr[i]=s1[i].replace(s1[i], s2[i]);  
        }  
        return newStr;  
    }  
  
    /**  
     * 获取表情的页数  
     * @return  
     */  
    public static int getPageCount(){  
        PAGECOUNT = expressionResArrays.length / 21;  
        if(PAGECOUNT!=expressionResArrays.length/21.0){  
            PAGECOUNT+=1;  
        } 
        return PAGECOUNT;  
    }  
  
    /**  
     * 检查是否含编码过的字符  
     *   
     * @param content  
     * @return true 含有  
     */  
    public static boolean checkHasExpress(String content){  
       boolean flag;  
       if (TextUtils.isEmpty(content)) {  
         flag = false;  
       }else{
          Matcher matcher=mExpressPatten.matcher(content);  
          flag=matcher.find();  
       }  
       return flag;  
    }  
    
    public static boolean checkHasCharactersExpress(String content) {
    	boolean flag;
    	if (TextUtils.isEmpty(content)) {
    		flag = false;
    	} else {
    		if(content.endsWith("]")) {
    			Matcher matcher = mExpressPatten_1.matcher(content);
    			flag = matcher.find();
    		} else {
    			flag = false;
    		}
    	}
    	return flag;
    }
    
    /**
     * 普通resId直接转换表情
     * @param context
     * @param spanable
     */
    private static void dealExpression(Context context, Spannable spanable) {
		Matcher matcher = mExpressPatten.matcher(spanable);
		
		while (matcher.find()) {
			
			String key = matcher.group(1); // 取出code
			int resId;
			int temp = Integer.parseInt(key);
			// 表情数组中每页末尾插入了删除按钮，编号需跳过这些位置
			if(temp<100){
				if(temp>=60){
					temp=temp+3;
				}else if(temp>=40){
					temp=temp+2;
				}else if(temp>=20){
					temp=temp+1;
				}
				if(temp>=expressionResArrays.length){
					continue;
				}
				resId=expressionResArrays[temp];
			}else{
				temp=temp-100;
				if(temp>=60){
					temp=temp+3;
				}else if(temp>=40){
					temp=temp+2;
				}else if(temp>=20){
					temp=temp+1;
				}
				if(temp>=ccExpressionResArrays.length){
					continue;
				}
				resId=ccExpressionResArrays[temp];
			}
			Bitmap bitmap = getBitmapFromCache(context, resId);
			
			ImageSpan span = new ImageSpan(context, bitmap);
			
			// 计算要替换的字符串的位置
	        int start = matcher.start();
	        int end = matcher.end();
	        spanable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	
		}
	}

    /**
     * 将表情描述转换为表情编号
     * @param context
     * @param text
     * @return
     */
    public static String dealExpressionFormate(Context context, String text){
    	String str = text;
    	Matcher matcher = mExpressPatten_1.matcher(text);
    	while(matcher.find()){
    		String key = matcher.group(1);
    		String temp = expressionMap.get(key);
    		if(temp==null){
    			continue;
    		}else{
    			str=str.replace("["+key+"]", "["+temp+"]");
    		}
    	}
    	Matcher matcher1=mExpressPatten_2.matcher(str);
    	while(matcher1.find()){
    		String key = matcher1.group(1);
    		String temp = expressionMap.get(key);
    		if(temp==null){
    			continue;
    		}else{
    			str=str.replace("["+key+"]", "["+temp+"]");
    		}
    	}
			
    	return str;
    }
    
    public static Bitmap getBitmapFromCache(Context context, int resId){  
        Bitmap bitmap = null;  
        WeakReference<Bitmap> wrBitmap = mExpressionCache.get(resId);  
        if(wrBitmap != null){  
            bitmap = wrBitmap.get();  
        }
        if(bitmap == null){ 
        	bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        	int iconHeight = ContextUtils.convertDIP2PX(context, 27);
        	bitmap = Bitmap.createScaledBitmap(bitmap, iconHeight, iconHeight, true);
            if(bitmap == null){  
                return null;  
            }  
            wrBitmap = new WeakReference<Bitmap>(bitmap);  
            mExpressionCache.put(resId, wrBitmap);  
        }  
  
        return bitmap;  
    }  
  
    public static SpannableString getExpressionString(Context context, String str){
    	Log.i(TAG, "getExpressionString#str=" + str);
    	
    	SpannableString spannableString = new SpannableString(str);
        dealExpression(context, spannableString);
        return spannableString;
    }
    public static String buildExpressionText(int i, int expressionType){
    	if(expressionType == 0){
    		String text = "";
        	if(i<10){
        		return text + "[00"+i+"]";
        	}else{
        		if(i<100){
        			return text + "[0"+i+"]";
        		}else{
        			return text + "["+i+"]";
        		}
        	}
    	}else{
    		String text = "";
        	if(i<10){
        		return text + "[10"+i+"]";
        	}else{
        		if(i<100){
        			return text + "[1"+i+"]";
        		}else{
        			return text + "["+i+"]";
        		}
        	}
    	}
    	
    }
    
    /**
     * 发送过来的消息转换为文字描述
     * @param context
     * @param str
     * @return
     */
    public static String expressionFormat(Context context, String str){
    	String message = str;
        Matcher matcher = mExpressPatten.matcher(str);  
        while (matcher.find()) {  
        	String key = matcher.group(1);
        	if(key!=null){
        		int t = Integer.parseInt(key);
        		if(t<100){
        			if(t<Arrays.length){
        				message = message.replace("["+key+"]","["+Arrays[t]+"]");
        			}
        		}else{
        			if(t-100<ccArrays.length){
        				message = message.replace("["+key+"]","["+ccArrays[t-100]+"]");
        			}
        		}
        	}    	
        }
        return message;
    }
    
	public static void updateExpression(Context context, Editable s) {
		if(s instanceof SpannableStringBuilder) {
			SpannableStringBuilder spannableString = (SpannableStringBuilder) s;
			dealExpression(context, spannableString);
		}
	}
	
	/**
     * 将输入内容中的表情编码转换为表情图片
     * @param context
     * @param s
     * @return
     */
    public static SpannableString updateEditText(Context context, Editable s) {
    	SpannableString spannableString = new SpannableString(s);
        dealExpression(context, spannableString);
		return spannableString;
    }
    
}
