/*
 * Drives the SDK's role report, payment and pay-status calls end to end under Robolectric, against
 * the shared platform server that SdkTestSupport starts and resets before each test. Each test
 * logs in through the SDK's own screens, then calls MaiySDKManager and records every listener
 * callback as a string in told, so one assertion can compare the whole ordered sequence.
 * Purchasable products are registered through BillingClient.addTestProduct and cleared before and
 * after each test. Tests that change the server's seed or the static Constants.isGooglePay put
 * them back in finally blocks or tearDown, so later tests see the default setup.
 */
package com.raldeto.maiysdk;

import static com.raldeto.maiysdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.billingclient.api.BillingClient;
import com.google.gson.JsonObject;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.interfaces.OnPaymentListener;
import com.raldeto.maiysdk.interfaces.OnReportedDataListener;
import com.raldeto.maiysdk.interfaces.PayStatusErrorMsg;
import com.raldeto.maiysdk.interfaces.PayStatusListener;
import com.raldeto.maiysdk.interfaces.PaymentCallbackInfo;
import com.raldeto.maiysdk.interfaces.PaymentErrorMsg;
import com.raldeto.maiysdk.interfaces.ReporteErrorMsg;
import com.raldeto.maiysdk.interfaces.ReportedDataCallback;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLAdWebViewsActivity;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLPayWebActivity;
import com.raldeto.maiysdk.ui.activity.MLServiceActivity;
import com.raldeto.maiysdk.ui.activity.MLUpdateActivity;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.MD5;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/** Jobs 4, 5, 6 and 10: role report, payment (Google Play and web page), pay status, payment path check. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * Host activity built fresh in setUp; every SDK call, and every screen the SDK starts, begins
     * from it.
     */
    private SDKActivity sdk;
    /**
     * Fetched only after reset() has set MaiySDKManager's static instance to null, so it is bound
     * to this test's host.
     */
    private MaiySDKManager manager;
    /** What the game's listeners were told, in order ("success:msg", "error:code:msg"). */
    private final List<String> told = new ArrayList<>();

    /**
     * One listener for every pay call, so the results of successive orders append to told in the
     * order they arrive.
     */
    private final OnPaymentListener payListener = new OnPaymentListener() {
        @Override
        public void paymentSuccess(PaymentCallbackInfo info) {
            told.add("success:" + info.msg);
        }

        @Override
        public void paymentError(PaymentErrorMsg error) {
            // The numeric code is part of the entry, e.g. "error:1010:..." for an unknown product,
            // and tests match the whole string exactly.
            told.add("error:" + error.code + ":" + error.msg);
        }
    };

    /**
     * reset() runs first so that the activity and the manager are created against the server's URL
     * and against singletons that have just been cleared.
     */
    @Before
    public void setUp() throws Exception {
        reset();
        // Starts each test with no test products left over from an earlier one, so only the
        // products a test adds itself are known.
        BillingClient.clearTestData();
        sdk = Robolectric.buildActivity(SDKActivity.class).setup().get();
        manager = MaiySDKManager.getInstance(sdk);
    }

    /**
     * Constants.isGooglePay is static and one test sets it to false; putting it back to true keeps
     * the tests that follow on the Google Play path.
     */
    @After
    public void tearDown() {
        BillingClient.clearTestData();
        Constants.isGooglePay = true;
    }

    /** Logs in as the SDK's own login screen does it: login button, update check, visitor login. */
    private String login() throws Exception {
        sdk.findViewById(ResourceUtil.getId(sdk, "tv_logOn")).performClick();
        // The login button first opens the update screen, which then opens the login screen; each
        // next waits for one start and then builds that screen.
        MLLoginActivity loginScreen = next(next(sdk, MLUpdateActivity.class), MLLoginActivity.class);
        waitFor(() -> loginScreen.findViewById(ResourceUtil.getId(loginScreen, "tv_visitor_login")) != null);
        loginScreen.findViewById(ResourceUtil.getId(loginScreen, "tv_visitor_login")).performClick();
        // The saved token shows that the visitor login's network answer has been handled; that
        // answer comes in off the main thread, hence waitFor.
        waitFor(() -> !SPUtils.getSharedStringData(sdk, "sp_key_ssgo_login_token").isEmpty());
        assertTrue(DataUtil.isLogin(sdk));
        // The returned user name is what the server files reports under and what the pay
        // signatures include.
        return DataUtil.getUserName(sdk);
    }

    /**
     * Amount "1", role "r1", product name "gems", description "pack" and server "s1" are fixed;
     * only the product id and the cp order reference (attach) change between calls.
     */
    private void pay(String product, String attach) {
        manager.showPay(sdk, "1", product, "r1", "gems", "pack", "s1", attach, payListener);
    }

    /**
     * Statuses are recorded as "status:N"; errors use the same "error:code:msg" form as payments,
     * so both kinds can share told.
     */
    private PayStatusListener statusListener() {
        return new PayStatusListener() {
            @Override
            public void getPayStatusSuccess(int status) {
                told.add("status:" + status);
            }

            @Override
            public void getPayStatusError(PayStatusErrorMsg msg) {
                told.add("error:" + msg.code + ":" + msg.msg);
            }
        };
    }

    /**
     * Report errors carry no code, so they are recorded as "error:msg" only.
     */
    private OnReportedDataListener reportListener() {
        return new OnReportedDataListener() {
            @Override
            public void reporteSuccess(ReportedDataCallback callback) {
                told.add("success:" + callback.message);
            }

            @Override
            public void reporteError(ReporteErrorMsg msg) {
                told.add("error:" + msg.message);
            }
        };
    }

    /**
     * Without a login, the role report and the pay-status calls fail through their listeners at
     * once, since told is checked with no waiting; pay and test only show the please-log-in toast.
     */
    @Test
    public void loggedOutCallsAreRefused() throws Exception {
        String pleaseLogIn = sdk.getString(ResourceUtil.getStringId(sdk, "ml_manager_please_log"));
        manager.setRoleDate("9527", "hero", "10", "1", "zone", reportListener());
        manager.getPayStatus(sdk, "any", statusListener());
        assertEquals(List.of("error:请先调用登录接口", "error:1001:请先登录"), told);

        pay("test2", "cp-1");
        assertEquals(pleaseLogIn, ShadowToast.getTextOfLatestToast());
        // Cleared so that the next assertion proves test() shows the toast itself, rather than
        // reading the one left by pay.
        ShadowToast.reset();
        manager.test(sdk);
        assertEquals(pleaseLogIn, ShadowToast.getTextOfLatestToast());
        // A single idle pass of the main looper lets any late callback run; the size check then
        // shows that neither pay nor test reached a listener.
        waitFor(() -> true);
        assertEquals(2, told.size());
    }

    /**
     * The server keeps reports per user name, so the login's name finds exactly this one report,
     * with all five fields as they were sent.
     */
    @Test
    public void roleReportIsStoredOnTheServer() throws Exception {
        String username = login();
        manager.setRoleDate("9527", "hero", "99", "1", "zone one", reportListener());
        waitFor(() -> !told.isEmpty());
        assertEquals(List.of("success:上报成功"), told);
        List<Map<String, String>> reports = server.reports(username);
        assertEquals(1, reports.size());
        assertEquals("{roleId=9527, roleName=hero, roleLevel=99, zoneId=1, zoneName=zone one}", reports.get(0).toString());
    }

    @Test
    public void googlePlayPurchaseIsVerifiedConsumedAndReported() throws Exception {
        login();
        BillingClient.addTestProduct("gem_100");
        // System.nanoTime gives each order its own attach value, even across runs against the same
        // server.
        pay("gem_100", "cp-" + System.nanoTime());
        waitFor(() -> !told.isEmpty());
        // Consumed: the same product can be bought again for a new order.
        pay("gem_100", "cp-" + System.nanoTime());
        waitFor(() -> told.size() == 2);
        assertEquals(List.of("success:支付成功", "success:支付成功"), told);
    }

    /**
     * With is_nslt_pay set to false in the seed, showPay opens MLPayWebActivity instead of buying
     * through Google Play; the flag goes back to true in finally even if the page never starts.
     */
    @Test
    public void webPayPageOpensSignedAndLeadsToServiceAndWebPages() throws Exception {
        String username = login();
        // The test relies on seed() returning the server's live configuration, so a change takes
        // effect on the server's next answer.
        JsonObject general = server.seed().getAsJsonObject("general");
        general.addProperty("is_nslt_pay", false);
        MLPayWebActivity page;
        try {
            // a product name with a space and an ampersand, as a game may well send
            manager.showPay(sdk, "1", "gem_100", "r1", "gems & more", "pack", "s1", "cp-web", payListener);
            page = next(sdk, MLPayWebActivity.class);
        } finally {
            general.addProperty("is_nslt_pay", true);
        }
        Intent intent = page.getIntent();
        assertTrue(intent.getBooleanExtra("isPay", false));
        assertEquals("1|r1|s1|gems & more|pack|cp-web", intent.getStringExtra("money") + "|" + intent.getStringExtra("roleid") + "|"
                + intent.getStringExtra("serverid") + "|" + intent.getStringExtra("productname") + "|"
                + intent.getStringExtra("productdesc") + "|" + intent.getStringExtra("attach"));

        WebView web = page.findViewById(ResourceUtil.getId(page, "webview"));
        String url = shadowOf(web).getLastLoadedUrl();
        // The page sets the timestamp itself, so the test reads it back from the URL and builds
        // the expected sign from it.
        String time = Uri.parse(url).getQueryParameter("time");
        // The signed string lists fields in key order with raw values (the product name keeps its
        // space and ampersand) and ends with the key; the URL orders fields differently and
        // percent-encodes the name as gems%20%26%20more.
        String sign = MD5.getMD5("amount=1&attach=cp-web&product_desc=pack&product_name=gems & more&role_id=r1&server_id=s1&time="
                + time + "&username=" + username + "&key=YOUR_SIGN_KEY");
        assertEquals(Util.getPayUrl() + "?amount=1&username=" + username + "&role_id=r1&server_id=s1&product_name=gems%20%26%20more"
                + "&product_desc=pack&attach=cp-web&time=" + time + "&sign=" + sign, url);
        // The server's pay page accepts the signature and finds the order.
        assertTrue(get(url).contains("待支付"));

        // Only a key other than back leaves the page open.
        page.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());

        // The page's buttons call the "raldeto" bridge, on the WebView's own thread: customer
        // service, then a web page. A page of another site reaches nothing through it.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Taken from the WebView by its registered name, so the calls below reach the same object
        // the page's scripts reach.
        MLPayWebActivity.JsToJava bridge = (MLPayWebActivity.JsToJava) shadowOf(web).getJavascriptInterface("raldeto");
        // Once another site's page has started, both bridge calls must open nothing, even after a
        // second of main-looper time.
        client.onPageStarted(web, "https://elsewhere.example/pay", null);
        fromPage(() -> bridge.jump("{\"name\":\"sdkkefu\",\"value\":\"\"}"));
        fromPage(() -> bridge.openUrl("https://elsewhere.example/app"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(page).getNextStartedActivity());
        // Starting the pay URL itself again is what lets the following bridge calls open screens.
        client.onPageStarted(web, url, null);
        fromPage(() -> bridge.jump("{\"name\":\"sdkkefu\",\"value\":\"\"}"));
        assertNotNull(nextAfterAnimation(page, MLServiceActivity.class));
        // A jump named "webview" opens MLAdWebViewsActivity with the value passed as its url
        // extra.
        fromPage(() -> bridge.jump("{\"name\":\"webview\",\"value\":\"" + server.url() + "userAgreement\"}"));
        MLAdWebViewsActivity webPage = nextAfterAnimation(page, MLAdWebViewsActivity.class);
        assertEquals(server.url() + "userAgreement", webPage.getIntent().getStringExtra("url"));

        // leaving that page opens the user's page, signed with the key, which stays out of the URL
        tap(webPage.findViewById(ResourceUtil.getId(webPage, "rl_back")));
        // Runs the work the back button posts before looking for the page it starts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MLPayWebActivity userPage = next(webPage, MLPayWebActivity.class);
        String userUrl = shadowOf((WebView) userPage.findViewById(ResourceUtil.getId(userPage, "webview"))).getLastLoadedUrl();
        String userTime = Uri.parse(userUrl).getQueryParameter("time");
        // Only time and username are signed here, again in key order; the URL carries the sign but
        // not the key.
        assertEquals(Util.getPayUrl() + "?username=" + username + "&time=" + userTime + "&sign="
                + MD5.getMD5("time=" + userTime + "&username=" + username + "&key=YOUR_SIGN_KEY"), userUrl);
    }

    /** Runs a bridge call on a thread of its own, as the WebView does, and passes on its failure. */
    private static void fromPage(Runnable call) throws Exception {
        // An array, so the lambda can hand a throwable back to the calling thread.
        Throwable[] failed = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        t.start();
        // join makes the call synchronous for the test; any activity start it posts still waits on
        // the main looper.
        t.join();
        if (failed[0] != null) {
            // Wrapping the failure keeps the bridge's own exception as the cause in the test
            // report.
            throw new AssertionError("bridge call failed", failed[0]);
        }
    }

    /**
     * Runs a second of main-looper time first, so that starts delayed behind a transition have
     * been posted before next looks for them.
     */
    private <T extends android.app.Activity> T nextAfterAnimation(MLPayWebActivity page, Class<T> type) throws Exception {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return next(page, type);
    }

    /**
     * Sets up one unpaid order (the unknown product fails after the order is created) and one paid
     * order, then clears told so only the status replies are compared.
     */
    @Test
    public void payStatusChecksItsInputAndAsksTheServer() throws Exception {
        login();
        String unpaid = "cp-" + System.nanoTime(), paid = unpaid + "-paid";
        pay("gem_unknown", unpaid);
        waitFor(() -> !told.isEmpty());
        BillingClient.addTestProduct("gem_100");
        pay("gem_100", paid);
        waitFor(() -> told.size() == 2);
        told.clear();

        // An empty order reference is answered at once, with 1004, so no wait comes before the
        // assertion.
        manager.getPayStatus(sdk, "", statusListener());
        assertEquals(List.of("error:1004:cp订单号不能为空"), told);
        // A known order is answered with its status (0 unpaid, 1 paid); an unknown one with no data: 1003.
        manager.getPayStatus(sdk, unpaid, statusListener());
        waitFor(() -> told.size() == 2);
        manager.getPayStatus(sdk, paid, statusListener());
        waitFor(() -> told.size() == 3);
        manager.getPayStatus(sdk, "no-such-order", statusListener());
        waitFor(() -> told.size() == 4);
        assertEquals(List.of("error:1004:cp订单号不能为空", "status:0", "status:1", "error:1003:数据返回有误，请联系客服反馈"), told);
    }

    /**
     * test() reports by toast which path applies: market or offline package from the MAIY_CHANNEL
     * meta-data, Google or H5 payment from Constants.isGooglePay; the third case changes only the
     * channel.
     */
    @Test
    public void testToldWhichPaymentPathApplies() throws Exception {
        login();
        Constants.isGooglePay = true;
        manager.test(sdk);
        assertEquals("市场包，google支付", ShadowToast.getTextOfLatestToast());
        Constants.isGooglePay = false;
        manager.test(sdk);
        assertEquals("市场包，H5支付", ShadowToast.getTextOfLatestToast());
        // A channel that is not one of Google's (MAIY_CHANNEL in the manifest is "p2jh").
        shadowOf(sdk.getPackageManager()).getInternalMutablePackageInfo(sdk.getPackageName())
                .applicationInfo.metaData.putString("MAIY_CHANNEL", "offline");
        manager.test(sdk);
        assertEquals("线下包，H5支付", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Three failures in a row, in this order: the server rejects the new order (1004), Play
     * rejects the product (1010), and the server rejects the receipt after Play has charged
     * (1006).
     */
    @Test
    public void refusedOrdersUnknownProductsAndRefusedReceiptsAreReported() throws Exception {
        login();
        // The server refuses the order (here: its sign check fails): 1004, with the server's text shown.
        String secret = server.seed().get("secret_key").getAsString();
        // The key is put back in finally, so a timeout still leaves the right key for the steps
        // and tests that follow.
        server.seed().addProperty("secret_key", "another-secret");
        try {
            pay("gem_100", "cp-" + System.nanoTime());
            waitFor(() -> !told.isEmpty());
        } finally {
            server.seed().addProperty("secret_key", secret);
        }
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());

        // Google Play does not know the product: 1010.
        pay("gem_unknown", "cp-" + System.nanoTime());
        waitFor(() -> told.size() == 2);

        // Play charges, then the server refuses the receipt: 1006. The refusal is made by changing the
        // server's key once the order exists (the order id is kept by the manager) and before the receipt goes out.
        BillingClient.addTestProduct("gem_100");
        pay("gem_100", "cp-" + System.nanoTime());
        // orderId changes once the manager stores the new order; the loop below steps the main
        // looper one task at a time until then, so the key can be swapped before the receipt is
        // sent.
        String before = (String) getField(manager, "orderId");
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Up to 500 rounds: runs one queued task when there is one, otherwise sleeps 20 ms while
        // network replies come in on other threads.
        for (int i = 0; i < 500 && before.equals(getField(manager, "orderId")); i++) {
            if (looper.isIdle()) {
                Thread.sleep(20);
            } else {
                looper.runOneTask();
            }
        }
        server.seed().addProperty("secret_key", "another-secret");
        try {
            waitFor(() -> told.size() >= 3);
        } finally {
            server.seed().addProperty("secret_key", secret);
        }
        assertEquals(List.of("error:1004:创建订单失败", "error:1010:商品ID无效", "error:1006:支付成功，验签失败"), told.subList(0, 3));
        // The charged purchase is left unconsumed and checked again until the server accepts it.
        waitFor(() -> told.get(told.size() - 1).equals("success:支付成功"));
    }

    /**
     * Reads a private field by reflection; only the target's own class is searched, not its
     * superclasses.
     */
    private static Object getField(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * A plain GET; the \\A delimiter makes Scanner return the whole body as one token, and an
     * empty body throws instead.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
