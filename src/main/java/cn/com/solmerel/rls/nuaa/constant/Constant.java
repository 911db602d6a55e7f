/*
 * Holds app-wide string constants: storage paths, broadcast action names, web page route names,
 * and user-facing messages. Several path fields call x.app(), FileUtil, FileUtils and Environment
 * while the class initializes, so each is computed once, the first time Constant is loaded. For
 * that reason, xUtils needs its application already set before any field here is first touched.
 * The route-name fields are plain page names that other code joins onto a base URL.
 */
package cn.com.solmerel.rls.nuaa.constant;

import android.os.Environment;

import cn.com.solmerel.rls.common.utils.FileUtils;

import java.io.File;
import java.io.Serializable;

import org.xutils.common.util.FileUtil;
import org.xutils.x;

/**
 * 描述：常量定义
 */
public class Constant implements Serializable{
    public static final String WX_APPID = "YOUR_WX_APPID";



    /**
     * 文件存放路径：项目应用缓存文件根路径
     * Android/data/包名/file
     */
    public static final String BICEDU_FILES = "Android" + File.separator + "data" + File.separator + x.app().getPackageName() + File.separator + "file";

    /**
     * 文件存放路径：项目应用缓存文件扩展存放
     * Android/data/包名/file/Documents
     */
    public static final String BICEDU_FILES_DOCUMENT = BICEDU_FILES+File.separator+Environment.DIRECTORY_DOCUMENTS;

    /**
     * 文件存放路径：项目应用缓存文件扩展存放
     * Android/data/包名/file/Documents/dist
     */
    public static final String BICEDU_FILES_DOCUMENT_DIST = BICEDU_FILES_DOCUMENT+File.separator+ Constant.BICEDU_FILE_WEB_DIST;


    /**
     * 文件存放路径：项目应用缓存文件扩展存放
     * Android/data/包名/cache
     */
    public static final String BICEDU_CACHE = "Android" + File.separator + "data" + File.separator + x.app().getPackageName() + File.separator + "cache" + File.separator;

