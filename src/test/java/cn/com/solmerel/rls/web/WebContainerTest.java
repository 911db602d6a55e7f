/*
 * Drives the app's web screens under Robolectric without rendering any page. Each test builds an
 * activity or hosts a fragment in MainActivity, takes the WebView placed in its web frame, and
 * reads through ShadowWebView which URLs, headers, posts and scripts the screen asked for. Bridge
 * objects are fetched by their JavaScript names and called directly, as the page would call them.
 * Activity results, permission answers and location fixes are fed back through shadows. The static
 * helpers at the end are shared by the tests: js and idle run the main looper before reading,
 * pause spaces clicks apart, and PostShadow records posts.
 */
package cn.com.solmerel.rls.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.PopupWindow;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import cn.com.solmerel.rls.TestServer;
import cn.com.solmerel.rls.base.ui.BaseFragment;
import cn.com.solmerel.rls.common.utils.FileUtils;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.MainActivity;
import cn.com.solmerel.rls.nuaa.ui.login.LoginActivity;
import cn.com.solmerel.rls.nuaa.ui.mine.MinePayCodeActivity;
import cn.com.solmerel.rls.nuaa.ui.mine.MineUserCodeActivity;
import cn.com.solmerel.rls.nuaa.ui.pay.RechargeActivity;
import cn.com.solmerel.rls.nuaa.ui.pay.ReportTheLostActivity;
import cn.com.solmerel.rls.nuaa.ui.scan.ScanActivity;
import cn.com.solmerel.rls.nuaa.ui.web.AndroidInterface;
import cn.com.solmerel.rls.nuaa.ui.web.DeviceInfoInterface;
import cn.com.solmerel.rls.nuaa.ui.web.FragmentAndroidInterface;
import cn.com.solmerel.rls.nuaa.ui.web.FragmentNewsDeviceInfoInterface;
import cn.com.solmerel.rls.nuaa.ui.web.MyWebActivity;
import cn.com.solmerel.rls.nuaa.ui.web.OpenWebActivity;
import cn.com.solmerel.rls.nuaa.ui.web.OpenWebLoginActivity;
import cn.com.solmerel.rls.nuaa.ui.web.UrlFragment;
import cn.com.solmerel.rls.nuaa.ui.web.UrlNewsFragment;
import cn.com.solmerel.rls.nuaa.ui.web.WebkitActivity;
import cn.com.solmerel.rls.nuaa.ui.web.WebkitAndroidInterface;
import cn.com.solmerel.rls.nuaa.ui.web.WebkitDeviceInfoInterface;

