/*
 * Holds the SDK's server URLs and user-facing messages as static fields shared across the process.
 * The static block at the end runs initInland for the base URLs, then initSubUrl to build each
 * endpoint from them; because it sits after every field initializer, it already sees enableMulti
 * as true. setLang constructs a language subclass whose constructor overwrites the messages, then
 * reruns initSubUrl and calls afterInit on that instance.
 */
package com.lanvelor.fnsdk.lang;

import android.util.Log;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNUtility;

import java.lang.reflect.Constructor;

public class SsjjFNLang {
	public static String URL_SHARE; // 分享统计的地址
	public static String URL_INIT_INFO;

	public static String URL_UDP; // UDP日志上报地址
	/**
	 * URL_FNS through URL_FXD_TEST are bases set by initInland; initSubUrl prefixes them to the
	 * endpoint fields, so they must hold their final values before it runs.
	 */
	public static String URL_FNS;
	public static String URL_FNSS;
	public static String URL_FNAPI;
	public static String URL_FNAPIS;
	public static String URL_FXD;
	public static String URL_FXD_TEST;
	
	public static String URL_API;
	
	/**
	 * 资源地址log日志地址
	 */
	public static String URL_LOG;
	
	/**
	 * 获取客户端界面配置地址
	 */
	public static String URL_CFG;

	/**
	 * 新获取客户端界面配置地址
	 */
	public static String URL_CFG2;
	
	/**
	 * 点击用户统计接口
	 */
	public static String URL_LON;
	
	/**
	 * 支付统计接口
	 */
	public static String URL_ORDER;
	
	public static String URL_SINGLE_O;
	
	/**
	 * 客户端更新接口
	 */
	public static String URL_UPDATE;
	
	/**
	 * 临时登陆地址
	 */
	public static String URL_TEMPLOGIN;
	
	/**
	 * 账号合并接口
	 */
	public static String URL_TEMPBIND;
	
	/**
	 * 上报用户统计openid， nick， level接口
	 */
	public static String URL_UP;
	
	/**
	 * 上报用户角色信息
	 */
	public static String URL_ROLE;
	
	/**
	 * 上报反馈信息
	 */
	public static String URL_REPOET;
	
	/**
	 * 专属服务器单独获取分享统计地址
	 */
	public static String URL_GET_SHARE;
	
	/**
	 * This and the endpoint fields below are assigned in this class only by initSubUrl, so a value
	 * set by hand is replaced on the next setLang call.
	 */
	public static String URL_GET_SHARE_CFG;
		
	public static String URL_SHARE_STAT;
	
	public static String URL_ENTER_GAME;

	public static String URL_CHECK;
	
	public static String URL_GET_INVITE;
	
	public static String URL_GET_INVITE_TEST;
	
	public static String URL_GET_PUZZLE;
	public static String URL_GET_PUZZLE_TEST;
	
	public static String URL_GET_SHARE_DATA;
	public static String URL_GET_SHARE_DATA_TEST;

	public static String URL_GET_SHARE_PRICE_CFG;
	
	public static String URL_INIT_SHARE_PRICE;
	
	public static String URL_POST_LINK_TEST;
	public static String URL_POST_LINK;
	
	public static String URL_UP_FCODE;

	public static String URL_ORDER_SPECIAL;
	
	public static String URL_GET_IP;
	
	/**
	 * 语言ID
	 */
	public static String LANG_ZH_CN = "";
	public static String LANG_ZH_TW = "";
	public static String LANG_ZH_HK = "";
	public static String LANG_EN = "";
		
	/**
	 * 是否使用华为的贝吉塔
	 */
	public static boolean isHW = false;
	
	/**
	 * 是否使用新的进程多域名机制
	 */
	public static boolean enableMulti = true;

	/**
	 * URL_SHARE copies URL_UDP here, so the share endpoints and URL_LOG start from the same base;
	 * calling this alone leaves the derived fields built from the old bases.
	 */
	public static void initInland() {
		URL_UDP = SsjjFNUtility.dd("");
		URL_SHARE = URL_UDP;
		URL_FNS = SsjjFNUtility.dd("");
		URL_FNSS = SsjjFNUtility.dd("");
		URL_FNAPI = SsjjFNUtility.dd("");
		URL_FNAPIS = SsjjFNUtility.dd("");
		URL_FXD = SsjjFNUtility.dd("");
		URL_FXD_TEST = SsjjFNUtility.dd("");
		URL_API = SsjjFNUtility.dd("");
	}

