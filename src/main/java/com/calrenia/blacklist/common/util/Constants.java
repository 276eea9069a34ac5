package com.calrenia.blacklist.common.util;

/**
 * Every endpoint shares the same host, port and servlet path, and only the "type" parameter
 * differs. The server address is one setting: the system property "blacklist.server".
 */
public class Constants {

	/**
	 * 服务器地址
	 */
	public static final String SERVER = System.getProperty("blacklist.server", "https://203.0.113.10:4042");

	private static final String PORTAL = SERVER + "/blacklistsys/AppServicePortal?type=";

	/**
	 * 网络请求协议头 HTTP
	 */
	public static final String HTTP = "http://";

	/**
	 * 获取黑名单公示列表跳转TAG
	 */
	public static final String GET_BLACKLIST_URL = PORTAL + "getBlacklist";

	/**
	 * 获取企业黑名单列表跳转TAG
	 */
	public static final String GET_ENTERPRISE_BLACKLIST_URL = PORTAL + "getEnterpriseBlacklist";

	/**
	 * 获取黑名单公示详细跳转TAG
	 */
	public static final String GET_BLACKLISTDETAIL_COURT_URL = PORTAL + "getBlackDetail";

	/**
	 * 获取企业黑名单公示详细跳转TAG
	 */
	public static final String GET_ENTERPRISE_BLACKLIST_DETAIL_URL = PORTAL + "getEnterpriseBlackDetail";

	/**
	 * 获取企业黑名单公示详细跳转TAG
	 */
	public static final String GET_BLACKLISTDETAIL_ENTERPRISE_URL = PORTAL + "getEnterpriseBlackDetail";

	/**
	 * 获取法院列表跳转TAG
	 */
	public static final String GET_COURT_URL = PORTAL + "GetCourtName";

	/**
	 * 获取帮助文档跳转TAG
	 */
	public static final String GET_HELPLIST = PORTAL + "getHelplist";

	/**
	 * 获取登录验证跳转TAG
	 */
	public static final String LOGIN_URL = PORTAL + "login";

	/**
	 * 获取密码跳转TAG
	 */
	public static final String GET_PASSWORD = PORTAL + "Getpassword";

	/**
	 * 获取配置地址
	 */
	public static final String GET_CONFIG_URL = SERVER + "/blacklistsys/AppServiceResponse";
}