/**
 * The web container and its jobs: OpenWebActivity pages (1), the "android" (2) and "DeviceInfo" (3)
 * bridges, file inputs and downloads (4), the local web bundle MainActivity keeps (5), and the web
 * screens nothing opens (6). Pages do not render here: the tests read what the WebView was asked to do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebContainerTest.PostShadow.class)
public class WebContainerTest {


    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The URL is given with an HTML-escaped ampersand, and the assertion expects a plain one in
     * the loaded URL. The screen therefore unescapes it before loading, and the stored token
     * travels twice, as token and access_token, beside deviceType.
     */
    @Test
    public void pageLoadsWithTokenTitleSearchPopupsAndBack() {
        // The token is stored before the screen opens because the headers are read when the page
        // first loads.
        SPUtils.setUserInfo(app, "token", "tk-1");
        OpenWebActivity a = open(url("news?id=1&amp;p=2"), "新闻");
        WebView w = webView(a);
        ShadowWebView sw = web(w);
        Map<String, String> h = sw.getLastAdditionalHttpHeaders();
        assertEquals(url("news?id=1&p=2") + " tk-1 tk-1 android", sw.getLastLoadedUrl() + " "
                + h.get("token") + " " + h.get("access_token") + " " + h.get("deviceType"));
        WebChromeClient chrome = sw.getWebChromeClient();
        // A title reported by the page does not replace the one passed in the intent, so the title
        // view still shows the intent's text.
        chrome.onReceivedTitle(w, "page title");
        assertEquals("新闻", a.getTitleTV().getText().toString());

        List<Boolean> answers = new ArrayList<>();
        // onJsAlert returning true means the screen answers through its own popup. Each JsResult's
        // receiver records what that popup's button reported.
        assertTrue(chrome.onJsAlert(w, "", "已保存", new JsResult(r -> answers.add(r.getResult()))));
        // popup looks in the latest shown PopupWindow, so each click has to follow the call that
        // opened that popup.
        popup(R.id.popup_call_js_alert_confirm_tv).performClick();
        chrome.onJsConfirm(w, "", "删除？", new JsResult(r -> answers.add(r.getResult())));
        popup(R.id.popup_call_js_confirm_confirm_tv).performClick();
        // The alert's confirm and the confirm dialog's confirm each report true, which gives two
        // entries.
        assertEquals("[true, true]", answers.toString());
        // The cancel path is checked through the shadow's wasCancelled flag, not through the
        // receiver.
        JsResult cancelled = new JsResult(r -> answers.add(false));
        chrome.onJsConfirm(w, "", "删除？", cancelled);
        popup(R.id.popup_call_js_confirm_cancel_tv).performClick();
        assertTrue(((ShadowJsResult) Shadow.extract(cancelled)).wasCancelled());

        sw.setCanGoBack(true);
        // Without the pause, this click would land too soon after the popup clicks and be dropped.
        pause();
        a.findViewById(R.id.activity_web_back_iv).performClick();
        // With history available, the back icon steps the WebView back instead of closing the
        // screen.
        assertEquals(1, sw.getGoBackInvocations());
        sw.setCanGoBack(false);
        pause();
        a.findViewById(R.id.activity_web_back_tv).performClick();
        // With no history, the back text finishes the activity.
        assertTrue(a.isFinishing());

        OpenWebActivity vote = open("VoteIndex", "投票");
        WebView vw = webView(vote);
        String local = "file:///" + FileUtils.getDocumentDist(vote).getAbsolutePath() + "/index.html#/VoteIndex";
        assertEquals(local, web(vw).getLastLoadedUrl());
        // The page start is replayed by hand because no page really loads here.
        web(vw).getWebViewClient().onPageStarted(vw, local, null);
        pause();
        vote.findViewById(R.id.activity_web_search_iv).performClick();
        assertEquals(View.VISIBLE, vote.findViewById(R.id.activity_web_search_fl).getVisibility());
        // The typed text has spaces around it, and the expected script has it trimmed and quoted:
        // " 球赛 " becomes voteIndexSearch("球赛").
        vote.getSearchET().setText(" 球赛 ");
        // The search runs from the keyboard's search action, with no button click.
        vote.getSearchET().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("javascript:voteIndexSearch(\"球赛\")", js(vw));

        // no network: the panel shows, a tap reloads
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Starting the page again while no network is active is what makes the screen show the
        // no-network panel.
        web(vw).getWebViewClient().onPageStarted(vw, local, null);
        View noNetwork = vote.findViewById(R.id.activity_web_no_network_ll);
        assertEquals(View.VISIBLE, noNetwork.getVisibility());
        pause();
        noNetwork.performClick();
        // A tap on the panel asks the WebView for exactly one reload.
        assertEquals(1, web(vw).getReloadInvocations());
    }

    /**
     * The home page's code and scan buttons start OpenWebActivity with a form to post rather than
     * a URL to load. The test builds each started intent itself and reads the post from
     * PostShadow.
     */
    @Test
    public void codePagesArePostedFromTheHomePage() {
        // The device id set here comes back as the imei field of the pay-code post.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        // Camera permission is granted beforehand so the scan button starts the scanner directly
        // instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pause();
        main.findViewById(R.id.ll_code).performClick();
        // The intent MainActivity started is re-targeted at OpenWebActivity by open. The WebView
        // of the screen built from it is read through PostShadow.
        PostShadow pay = Shadow.extract(webView(open(shadowOf(main).getNextStartedActivity())));
        assertEquals("https://app.campus.example/campusapp/wap/qrcode/paycode imei=dev-1", pay.postedUrl + " " + pay.postedData);

        pause();
        main.findViewById(R.id.ll_scan_code).performClick();
        // The scan is answered as if ScanActivity had returned result_type 1 with the scanned
        // text. MainActivity turns that into a second OpenWebActivity intent.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "CARD-42"));
        PostShadow scan = Shadow.extract(webView(open(shadowOf(main).getNextStartedActivity())));
        assertEquals("https://app.campus.example/campusapp/wap/qrcode/index content=CARD-42", scan.postedUrl + " " + scan.postedData);

        // a code holding the form's own separators stays one value
        PostShadow odd = Shadow.extract(webView(open(new Intent().putExtra("isQrCode", true).putExtra("scanData", "a&b=c d")
                .putExtra("url", "https://app.campus.example/campusapp/wap/qrcode/index"))));
        // The &, = and space are percent-encoded as %26, %3D and %20, so the server receives a
        // single content field.
        assertEquals("content=a%26b%3Dc%20d", odd.postedData);
    }

    /**
     * openWindow dispatches on its argument. Known names start native screens, a tel: prefix opens
     * the dialer, and a liushui: prefix stores the rest of the text.
     */
    @Test
    public void androidBridgeOpensScreensAndAnswersThePage() throws Exception {
        OpenWebActivity a = open("CardIndex", "校园卡");
        WebView w = webView(a);
        ShadowActivity sa = shadowOf(a);
        AndroidInterface android = bridge(w, "android");
        android.openWindow("cardRecharge");
        // started consumes the next started intent, so each assertion checks only the screen
        // started by the call just before it.
        assertEquals(RechargeActivity.class.getName(), started(a));
        android.openWindow("cardReportLoss");
        assertEquals(ReportTheLostActivity.class.getName(), started(a));
        android.goToUserInfoCode("userCode");
        assertEquals(MineUserCodeActivity.class.getName(), started(a));
        android.goToUserInfoCode("payCode");
        assertEquals(MinePayCodeActivity.class.getName(), started(a));
        android.openWindow("tel:10086");
        Intent dial = sa.getNextStartedActivity();
        // The dialer intent uses ACTION_DIAL with the whole tel: string as its data, so it only
        // prefills the number.
        assertEquals(Intent.ACTION_DIAL + " tel:10086", dial.getAction() + " " + dial.getData());
        android.openWindow("liushui:2019-10");
        // Nothing is started here. The text after the prefix is saved in system info under the
        // prefix itself as the key.
        assertEquals("2019-10", SPUtils.getSysInfo(a, "liushui:", ""));

        android.setTitle("我的卡");
        // setShowTopView reads JSON flags, and a false flag makes that part of the bar INVISIBLE
        // (4). The finish text is not named in the JSON, so it stays VISIBLE (0), and the title
        // text is still set although hidden.
        android.setShowTopView("{\"back\":false,\"title\":false}");
        assertEquals("我的卡 4 0 4", a.getTitleTV().getText() + " " + a.getBackIV().getVisibility() + " "
                + a.getFinishTV().getVisibility() + " " + a.getTitleTV().getVisibility());
        android.setShowTopView("{\"rootView\":false}");
        // The rootView flag hides the whole bar with GONE rather than INVISIBLE.
        assertEquals(View.GONE, a.getTopRootLL().getVisibility());
        a.getSearchET().setText("旧");
        android.clearSearch();
        // clearSearch reaches the field only once the main looper runs, so the looper is idled
        // before the text is read.
        idle();
        assertEquals("", a.getSearchET().getText().toString());

        // any file the stand-in serves will do: a zip starts with "PK" (UEsD in base64)
        android.downImg("{\"imgTag\":\"logo\",\"imgUrl\":\"" + url("download/dist-1.0.0.zip") + "\"}");
        // downImg fetches on a background thread and passes the picture to loadImg as a base64
        // data URL. The test polls for that script because it is not there when downImg returns.
        TestServer.await(() -> String.valueOf(web(w).getLastEvaluatedJavascript()).startsWith("javascript:loadImg(\"data:image/png;base64,UEsD"));

        File picked = new File(a.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        android.initMime("{\"mimeType\":\"image\"}");
        Intent pick = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("javascript:androidGetImageData(\"AQID\")", js(w));

        SPUtils.setUserInfo(a, "Cookie", "eai-sess=s1");
        // tokenExpired clears the stored cookie at once and shows a login popup. The popup's
        // confirm starts LoginActivity and finishes this screen.
        android.tokenExpired();
        assertEquals("", SPUtils.getUserInfo(a, "Cookie", ""));
        popup(R.id.popup_login_confirm_tv).performClick();
        assertEquals(LoginActivity.class.getName(), started(a));
        assertTrue(a.isFinishing());

        OpenWebActivity b = open("CardIndex", "校园卡");
        ((AndroidInterface) bridge(webView(b), "android")).goToMain();
        assertEquals(20, shadowOf(b).getResultCode());
        assertTrue(b.isFinishing());
    }

    @Test
    public void fileInputsPickThroughThePickerAndDownloadsOpen() {
        OpenWebActivity a = open(url("form"), "表单");
        WebView w = webView(a);
        ShadowActivity sa = shadowOf(a);
        ((AndroidInterface) bridge(w, "android")).initMimeType("{\"mimeType\":\"video\",\"maxSelectNum\":2}");
        List<Uri[]> answers = new ArrayList<>();
        // The callback appends each answer, so answers.get(n) holds the nth chooser's result.
        web(w).getWebChromeClient().onShowFileChooser(w, answers::add, null);
        Intent pick = sa.getNextStartedActivity();
        assertEquals("video/* true", pick.getType() + " " + pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Uri one = Uri.fromFile(new File(a.getCacheDir(), "a.mp4"));
        Uri two = Uri.fromFile(new File(a.getCacheDir(), "b.mp4"));
        // Several picks come back in the result's ClipData, not in its data URI, and must reach
        // the input in the order they were picked.
        ClipData clip = ClipData.newRawUri("", one);
        clip.addItem(new ClipData.Item(two));
        Intent picked = new Intent();
        picked.setClipData(clip);
        sa.receiveResult(pick, Activity.RESULT_OK, picked);
        assertArrayEquals(new Uri[]{one, two}, answers.get(0));

        // a picker closed without a choice answers the input with nothing
        web(w).getWebChromeClient().onShowFileChooser(w, answers::add, null);
        sa.receiveResult(sa.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // A cancelled picker still answers, with an empty array, so the page's input is not left
        // waiting.
        assertEquals(0, answers.get(1).length);

        // The page's download is fetched from the test server in the background. It is then
        // offered through ACTION_VIEW with the download's MIME type and a FileProvider content
        // URI.
        web(w).getDownloadListener().onDownloadStart(url("download/dist-1.0.0.zip"), "ua", "", "application/zip", 0);
        // Polls without consuming until the view intent has been started.
        TestServer.await(() -> sa.peekNextStartedActivity() != null);
        Intent open = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " application/zip", open.getAction() + " " + open.getType());
        assertTrue(open.getData().toString().startsWith("content://cn.com.solmerel.rls.nuaa.FileProvider/"));
    }

    /**
     * Both location permissions are granted together wherever a test expects a location to be
     * read.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * These fields are set by openSignPage and used by locate, so a location test calls
     * openSignPage first.
     */
    private OpenWebActivity page;
    private WebView web;
    private DeviceInfoInterface device;
    private ShadowLocationManager locations;

    /**
     * Opens the sign page and keeps its WebView, its DeviceInfo bridge and the shadow of its
     * LocationManager for the tests below.
     */
    private void openSignPage() {
        page = open("SignIndex", "签到");
        web = webView(page);
        device = bridge(web, "DeviceInfo");
        locations = shadowOf(page.getSystemService(LocationManager.class));
    }

    /**
     * Feeds one GPS fix with the given latitude and time 1000, then asks the bridge for a location
     * with the given request JSON (null for the default). Returns the script the page was asked to
     * run after the looper has run.
     */
    private String locate(double latitude, String request) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setTime(1000);
        // The fix is simulated before the call so that the bridge finds a location to report.
        locations.simulateLocation(fix);
        device.getLocation(request);
        return js(web);
    }

    @Test
    public void deviceInfoAnswersEachCallback() {
        openSignPage();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The scan result "X" with type 1 is not accepted by this screen. callbackScan receives e
        // 2 with a message instead of the text.
        device.getScan();
        Intent scan = shadowOf(page).peekNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), started(page));
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_type", 1).putExtra("result_string", "X"));
        assertEquals("javascript:callbackScan({\"e\":2,\"d\":{\"result\":\"无法解析二维码！\"}})", js(web));

        shadowOf(app).grantPermissions(LOCATION);
        // With no request, the bridge answers once, with e 0 and the fix's time 1000 and latitude
        // 32.03.
        String once = locate(32.03, null);
        assertTrue(once, once.startsWith("javascript:callbackLocation({\"e\":0,\"d\":{\"time\":1000,") && once.contains("\"latitude\":32.03,"));
        // A continuous request keeps listening. The later bare fix, whose latitude is 0.0, reaches
        // the page without another bridge call.
        locate(32.04, "{\"locationType\":\"continuous\",\"minTime\":0,\"minDistance\":0}");
        locations.simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        assertTrue(js(web).contains("\"latitude\":0.0,"));

        device.getShock();
        // getShock vibrates for 2000 ms.
        assertEquals(2000, shadowOf(page.getSystemService(Vibrator.class)).getMilliseconds());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        device.bluetoothInfo();
        // An enabled adapter answers with status 0.
        assertEquals("javascript:callbackBluetooth({\"e\":0,\"d\":{\"status\":0,\"des\":\"蓝牙已经开启\"},\"message\":\"\"})", js(web));
        shadowOf(page.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 85);
        device.deviceLevel();
        // A battery capacity of 85 percent is reported as a fraction string, 85 / 100 giving
        // "0.85".
        assertEquals("javascript:callbackDeviceLevel({\"e\":0,\"d\":{\"property\":\"0.85\"},\"message\":\"\"})", js(web));
    }

    @Test
    public void gpsOffNoPermissionNoFixAndBadRequest() {
        openSignPage();
        // With GPS off, the bridge shows a toast and opens the location settings for a result with
        // request code 1315.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        device.getLocation();
        assertEquals("系统检测到未开启GPS定位服务,请开启", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult settings = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS + " 1315", settings.intent.getAction() + " " + settings.requestCode);

        // back from the settings with GPS on: the location is asked again, first the permission
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The settings screen answers RESULT_CANCELED even after GPS was turned on. The screen
        // checks the provider again, so it goes on to ask for the permission with request code
        // 100.
        shadowOf(page).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        shadowOf(app).grantPermissions(LOCATION);
        page.onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The permission is granted but no fix was simulated, so the page gets e -3.
        assertEquals("javascript:callbackLocation({\"e\":-3,\"message\":\"无法获取位置信息！\"})", js(web));

        // An unknown locationType gives e -1, although a fix at latitude 1 was fed first.
        assertEquals("javascript:callbackLocation({\"e\":-1,\"message\":\"数据错误!\"})", locate(1, "{\"locationType\":\"weekly\"}"));

        // no camera permission: the explanation popup first, the scan once the system grants it
        device.getScan();
        // Camera is not granted in this test, so getScan first shows an explanation popup. Its
        // confirm asks the system with request code 10001, and the grant then starts ScanActivity.
        popup(R.id.confirm_tv).performClick();
        assertEquals(10001, shadowOf(page).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        page.onRequestPermissionsResult(10001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ScanActivity.class.getName(), started(page));

        // This flag is static on Robolectric's adapter shadow. With it false, the bridge answers
        // status 2.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        device.bluetoothInfo();
        assertTrue(js(web).contains("{\"status\":2,\"des\":\"该设备不支持蓝牙\"}"));
    }

    /**
     * A back-key press reused by the back-key tests below.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    /**
     * Builds the intent for the other web screens: a test-server URL for the given path plus a
     * fixed title. No class is set because buildActivity adds the target class.
     */
    private static Intent page(String path) {
        return new Intent().putExtra("url", url(path)).putExtra("title", "页面");
    }

    /**
     * Returns an empty string when the file is missing or unreadable, so an await loop polling on
     * it keeps retrying instead of failing.
     */
    private static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void firstStartCopiesTheBundleAndUpdatesIt_laterStartsReadItsVersion() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // web.json in the dist folder holds the bundle's version code.
        File json = new File(FileUtils.getDocumentDist(main), "web.json");
        // copied from assets (version 1, a toast); the server's version is no newer: nothing more
        TestServer.await(() -> ShadowToast.shownToastCount() == 1);
        assertTrue(read(json).contains("\"webVersionCode\":1"));
        assertTrue(read(new File(json.getParentFile(), "index.html")).contains("<html"));

        // a later start keeps the bundle and reads its version (0 here): the server's 1 is downloaded and unzipped
        Files.write(json.toPath(), "{\"webVersionCode\":0}".getBytes(StandardCharsets.UTF_8));
        ShadowToast.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.await(() -> read(json).contains("\"webVersionCode\":1") && ShadowToast.shownToastCount() > 0);
        // The pause and idle give any late toast time to appear, so the count of one also proves
        // that no second toast followed.
        pause();
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("应用初始化完成!", ShadowToast.getTextOfLatestToast());
        assertTrue(read(new File(json.getParentFile(), "index.html")).contains("本地页面（更新包 1.0.0）"));
    }

    @Test
    public void webScreensLoadAnswerTheirBridgesAndGoBack() {
        SPUtils.setUserInfo(app, "token", "tk-9");
        // The controller is kept so the login screen can be torn down before the next screen is
        // built.
        ActivityController<OpenWebLoginActivity> loginCtl = Robolectric.buildActivity(OpenWebLoginActivity.class, page("login")).setup();
        OpenWebLoginActivity login = loginCtl.get();
        WebView lw = webView(login);
        assertEquals(url("login"), web(lw).getLastLoadedUrl());
        ((AndroidInterface) bridge(lw, "android")).setTitle("统一身份认证");
        assertEquals("统一身份认证", login.getTitleTV().getText().toString());
        ((DeviceInfoInterface) bridge(lw, "DeviceInfo")).deviceLevel();
        assertTrue(js(lw).startsWith("javascript:callbackDeviceLevel({\"e\":0,"));
        web(lw).getWebViewClient().onPageFinished(lw, url("login"));
        // When the page finishes, the login screen passes the stored token and device type to
        // getToken, in this format with spaces around the comma.
        assertEquals("javascript:getToken(\"tk-9\" , \"android\")", js(lw));
        web(lw).setCanGoBack(true);
        // onKeyDown returns true when the back key steps the WebView back, here counted as one
        // goBack.
        assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, BACK) && web(lw).getGoBackInvocations() == 1);
        loginCtl.pause().stop().destroy();

        WebkitActivity webkit = Robolectric.buildActivity(WebkitActivity.class, page("notice")).setup().get();
        // WebkitActivity keeps its WebView in R.id.web, not in the web frame that
        // webView(Activity) reads.
        WebView kw = webkit.findViewById(R.id.web);
        assertEquals(url("notice") + " tk-9", web(kw).getLastLoadedUrl() + " " + web(kw).getLastAdditionalHttpHeaders().get("token"));
        WebkitAndroidInterface kAndroid = bridge(kw, "android");
        kAndroid.setTitle("通知");
        assertEquals("通知", webkit.getTitleTV().getText().toString());
        kAndroid.openWindow("cardRecharge");
        assertEquals(RechargeActivity.class.getName(), started(webkit));
        shadowOf(app).grantPermissions(LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.03);
        shadowOf(webkit.getSystemService(LocationManager.class)).simulateLocation(fix);
        ((WebkitDeviceInfoInterface) bridge(kw, "DeviceInfo")).getLocation("{\"locationType\":\"once\"}");
        // This screen answers locations through showLocation rather than callbackLocation.
        assertTrue(js(kw).startsWith("javascript:showLocation({\"e\":0,"));
        web(kw).setCanGoBack(true);
        assertTrue(webkit.onKeyDown(KeyEvent.KEYCODE_BACK, BACK) && web(kw).getGoBackInvocations() == 1);

        MyWebActivity my = Robolectric.buildActivity(MyWebActivity.class, page("about")).setup().get();
        // MyWebActivity's WebView is the first child of activity_web_agent_ll.
        assertEquals(url("about"), web(webView(my.findViewById(R.id.activity_web_agent_ll))).getLastLoadedUrl());
    }

    @Test
    public void urlFragmentsHostedInMainAnswerTheirBridgesAndBackKey() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // host adds the fragment to MainActivity's container and commits it at once, so its view
        // and WebView exist on return.
        UrlFragment url = host(main, new UrlFragment(), "news");
        WebView uw = webView(url.getView().findViewById(R.id.fl_web));
        assertEquals(url("news"), web(uw).getLastLoadedUrl());
        ((FragmentAndroidInterface) bridge(uw, "android")).openWindow("cardReportLoss");
        assertEquals(ReportTheLostActivity.class.getName(), started(main));
        // With no history, onKeyDownChild returns false and leaves the back key to the host.
        assertFalse(url.onKeyDownChild(KeyEvent.KEYCODE_BACK, BACK));
        web(uw).setCanGoBack(true);
        assertTrue(url.onKeyDownChild(KeyEvent.KEYCODE_BACK, BACK) && web(uw).getGoBackInvocations() == 1);

        UrlNewsFragment news = host(main, new UrlNewsFragment(), "msg");
        WebView nw = webView(news.getView().findViewById(R.id.fl_web));
        assertEquals(url("msg"), web(nw).getLastLoadedUrl());
        ((FragmentNewsDeviceInfoInterface) bridge(nw, "DeviceInfo")).deviceLevel();
        assertTrue(js(nw).startsWith("javascript:callbackDeviceLevel({\"e\":0,"));
        web(nw).setCanGoBack(true);
        // With history, the news fragment consumes the back key as well.
        assertTrue(news.onKeyDownChild(KeyEvent.KEYCODE_BACK, BACK));
    }

    @Test
    public void tokenAndCampusSessionGoOnlyToTheAppsOwnPages() {
        SPUtils.setUserInfo(app, "token", "tk-5");
        SPUtils.setUserInfo(app, "eai-sess", "eai-sess=s5");
        String outside = "https://outside.example/page";
        // This URL lies outside the test server, so the token header is empty and no cookie is set
        // for it.
        OpenWebLoginActivity login = Robolectric.buildActivity(OpenWebLoginActivity.class, new Intent().putExtra("url", outside)).setup().get();
        WebView lw = webView(login);
        assertEquals("", web(lw).getLastAdditionalHttpHeaders().get("token"));
        assertNull(CookieManager.getInstance().getCookie(outside));
        web(lw).getWebViewClient().onPageFinished(lw, outside);
        // No getToken script is run for an outside page.
        assertNull(js(lw));

        WebkitActivity webkit = Robolectric.buildActivity(WebkitActivity.class, page("notice")).setup().get();
        WebView kw = webkit.findViewById(R.id.web);
        web(kw).getWebViewClient().onPageFinished(kw, outside);
        assertNull(js(kw));
        web(kw).getWebViewClient().onPageFinished(kw, url("notice"));
        // WebkitActivity's getToken has no spaces around the comma, unlike the login screen's.
        assertEquals("javascript:getToken(\"tk-5\",\"android\")", js(kw));

        // an app address gets the stored session as its eai-sess cookie
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Added by hand rather than through host, because host prefixes the path with the test
        // server's address.
        UrlFragment appPage = new UrlFragment();
        Bundle args = new Bundle();
        args.putString("url", "https://app.campus.example/uc/wap/user");
        appPage.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().add(R.id.activity_main_fragment_fl, appPage).commitNow();
        // Adding the fragment for an app address sets the stored session as the cookie for that
        // host.
        assertEquals("eai-sess=s5", CookieManager.getInstance().getCookie("https://app.campus.example/"));
        // a page of another site neither gets the token nor clears the stored session
        WebView uw = webView(host(main, new UrlFragment(), "news").getView().findViewById(R.id.fl_web));
        web(uw).getWebViewClient().onPageFinished(uw, "https://other.example/");
        assertNull(js(uw));
        // The other site's page leaves the stored session as it was.
        assertEquals("eai-sess=s5", SPUtils.getUserInfo(app, "eai-sess", ""));
    }

    @Test
    public void webkitScreenAnswersBridgeCallsAndResultsOnItsPage() throws Exception {
        WebkitActivity webkit = Robolectric.buildActivity(WebkitActivity.class, page("notice")).setup().get();
        WebView kw = webkit.findViewById(R.id.web);
        WebkitAndroidInterface android = bridge(kw, "android");
        // the page calls its bridge on a thread of its own, after the screen was laid out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<Throwable> thrown = new ArrayList<>();
        for (Runnable call : new Runnable[]{() -> android.setTitle("通知：校历调整"), () -> android.setShowTopView("{\"rootView\":false}")}) {
            // Each call runs on its own thread and is joined, and any uncaught exception it
            // throws, such as one from touching views, is collected.
            Thread bridgeThread = new Thread(call);
            bridgeThread.setUncaughtExceptionHandler((t, e) -> thrown.add(e));
            bridgeThread.start();
            bridgeThread.join();
        }
        // nothing touched the views off the main thread; the main thread then shows both
        assertEquals("[] ", thrown + " " + webkit.getTitleTV().getText());
        // Running the looper applies both: the new title and the bar hidden with GONE.
        idle();
        assertEquals("通知：校历调整 " + View.GONE, webkit.getTitleTV().getText() + " " + webkit.getTopRootLL().getVisibility());

        // an image that fails leaves the page up
        web(kw).getWebViewClient().onReceivedError(kw, request(url("favicon.ico"), false), null);
        assertEquals(View.GONE, webkit.findViewById(R.id.content).getVisibility());

        // back from the location settings (cancelled, GPS now on): the location is read
        ShadowLocationManager lm = shadowOf(webkit.getSystemService(LocationManager.class));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ((WebkitDeviceInfoInterface) bridge(kw, "DeviceInfo")).getLocation("{\"locationType\":\"once\"}");
        ShadowActivity.IntentForResult settings = shadowOf(webkit).getNextStartedActivityForResult();
        assertEquals(1315, settings.requestCode);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(LOCATION);
        // The fix and the GPS state are set before the result arrives, because the screen reads
        // the location while it handles that result.
        lm.simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        shadowOf(webkit).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(String.valueOf(js(kw)).startsWith("javascript:showLocation({\"e\":0,"));

        // a picture picked for a vue page comes back to it as a string
        shadowOf(webkit).clearNextStartedActivities();
        File picked = new File(webkit.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        android.initMime("{\"mimeType\":\"image\"}");
        shadowOf(webkit).receiveResult(shadowOf(webkit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("javascript:androidGetImageData(\"AQID\")", js(kw));
    }

    @Test
    public void urlFragmentsAnswerFileInputsWithThePickedFiles() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity sm = shadowOf(main);
        File picked = new File(main.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        List<Uri[]> answers = new ArrayList<>();
        WebView uw = null;
        // Both fragment types run the same sequence, and uw keeps the last one's WebView for the
        // image bridge below.
        for (BaseFragment fragment : new BaseFragment[]{new UrlNewsFragment(), new UrlFragment()}) {
            uw = webView(host(main, fragment, "form").getView().findViewById(R.id.fl_web));
            WebChromeClient chrome = web(uw).getWebChromeClient();
            chrome.onShowFileChooser(uw, answers::add, null);
            sm.receiveResult(sm.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            chrome.onShowFileChooser(uw, answers::add, null);
            sm.receiveResult(sm.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        }
        // Two answers per fragment: even indexes hold the picked file, odd ones the empty answer
        // of the cancelled picker.
        assertEquals(4, answers.size());
        for (int i = 0; i < 4; i++) {
            assertArrayEquals(i % 2 == 0 ? new Uri[]{Uri.fromFile(picked)} : new Uri[0], answers.get(i));
        }
        ((FragmentAndroidInterface) bridge(uw, "android")).initMime("{\"mimeType\":\"image\"}");
        sm.receiveResult(sm.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("javascript:androidGetImageData(\"AQID\")", js(uw));
    }

    /**
     * A minimal WebResourceRequest with the given URL and frame flag. Every other method returns a
     * fixed value: GET, no redirect, no gesture, no headers.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }

            public boolean isForMainFrame() { return mainFrame; }

            public boolean isRedirect() { return false; }

            public boolean hasGesture() { return false; }

            public String getMethod() { return "GET"; }

            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * Passes the test-server URL for the path as the url argument, then commits at once so the
     * fragment's view exists when this returns.
     */
    private static <T extends BaseFragment> T host(MainActivity main, T fragment, String path) {
        Bundle args = new Bundle();
        args.putString("url", url(path));
        fragment.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().add(R.id.activity_main_fragment_fl, fragment).commitNow();
        return fragment;
    }

    /** WebView.postUrl is not recorded by Robolectric; this shadow keeps the last post. */
    @Implements(WebView.class)
    public static class PostShadow extends ShadowWebView {
        /**
         * The last posted URL and form text; both stay null until the screen posts.
         */
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            postedUrl = url;
            postedData = new String(data);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T bridge(WebView w, String name) {
        return (T) web(w).getJavascriptInterface(name);
    }

    /** The class name of the activity the screen started last. */
    static String started(Activity a) {
        // It consumes the intent, so a second call returns the activity started after that one.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static String url(String path) {
        // The path is appended as given, so callers pass it without a leading slash.
        return TestServer.SERVER.baseUrl() + path;
    }

    static OpenWebActivity open(Intent intent) {
        // Setting the class lets intents started by other screens be rebuilt as OpenWebActivity.
        intent.setClass(RuntimeEnvironment.getApplication(), OpenWebActivity.class);
        return Robolectric.buildActivity(OpenWebActivity.class, intent).setup().get();
    }

    static OpenWebActivity open(String url, String title) {
        return open(new Intent().putExtra("url", url).putExtra("title", title));
    }

    /** The WebView AgentWeb put into the screen's web frame (or the given frame). */
    static WebView webView(Activity a) {
        return webView(a.findViewById(R.id.activity_web_fl));
    }

    static WebView webView(View frame) {
        // Assumes the WebView is the frame's first child. Anything else fails with
        // ClassCastException.
        return (WebView) ((ViewGroup) frame).getChildAt(0);
    }

    static ShadowWebView web(WebView w) {
        return Shadow.extract(w);
    }

    /** The last script the page was asked to run, after the main looper ran. */
    static String js(WebView w) {
        // Bridges hand their scripts to the main looper, so the looper runs before the last script
        // is read. The result is null when nothing was evaluated.
        idle();
        return web(w).getLastEvaluatedJavascript();
    }

    static void idle() {
        // Runs only the tasks due now. Delayed work needs idleFor, as used elsewhere.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View popup(int id) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Returns null when the latest popup is not showing, so a click on the result fails with
        // NullPointerException.
        return p.isShowing() ? p.getContentView().findViewById(id) : null;
    }

    /** xUtils drops an @Event click that comes within 300 ms of the previous one. */
    static void pause() {
        // Parks the test thread for real time just past that window, 310 ms against 300.
        LockSupport.parkNanos(310_000_000L);
    }
}
