/*
 * Holds process-wide constants for the network layer: the keys and codes of the server's JSON
 * reply envelope, base addresses, endpoint paths and full endpoint URLs. It also holds mutable
 * static cookie state. XUtilsHttp.send reads the envelope keys and matches the full URLs by
 * substring to decide which requests skip the cookie check. NetRuiParams prefixes its relative
 * paths with BASE_URL_TEST and reads the login URL. Every URL built from BASE_URL is fixed when
 * this class is initialised.
 */
package cn.com.solmerel.rls.common.utils.http;

import java.net.CookieStore;
import java.util.Map;

/**
 * 全局静态变量
 *
 */
public class NetworkTool {

    // 网络结果的多种出参
    public static final String RESULT_E = "e";
    /**
     * Key of the reply message text; send passes it to onFail for non-zero codes, or an empty
     * string if it is absent.
     */
    public static final String RESULT_M = "m";
    /**
     * Key of the reply payload; send passes it to onSuccess as a string when the code under
     * RESULT_E is RESULT_SUCCESS.
     */
    public static final String RESULT_D = "d";

    // 成功值
    public static final int RESULT_SUCCESS = 0;

    // 超时
    public static final int RESULT_TIME_OUT = 10013;
    /**
     * Replaces the server message when the code is RESULT_TIME_OUT; send also clears the stored
     * user config in that case.
     */
    public static final String RESULT_TIME_OUT_M = "登录已失效,请重新登录!";

    /**
     * Static and mutable, so any value placed here is shared across the whole process.
     */
    public static Map<String, String> allowUrls;

    /**
     * The system property is read once at class initialisation. Setting it later does not change
     * this field or any URL derived from it.
     */
    public static final String BASE_URL = System.getProperty("campus.base_url", "https://app.campus.example");
    /**
     * Fixed base that NetRuiParams prepends to every path it receives, independent of BASE_URL.
     */
    public static final String BASE_URL_TEST = "https://api.vendor.example/a_campus/api";

    /**
     * Derived from BASE_URL, so it follows the same system property.
     */
    public static final String BASE_COOKIE_URL = BASE_URL + "/";

    public static final String BASE_IMAGE_URL_BEIJING = "http://img.vendor.example/";

    public static final String BASE_IM = "";

    public static final String M2 = "";

    // IM
    public static final String IM_GET_FRIEND = "/im/im/friendList/";
    /**
     * The IM, office, card and security entries are relative paths, so a caller must supply the
     * host, as NetRuiParams does.
     */
    public static final String IM_GET_GROUP = "/im/im/myGroups/";
    public static final String IM_ALL_GROUP = "/im/im/myAllGroups/";
    public static final String IM_IS_FRIEND = "/im/im/isFriend/";
    public static final String GET_RONG_TOKEN = "/im/im/getToken/";
    public static final String IM_CREATE_GROUP = "/im/im/createGroup/";
    public static final String IM_DISMISS_GROUP = "/im/im/dismissGroup/";
    public static final String IM_ADD_MEMBER = "/im/im/addMember/";
    public static final String IM_REFRESH_GROUP = "/im/im/refreshGroup/";
    public static final String IM_DELETE_GROUP = "/im/im/deleteGroup/";
    public static final String IM_REMOVE_MEMBER = "/im/im/removeMember/";
    public static final String IM_CHANGE_LORD = "/im/im/changeLord/";
    public static final String IM_SAVE_GROUP = "/im/im/saveGroup/";
    public static final String IM_QUERY_MEMBER = "/im/im/queryMember/";
    public static final String IM_IS_IN_GROUP = "/im/im/isInGroup/";
    public static final String IM_VERIFY_MESSAGE_LIST = "/im/im/verifyMessageList/";
    public static final String IM_SEND_MESSAGE = "/im/im/sendMessage/";
    public static final String IM_ACCEPT_VERIFY = "/im/im/acceptVerify/";

    // Office
    public static final String OFFICE_SCHEDULE_GET_ALL_SCHEDULE = "/office/schedule/getAllSchedule/";

    // Card
    public static final String OFFICE_CARD_LOST = "/card/card/lost/";

