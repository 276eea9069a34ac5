package com.calrenia.blacklist.common.util;

/**
 * Every endpoint shares the same host, port and servlet path, and only the "type" parameter
 * differs, so moving the server means editing each constant. The two enterprise detail constants
 * hold the identical URL and must be kept in step.
 */
public class Constants {

	/**
	 * 网络请求协议头 HTTP
	 */
	public static final String HTTP = "http://";

	/**
	 * 获取黑名单公示列表跳转TAG
	 */
	public static final String GET_BLACKLIST_URL = "https://203.0.113.10:4042/blacklistsys/AppServicePortal?type=getBlacklist";

	/**
	 * 获取企业黑名单列表跳转TAG
	 */
	public static final String GET_ENTERPRISE_BLACKLIST_URL = "https://203.0.113.10:4042/blacklistsys/AppServicePortal?type=getEnterpriseBlacklist";

	/**
	 * 获取黑名单公示详细跳转TAG
	 */
	public static final String GET_BLACKLISTDETAIL_COURT_URL = "https://203.0.113.10:4042/blacklistsys/AppServicePortal?type=getBlackDetail";

	/**
	 * 获取企业黑名单公示详细跳转TAG
	 */
	public static final String GET_ENTERPRISE_BLACKLIST_DETAIL_URL = "https://203.0.113.10:4042/blacklistsys/AppServicePortal?type=getEnterpriseBlackDetail";

	/**
	 * 获取企业黑名单公示详细跳转TAG
	 */
	public static final String GET_BLACKLISTDETAIL_ENTERPRISE_URL = "https://203.0.113.10:4042/blacklistsys/AppServicePortal?type=getEnterpriseBlackDetail";

	/**
	 * 获取法院列表跳转TAG
	 */
	public static final String GET_COURT_URL = "https://203.0.113.10:4042/blacklistsys/AppServicePortal?type=GetCourtName";

	/**
	 * 获取帮助文档跳转TAG
	 */
	public static final String GET_HELPLIST = "https://203.0.113.10:4042/blacklistsys/AppServicePortal?type=getHelplist";

	/**
	 * 获取登录验证跳转TAG
	 */
	public static final String LOGIN_URL = "https://203.0.113.10:4042/blacklistsys/AppServicePortal?type=login";

	/**
	 * 获取密码跳转TAG
	 */
	public static final String GET_PASSWORD = "https://203.0.113.10:4042/blacklistsys/AppServicePortal?type=Getpassword";

	/**
	 * 获取配置地址
	 */
	public static final String GET_CONFIG_URL = "https://203.0.113.10:4042/blacklistsys/AppServiceResponse";
}