	/**
	 * Joins base and suffix with plain +, adding no slash; a base still null here would yield text
	 * starting with "null". Rerunning it overwrites every derived field.
	 */
	public static void initSubUrl() {
		URL_LOG = URL_UDP;
		URL_INIT_INFO = URL_UDP + SsjjFNUtility.dd("");
		URL_ENTER_GAME = URL_SHARE + SsjjFNUtility.dd("");
		URL_GET_SHARE = URL_SHARE + SsjjFNUtility.dd("");
		URL_GET_SHARE_CFG = URL_SHARE + SsjjFNUtility.dd("");
		URL_SHARE_STAT = URL_SHARE + SsjjFNUtility.dd("");
		
		URL_CFG = URL_FNS + SsjjFNUtility.dd("");
		URL_LON = URL_FNS + SsjjFNUtility.dd("");
		URL_ORDER = URL_FNS + SsjjFNUtility.dd("");
		URL_ORDER_SPECIAL = URL_FNS + SsjjFNUtility.dd("");
		URL_UPDATE = URL_FNS + SsjjFNUtility.dd("");
		URL_TEMPLOGIN = URL_FNS + SsjjFNUtility.dd("");
		URL_TEMPBIND = URL_FNS + SsjjFNUtility.dd("");
		URL_UP = URL_FNS + SsjjFNUtility.dd("");
		URL_ROLE = URL_FNS + SsjjFNUtility.dd("");
		URL_CHECK = URL_API + SsjjFNUtility.dd("");
		URL_REPOET = URL_FNS + SsjjFNUtility.dd("");
		
		URL_CFG2 = URL_FNSS + SsjjFNUtility.dd("");
		URL_SINGLE_O = URL_FNSS + SsjjFNUtility.dd("");

		URL_GET_INVITE = URL_FXD + SsjjFNUtility.dd("");
		URL_GET_INVITE_TEST = URL_FXD_TEST + SsjjFNUtility.dd("");
		URL_GET_PUZZLE = URL_FXD + SsjjFNUtility.dd("");
		URL_GET_PUZZLE_TEST = URL_FXD_TEST + SsjjFNUtility.dd("");
		URL_GET_SHARE_DATA = URL_FXD + SsjjFNUtility.dd("");
		URL_GET_SHARE_DATA_TEST = URL_FXD_TEST + SsjjFNUtility.dd("");
		URL_GET_SHARE_PRICE_CFG = URL_FXD + SsjjFNUtility.dd("");
		URL_INIT_SHARE_PRICE = URL_FXD + SsjjFNUtility.dd("");
		URL_POST_LINK_TEST = URL_FXD_TEST + SsjjFNUtility.dd("");
		URL_POST_LINK = URL_FXD + SsjjFNUtility.dd("");
		URL_UP_FCODE = URL_API + SsjjFNUtility.dd("");
		
		URL_GET_IP = SsjjFNUtility.dd("");
		
		// With enableMulti on, six endpoints built above from URL_FNS or URL_FNSS are replaced by
		// URL_FNAPI-based values joined through concat.
		if ( enableMulti ) {
			URL_CFG = concat(URL_FNAPI, SsjjFNUtility.dd(""));
			URL_CFG2 = concat(URL_FNAPI, SsjjFNUtility.dd(""));
			URL_UPDATE = concat(URL_FNAPI, SsjjFNUtility.dd(""));
			URL_LON = concat(URL_FNAPI, SsjjFNUtility.dd(""));
			URL_UP = concat(URL_FNAPI, SsjjFNUtility.dd(""));
			URL_ROLE = concat(URL_FNAPI, SsjjFNUtility.dd(""));
		}
	}

	// 日志使用
	public static String TAG = "";
	// 更新提示内容
	public static String MSG_NEW_UPDATE = "有最新的软件包哦，亲快下载吧~";
	public static String MSG_FORCE_UPDATE = "亲，由于添加了新的功能，需要下载新的包才能使用哦~";