    // Card
    public static final String CARD_CREATE_BILL = "/card/card/createBill/";


    // Security
    public static final String M2_SECURITY_UPD_USER_CONFIG = "/security/updUserConfig";

    // 抛出到定制功能的url
    public static final String BASE_SOFT = "file:///android_asset/vue/index.html#/";

    // 上传
    public static final String UPLOAD = BASE_URL + "/api/upload/azupload";
    /**
     * Like the other BASE_URL-based URLs, these are concatenated at class initialisation.
     */
    public static final String UPLOAD_BASE64 = BASE_URL + "/api/upload/bybase64";

    // WEB登录
    public static final String WEB_LOGIN_1 = "https://authserver.campus.example/authserver/login";
    /**
     * Secure and plain variants of the same login and logout paths are kept side by side.
     */
    public static final String WEB_LOGIN_2 = "http://authserver.campus.example/authserver/login";
    public static final String WEB_LOGOUT_1 = "https://authserver.campus.example/authserver/logout";
    public static final String WEB_LOGOUT_2 = "http://authserver.campus.example/authserver/logout";

    // 登录
    public static final String LOGIN = BASE_URL + "/a_campus/api/login/index";
    /**
     * This is a complete URL, not derived from BASE_URL, and is not among the exempt URLs checked
     * in send.
     */
    public static final String LOGIN_DISABLED = "https://m.school.example/uc/wap/login";

    // 注销
    public static final String LOGOUT = BASE_URL + "/a_campus/api/login/logout";

    // 订阅日程
    public static final String SCHEDULE_ALL = BASE_URL + "/campusapp/wap/schedule/get-all-schedule";

    // 订阅 - 日程 - 课表数据
    public static final String SCHEDULE_CALENDAR = BASE_URL + "/campusapp/wap/schedule/get-calendar";

    // 订阅 - 日程 - 创建独立事件
    public static final String SCHEDULE_CREATE_SCHEDULE = BASE_URL + "/campusapp/wap/schedule/create-schedule";

    // 订阅 - 首页 - 进入 (收缩)
    public static final String HOMEPAGE = BASE_URL + "/campusapp/wap/default/index";

    // 订阅 - 首页 - 更多 -更新
    public static final String HOMEPAGE_MORE_UPDATE = BASE_URL + "/campusapp/wap/default/upd-user-config";

    // 订阅 - 首页 - 新闻数据
    public static final String HOMEPAGE_NEWS = BASE_URL + "/campusapp/wap/msg/list";

    // 订阅 - 我 - 个人中心
    public static final String MINE = BASE_URL + "/campusapp/wap/mine/index";

    // 获取用户信息, 初始
    public static final String GET_USER_INFO = BASE_URL + "/uc/wap/user/get-info";

    // 修改头像
    public static final String CHANGE_AVATAR = BASE_URL + "/campusapp/wap/mine/change-avatar";

    // 订阅 - 发现
    public static final String DISCOVER = BASE_URL + "/campusapp/wap/find/index";

    // 订阅 - 反馈
    public static final String FEEDBACK = BASE_URL + "/campusapp/wap/feedback/save";

    // 订阅 - 记录
    public static final String INSTALL_INFO = BASE_URL + "/campusapp/wap/install-stat/insert";
    /**
     * send exempts this URL from the cookie check. Matching uses contains, so a URL with a query
     * string appended, such as UPDATE_INFO + "?a=1", is still exempt.
     */
    public static final String UPDATE_INFO = BASE_URL + "/campusapp/wap/install-stat/stat";
    /**
     * This has the same value as UPDATE_INFO, so it is exempt from the cookie check through that
     * entry as well.
     */
    public static final String UPDATE_WEB_INFO = BASE_URL + "/campusapp/wap/install-stat/stat";

    /**
     * Overwritten by each non-login NetRuiParams construction with the cookie read from the user
     * store.
     */
    public static String cookieBeiJing;
    /**
     * The three cookie stores are static and mutable, and are shared process-wide by whoever
     * assigns them.
     */
    public static CookieStore cookieStoreBeiJing;
    public static CookieStore cookieStoreNuaa;
    public static CookieStore cookieStoreOther;

}