    /**
     * 文件存放路径：系统相册目录 DCIM
     */
    public static final String BICEDU_IMG=Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM).getAbsolutePath();

    /**
     * Cropped images go into a NUAA_CUT folder under the public DCIM path resolved above.
     */
    public static final String BICEDU_IMG_CUT=BICEDU_IMG+ File.separator + "NUAA_CUT";

    /**
     * These are xUtils cache folders, resolved once at class load. Their absolute paths stay fixed
     * for the life of the process.
     */
    public static final String BICEDU_IMG_COMPRESS= FileUtil.getCacheDir("IMG_COMPRESS/").getAbsolutePath();
    public static final String BICEDU_IMG_PHOTO=FileUtil.getCacheDir("IMG").getAbsolutePath();
    /**
     * 获取系统根目录路径
     */
    public static final String BICEDU_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();


    /**
     * 文件存放路径：项目应用缓存路径结合
     */
    public static final String BICEDU_DOWN = BICEDU_CACHE + "Download_NUAA";

    /**
     * Starts with a separator so it can be appended directly to a base path that has no trailing
     * separator.
     */
    public static final String BICEDU_CACHE_IMG = File.separator+"img";

    /**
     * These cache suffixes use a literal "/" rather than File.separator, and they too are meant to
     * be appended to a base path.
     */
    public static final String BICEDU_CACHE_WEB="/webCache";

    public static final String BICEDU_CACHE_WEB_APP="/app";

    public static final String BICEDU_CACHE_WEB_DB="/db";



    /**
     * 包名命名
     */
    public static final String BICEDU_PACKAGE_NUAATEST = "cn.com.solmerel.bicedu.bictest";
    /**
     * Plain identifiers with no link to the running app, unlike BICEDU_FILES, which reads the
     * package name at runtime.
     */
    public static final String BICEDU_PACKAGE_NUAA = "cn.com.solmerel.bicedu.nuaa";


    /**
     * 消息广播接受信息
     */
    public static final String BICEDU_NUAA_BASE_RECEIVE = "cn.com.solmerel.nuaa";
    /**
     * The prefix is repeated as a literal, so changing BICEDU_NUAA_BASE_RECEIVE does not change
     * these action names.
     */
    public static final String BICEDU_NUAA_REFRESH_HTTP = "cn.com.solmerel.nuaa.refresh_http";
    public static final String BICEDU_NUAA_CLEAR_DATA = "cn.com.solmerel.nuaa.clear_data";
    /**
     * The standard dial URI scheme; appending a number such as "10086" gives "tel:10086".
     */
    public static final String OFFICE_CALL_PHONE = "tel:";
    public static final String CARD_RECHARGE = "cardRecharge";
    public static final String CARD_REPORT_LOSS = "cardReportLoss";

    /**
     * Display titles for four schedule views: meeting calendar, timetable, my calendar and school
     * calendar.
     */
    public static final String STRING_SCHEDULE_MEETING = "会议日历";
    public static final String STRING_SCHEDULE_TIMETABLE = "课程表";
    public static final String STRING_SCHEDULE_MY_MEETING = "我的日历";
    public static final String STRING_SCHEDULE_SCHOOL = "校历";


    /**
     * 链接地址
     */
    public static final String BICEDU_URL_SERVICE = "http://192.168.1.111:8080/index.html/";
    /**
     * Points at index.html inside the "dist" file directory. The trailing "#/" means appending
     * BICEDU_URL_SCHEDULE gives ".../index.html#/schedule".
     */
    public static final String BICEDU_URL_LOCAL = "file://"+ FileUtils.getFileDir("dist").getAbsolutePath()+"/index.html#/";
    /**
     * Read once from a system property; if "campus.url_head" is unset when the class loads, the
     * literal default is used.
     */
    public static final String BICEDU_URL_HEAD = System.getProperty("campus.url_head", "http://203.0.113.1");

    /**
     * Because this is a compile-time constant, the earlier BICEDU_FILES_DOCUMENT_DIST can use it
     * even though it is declared later: its value is inlined.
     */
    public static final String BICEDU_FILE_WEB_DIST = "dist";

    /**
     * im
     */
    public static final String BICEDU_URL_IM = "im";

    /**
     * 我的日历
     */
    public static final String BICEDU_URL_SCHEDULE = "schedule";


    /**
     * Dialog texts: login required before use, no network connection, and a new version available;
     * the "\n\n" puts a blank line before the download hint.
     */
    public static final String SYS_NO_TOKEN = "该应用登录后才能使用，确定登录？";
    public static final String SYS_NO_NETWORK = "当前无网络连接，请检查网络！";
    public static final String SYS_UPDATE = "有新版本，请升级！\n\n点击下载进行下载";



    /**
     * 支付查询
     */
    public static final String BICEDU_URL_PAYMENT_INQUIRY = "PaymentInquiry";
    /**
     * 发布
     */
    public static final String BICEDU_URL_LOST_PUBLISH_POST = "PublishPost";
    /**
     * 认领
     */
    public static final String BICEDU_URL_LOST_CLAIMED = "LostClaimed";
    /**
     * 抢票首页
     */
    public static final String BICEDU_URL_SCRAMBLE_TICKETS_INDEX = "ScrambleTicketsIndex";
    /**
     * 投票首页
     */
    public static final String BICEDU_URL_VOTE_INDEX = "VoteIndex";
    /**
     * 一卡通
     */
    public static final String BICEDU_URL_CARD = "Card";
    /**
     * 订阅信息
     */
    public static final String BICEDU_URL_SUBSCRIPT_INFORMATION = "SubscriptInformation";
    /**
     * 校园信息首页
     */
    public static final String BICEDU_URL_CAMPUS_INFORMATION = "CampusInformationIndex";
    /**
     * 校园信息首页
     */
    public static final String BICEDU_URL_SUBSCRIPT_INFORMATION_INDEX = "CampusInformationIndex";
    /**
     * 校园服务
     */
    public static final String BICEDU_URL_CAMPUS_NETWORK = "CampusNetwork";
    /**
     * 缤纷校园首页
     */
    public static final String BICEDU_URL_MARKET = "FleasMarketIndex";
    /**
     * 租赁首页
     */
    public static final String BICEDU_URL_MARKET_FABU = "fabu";
    /**
     * 场馆开放首页
     */
    public static final String BICEDU_URL_VENUE_OPENTIME = "VenueOpenTime";
    /**
     * 我的发布
     */
    public static final String BICEDU_URL_MY_PUBLISH = "MyPublish";
    /**
     * 教务信息
     */
    public static final String BICEDU_URL_MY_STUDENT = "MyStudent";
    /**
     * 常用电话
     */
    public static final String  BICEDU_URL_OFFICE_PHONE = "officephone";
    /**
     * 工资
     */
    public static final String BICEDU_URL_WAGE = "wage";
    /**
     * 体检
     */
    public static final String BICEDU_URL_TIJIAN= "tijian";
    /**
     * 科研
     */
    public static final String BICEDU_URL_KEYAN = "keyan";









}