	/**
	 * Empty until a language subclass fills them; the EN and ZH_TW subclasses skip MSG_UPDATING2,
	 * MSG_DOWNLOAD_FINISH_AND_INSTALL, MSG_INSTALL_NOW and MSG_CLICK_TO_INSTALL, which keep their
	 * prior values.
	 */
	public static String MSG_VERSION_UPDATE = "";
	public static String MSG_FOUND_NEW_VERSION = "";
	public static String MSG_UID_IS_INVAILID = "";
	public static String MSG_UPDATING = "";
	public static String MSG_UPDATING2 = "";
	public static String MSG_DOWNLOAD_FINISH = "";
	public static String MSG_DOWNLOAD_FINISH_AND_INSTALL = "下载完成，请安装";
	public static String MSG_INSTALL_NOW = "";
	public static String MSG_PLEASE_INSTALL = "您已下载完最新版本，请安装。";
	public static String MSG_LOGIN_FAIL = "";
	public static String MSG_I_KNOW = "";
	public static String MSG_NEXT_TIME = "";
	public static String MSG_INSTALL = "";
	public static String MSG_CLICK_TO_INSTALL = "";
	public static String MSG_UPDATE = "";
	public static String MSG_EXIT = "";
	public static String MSG_CANCEL = "";
	public static String MSG_NET_ERROR = "";
	public static String MSG_NET_BREAK = "";
	public static String MSG_NOT_FOUND_SDCARD = "没有找到可用的存储卡";

	/**
	 * Joins two URL parts with exactly one "/" between them.
	 * An empty first part yields the second part; an empty second part yields the first.
	 */
	public static String concat(String a, String b) {
		// Null parts count as empty, so concat(null, null) returns "" instead of throwing.
		if ( a==null ) {
			a = "";
		}

		if ( b==null ) {
			b = "";
		}

		if ( a.length()==0 ) {
			return b;
		}

		if ( b.length()==0) {
			return a;
		}

		// Example: "api/" with "/cfg" drops one slash to give "api/cfg", "api" with "cfg" adds one
		// to give "api/cfg", and "api/" with "cfg" is joined unchanged.
		boolean endsWith = a.endsWith("/");
		boolean startsWith = b.startsWith("/");
		if ( endsWith && startsWith ) {
			b = b.substring(1);
		} else if ( !endsWith && !startsWith ) {
			b = "/" + b;
		}

		return a + b;
	}

	/**
	 * URL分享贝格塔
	 */
	public static String[][] URL_BGPS = new String[][] {
			{ SsjjFNUtility.dd(""), SsjjFNUtility.dd("") },
			{ SsjjFNUtility.dd(""), SsjjFNUtility.dd("") },
	};

	/**
	 * Null is ignored without logging an error. Constructor failures are printed and swallowed, so
	 * fields the constructor set before throwing stay changed while initSubUrl and afterInit are
	 * skipped.
	 */
	public static void setLang(Class<? extends SsjjFNLang> langClass) {
		if (langClass != null) {
			LogUtil.i("setLang: " + langClass.getSimpleName());

			try {
				SsjjFNLang lang = null;

				// getConstructor needs a public no-argument constructor; the instance exists only
				// so afterInit can be called on it.
				lang = langClass.getConstructor().newInstance();
				SsjjFNLang.initSubUrl();
				lang.afterInit();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The name is used as given and must be fully qualified; any failure, including a class that
	 * fails the cast, is logged only as "not found".
	 */
	public static void setLang(String name) {
		String prefix = "";
		name = prefix + name;
		LogUtil.i("setLang: " + name);

		try {
			SsjjFNLang lang = null;
			Class<?> typeClazz = Class.forName(name);

			Constructor<?> eachConst = typeClazz.getConstructor();
			lang = (SsjjFNLang) eachConst.newInstance();

			SsjjFNLang.initSubUrl();
			lang.afterInit();
		} catch (Exception e) {
			Log.e("", "not found " + name);
		}
	}

	/**
	 * Hook run after initSubUrl by both setLang methods; empty here, so a subclass can override it
	 * to adjust URLs or messages that initSubUrl would otherwise overwrite.
	 */
	public void afterInit() {

	}

	static {
		// Order matters: initSubUrl reads the bases that initInland has just set.
		initInland();
		initSubUrl();
	}
}
