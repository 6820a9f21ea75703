/*
 * Robolectric tests that drive sign-in, registration, password reset, update prompts and help
 * pages through the SDK's real screens, starting from SDKActivity. A Game listener records each
 * success and error the SDK hands the game, and the tests check those records along with toasts,
 * dialogs, the t_person account table and the test server. Each test calls showLogin through
 * openLogin, waits with top() until a given fragment is the visible one, and then taps or types
 * into views that find() resolves by resource name. assertSigned recomputes the login signature on
 * the test side. tearDown clears the Google and Facebook test accounts and the static logoff
 * callbacks, so no test inherits them.
 */
package com.raldeto.maiysdk;

import static com.raldeto.maiysdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.InputType;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldeto.maiysdk.DataBase.DBHelper;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.interfaces.LoginErrorMsg;
import com.raldeto.maiysdk.interfaces.LogincallBack;
import com.raldeto.maiysdk.interfaces.OnLoginListener;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLUpdateActivity;
import com.raldeto.maiysdk.ui.fragment.MLAutoLoginFragment;
import com.raldeto.maiysdk.ui.fragment.MLBindEmailFragment;
import com.raldeto.maiysdk.ui.fragment.MLChangePasswordFragment;
import com.raldeto.maiysdk.ui.fragment.MLCustomerServiceCenterFagment;
import com.raldeto.maiysdk.ui.fragment.MLFindPasswordFragment;
import com.raldeto.maiysdk.ui.fragment.MLLoginFragment;
import com.raldeto.maiysdk.ui.fragment.MLRegisterFragment;
import com.raldeto.maiysdk.ui.fragment.MLSelectLoginFragment;
import com.raldeto.maiysdk.ui.fragment.MLUserCenterFragment;
import com.raldeto.maiysdk.ui.fragment.MLWebviewFragment;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 1-3 and the login part of 9: sign-in, registration, password reset, help pages, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /** The game's login listener: records what the SDK hands it. */
    static class Game implements OnLoginListener {
        /**
         * Successes are kept in order, so tests read logins.get(n) as the (n+1)th login and
         * compare sizes to count them.
         */
        final List<LogincallBack> logins = new ArrayList<>();
        final List<LoginErrorMsg> errors = new ArrayList<>();

        @Override
        public void loginSuccess(LogincallBack back) {
            logins.add(back);
        }

        @Override
        public void loginError(LoginErrorMsg error) {
            errors.add(error);
        }
    }

    private Application app;
    private SDKActivity sdk;
    private MaiySDKManager manager;
    private final Game game = new Game();

    @Before
    public void setUp() throws Exception {
        // reset() returns the Application used later for the database, shared preferences and
        // system services.
        app = reset();
        Api.mContext = null; // init must give it back
        // setup() runs SDKActivity's lifecycle, and the manager is taken from that live activity.
        sdk = Robolectric.buildActivity(SDKActivity.class).setup().get();
        manager = MaiySDKManager.getInstance(sdk);
    }

    @After
    public void tearDown() {
        // Without this, a later Google or Facebook tap would find the account a previous test set
        // and sign in instead of failing.
        Identity.setTestAccount(null, null, null);
        LoginManager.setTestAccount(null, null);
        MLUserCenterFragment.personalCenterCallBack_logoff = null;
        MLChangePasswordFragment.personalCenterCallBack_logoff = null;
    }

    // ---- jobs 1 and 2: account login from the sample screen's button ----

    @Test
    public void sdkButtonAccountLoginReachesGameWithBallAndPopup() throws Exception {
        assertNotNull(manager);
        // The manager keeps the Application itself, not the activity, which assertSame checks by
        // identity.
        assertSame(app, Api.mContext);
        String email = unique("acct");
        // The returned alt_uid is matched later against SDKActivity's log of the login callback.
        String altUid = register(email, "secret1");

        sdk.findViewById(ResourceUtil.getId(sdk, "tv_logOn")).performClick();
        // The button opens the update screen first, and that screen opens the login screen.
        MLLoginActivity login = next(next(sdk, MLUpdateActivity.class), MLLoginActivity.class);
        // The ball image URL is built from the test server's base URL plus the image path.
        assertEquals(server.url() + "img/floatball.png", Constants.Floatball_IMG);
        MLSelectLoginFragment select = top(login, MLSelectLoginFragment.class);
        assertTrue(texts(select.getView()).containsAll(Arrays.asList("账号登录", "游客登录", "Google 登录", "Facebook 登录")));

        tap(find(select, "tv_user_login"));
        MLLoginFragment form = top(login, MLLoginFragment.class);
        type(form, "ed_phone", email);
        type(form, "ed_password", "secret1");
        EditText password = find(form, "ed_password");
        // The eye toggle runs twice: the first tap shows the plain text and the second restores
        // the password variation, which proves it works both ways.
        tap(find(form, "rl_eye"));
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        tap(find(form, "rl_eye"));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        tap(find(form, "bt_tologin"));

        waitFor(login::isFinishing);
        // The callback reached the game: SDKActivity logs the altUsername it received.
        assertTrue(ShadowLog.getLogsForTag("SDKActivity").stream().anyMatch(l -> l.msg.contains("altUsername=" + altUid)));
        assertPopup();
        assertEquals(View.VISIBLE, ball(sdk).getVisibility());
        assertTrue(DataUtil.isLogin(app));
    }

    @Test
    public void updateDialogOfferedForcedOrNot() throws Exception {
        // The original values are read first so that finally can restore the shared seed.
        JsonObject update = server.seed().getAsJsonObject("update");
        String latest = update.get("latest").getAsString();
        String forceBelow = update.get("force_below").getAsString();
        try {
            // A latest version of "999" makes the app out of date while it is still above
            // force_below, so the update is offered but not forced.
            update.addProperty("latest", "999");
            manager.showLogin(game);
            MLUpdateActivity up = next(sdk, MLUpdateActivity.class);
            // null means any new showing AlertDialog counts as the update dialog.
            Dialog offered = updateDialog(null);
            assertTrue(shadowOf(offered).isCancelable());
            assertTrue(((TextView) find(offered, "content_text")).getText().toString().contains("修复已知问题"));
            // Declining closes the dialog and the flow goes on to the login screen.
            tap(find(offered, "no_btn"));
            assertFalse(offered.isShowing());
            next(up, MLLoginActivity.class);

            // With force_below also at "999" the app is below it, so the next prompt is forced:
            // not cancelable and with no decline button.
            update.addProperty("force_below", "999");
            manager.showLogin(game);
            MLUpdateActivity forcedUp = next(sdk, MLUpdateActivity.class);
            // Passing the first dialog makes the wait ignore it, since ShadowDialog may still
            // report it as the latest.
            Dialog forced = updateDialog(offered);
            assertFalse(shadowOf(forced).isCancelable());
            assertEquals(View.GONE, find(forced, "no_btn").getVisibility());
            tap(find(forced, "ensure_btn"));
            // Accepting opens this package's store page through an intent restricted to the store
            // app.
            Intent store = shadowOf(forcedUp).getNextStartedActivity();
            assertEquals("market://details?id=" + sdk.getPackageName(), store.getDataString());
            assertEquals("com.android.vending", store.getPackage());
            // The forced dialog is still showing after the store intent.
            assertTrue(forced.isShowing());
        } finally {
            update.addProperty("latest", latest);
            update.addProperty("force_below", forceBelow);
        }
    }

    @Test
    public void savedAccountsListAndLoginFormRules() throws Exception {
        String email = unique("saved");
        register(email, "right123");
        // The same database the SDK reads, so rows inserted here show up in its saved-account
        // list.
        SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
        // The registered address is stored with a wrong password and time 1, and another account
        // with time 2; the higher time counts as latest.
        saveAccount(db, email, "wrong99", 1);
        saveAccount(db, "old@example.com", "oldpass", 2);

        MLLoginActivity login = openLogin();
        tap(find(top(login, MLSelectLoginFragment.class), "tv_user_login"));
        MLLoginFragment form = top(login, MLLoginFragment.class);
        EditText phone = find(form, "ed_phone");
        EditText password = find(form, "ed_password");
        // The form is prefilled with the time-2 account, not the registered one.
        assertEquals("old@example.com", phone.getText().toString()); // the latest saved account

        tap(find(form, "rl_pass_list"));
        ListView list = accountList();
        assertEquals(2, list.getAdapter().getCount());
        // Rows run latest first: row 0 is the time-2 account and row 1 is the registered one,
        // whose stored wrong password is filled in.
        tap(row(list, 1).findViewById(ResourceUtil.getId(app, "rl_xhitem")));
        assertEquals(email, phone.getText().toString());
        assertEquals("wrong99", password.getText().toString());
        tap(find(form, "rl_pass_list"));
        list = accountList();
        // Deleting row 0 removes that account from t_person but leaves the fields on the chosen
        // account.
        tap(row(list, 0).findViewById(ResourceUtil.getId(app, "tv_quxiao")));
        assertEquals(Arrays.asList(email), savedNames(db));
        assertEquals(email, phone.getText().toString());

        // The agreement box starts ticked, so one tap clears it and the next tap restores it.
        tap(find(form, "img_cb")); // un-tick the agreement
        tap(find(form, "bt_tologin"));
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        tap(find(form, "img_cb"));
        tap(find(form, "bt_tologin"));
        // waitToast is used because the wrong-password message arrives with the server's reply,
        // after the tap returns.
        waitToast("密码错误");

        // 3100 ms clears the 3 s tap gap with 100 ms to spare; without it the next tap would be
        // ignored and the old toast would remain.
        Thread.sleep(3100); // the login button takes one tap per 3 s
        phone.setText("");
        tap(find(form, "bt_tologin"));
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        Thread.sleep(3100);
        phone.setText(email);
        password.setText("");
        tap(find(form, "bt_tologin"));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // None of the rejected attempts reached the game.
        assertTrue(game.logins.isEmpty());

        Thread.sleep(3100);
        password.setText("right123");
        whileFailing("getMemberInfo", () -> { // the login stands without the member info
            tap(find(form, "bt_tologin"));
            waitFor(login::isFinishing);
        });
        // One success, and the saved password for the address was replaced by the one that worked.
        assertEquals(1, game.logins.size());
        assertSigned(game.logins.get(0));
        assertEquals("right123", savedPassword(db, email));
    }

    @Test
    public void registerByEmailWithFormRules() throws Exception {
        String taken = unique("taken");
        // An account registered here beforehand supplies an address the form must reject as taken.
        register(taken, "secret1");
        MLLoginActivity login = openLogin();
        tap(find(top(login, MLSelectLoginFragment.class), "tv_user_login"));
        tap(find(top(login, MLLoginFragment.class), "tv_zhuce"));
        MLRegisterFragment form = top(login, MLRegisterFragment.class);

        // Unticking first shows that the agreement is checked before any field.
        tap(find(form, "img_cb"));
        tap(find(form, "zhuce"));
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        tap(find(form, "img_cb"));
        tap(find(form, "zhuce"));
        assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
        type(form, "et_emailPrefix", "someone");
        type(form, "et_emailSuffix", "example.com");
        tap(find(form, "zhuce"));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(form, "ed_mima", "secret1");
        // A suffix that is not a domain is rejected after an asynchronous check, hence waitToast.
        type(form, "et_emailSuffix", "nowhere");
        tap(find(form, "zhuce"));
        waitToast("请输入正确的邮箱账号");
        // The prefix of the taken address with the same example.com suffix rebuilds it exactly, so
        // the server reports it as registered.
        type(form, "et_emailPrefix", taken.substring(0, taken.indexOf('@')));
        type(form, "et_emailSuffix", "example.com");
        tap(find(form, "zhuce"));
        waitToast("该账号已被注册");
        assertTrue(game.logins.isEmpty());

        String email = unique("fresh");
        // Only the prefix changes; the suffix and the password stay as typed, so the new account
        // is a fresh address at example.com.
        type(form, "et_emailPrefix", email.substring(0, email.indexOf('@')));
        whileFailing("getMemberInfo", () -> { // the registration stands without the member info
            tap(find(form, "zhuce"));
            waitFor(login::isFinishing);
        });
        assertEquals(1, game.logins.size());
        assertSigned(game.logins.get(0));
        assertPopup();
        // The local table stores the password under the full address that the prefix and suffix
        // form.
        assertEquals("secret1", savedPassword(new DBHelper(app).getReadableDatabase(), email));

        // the account is its e-mail: the next (automatic) login asks for no e-mail binding
        MLLoginActivity auto = openLogin();
        // The saved login skips the select screen and goes straight to the automatic-login
        // fragment.
        top(auto, MLAutoLoginFragment.class);
        waitFor(auto::isFinishing);
        assertEquals(2, game.logins.size());
    }

    // ---- visitor, automatic login with the saved token, switch account, daily bind prompt ----

    @Test
    public void visitorThenAutoLoginSwitchAccountAndDailyBindPrompt() throws Exception {
        MLLoginActivity login = openLogin();
        tap(find(top(login, MLSelectLoginFragment.class), "tv_visitor_login"));
        waitFor(() -> game.logins.size() == 1);
        String visitor = game.logins.get(0).altUsername;
        assertSigned(game.logins.get(0));
        // A visitor account has no address, so the bind-email screen follows and keeps the login
        // screen open.
        top(login, MLBindEmailFragment.class); // first login of the day without an e-mail
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, ball(sdk).getVisibility());

        MLLoginActivity auto = openLogin();
        MLAutoLoginFragment autoFragment = top(auto, MLAutoLoginFragment.class);
        // The automatic-login screen shows the visitor's name with a "guest_" prefix.
        assertEquals("guest_" + visitor, ((TextView) find(autoFragment, "tv_uesr_name")).getText().toString());
        waitFor(auto::isFinishing); // logged in after 1.5 s; no second prompt today
        assertEquals(2, game.logins.size());
        assertEquals(visitor, game.logins.get(1).altUsername);

        MLLoginActivity switching = openLogin();
        tap(find(top(switching, MLAutoLoginFragment.class), "bt_switch_account"));
        MLSelectLoginFragment select = top(switching, MLSelectLoginFragment.class);
        // Waiting 2 s and running the looper goes past the 1.5 s automatic login, and the count
        // stays at 2, so switching cancelled it.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, game.logins.size());
        tap(find(select, "tv_visitor_login"));
        waitFor(switching::isFinishing);
        // Signing in as a visitor again gives back the same account, not a new one.
        assertEquals(visitor, game.logins.get(2).altUsername); // the same visitor account again
    }

    // ---- Google and Facebook through Firebase ----

    @Test
    public void googleSignInWithoutAndWithAccount() throws Exception {
        MLLoginActivity login = openLogin();
        MLSelectLoginFragment select = top(login, MLSelectLoginFragment.class);
        tap(find(select, "tv_google"));
        // With no test account the Google sign-in fails with GOOGLE_LOGIN_03, and the select
        // screen stays in front.
        waitFor(() -> game.errors.size() == 1);
        assertEquals(Constants.error.GOOGLE_LOGIN_03, game.errors.get(0).code);
        assertTrue(game.errors.get(0).msg.contains("No Google account"));
        assertSame(select, shown(login));

        Identity.setTestAccount("g-1", "player@gmail.com", "google-id-token-1");
        tap(find(select, "tv_google"));
        // With an account set, the tap starts an intent-sender request, the account picker, rather
        // than signing in at once.
        waitFor(() -> shadowOf(login).getLastIntentSenderRequest() != null);
        ShadowActivity.IntentSenderRequest picker = shadowOf(login).getLastIntentSenderRequest();
        // The picker's OK result is delivered by hand, as if the player had chosen the account.
        login.getActivityResultRegistry().dispatchResult(picker.requestCode, Activity.RESULT_OK, Identity.testResultIntent());
        waitFor(() -> game.logins.size() == 1);
        assertSigned(game.logins.get(0));
        // The earlier error is the only one; the successful sign-in added none.
        assertEquals(1, game.errors.size());
        assertPopup();
    }

    @Test
    public void facebookSignInWithoutAndWithAccount() throws Exception {
        MLLoginActivity login = openLogin();
        MLSelectLoginFragment select = top(login, MLSelectLoginFragment.class);
        // Without an account the Facebook tap ends silently: no callback, no toast, and the same
        // screen.
        tap(find(select, "tv_facebook"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.logins.isEmpty() && game.errors.isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast()); // nothing is shown: the choice stays
        assertSame(select, shown(login));

        LoginManager.setTestAccount("fb-1", "facebook-token-1");
        tap(find(select, "tv_facebook"));
        waitFor(() -> game.logins.size() == 1);
        assertSigned(game.logins.get(0));
        // After a Facebook sign-in the bind-email screen appears, as it does for visitors.
        top(login, MLBindEmailFragment.class);
        assertPopup();
    }

    // ---- job 3: find password, customer service, agreement pages ----

    @Test
    public void findPasswordThenLoginWithNewPassword() throws Exception {
        String email = unique("forgot");
        register(email, "before1");
        MLLoginActivity login = openLogin();
        tap(find(top(login, MLSelectLoginFragment.class), "tv_user_login"));
        MLLoginFragment form = top(login, MLLoginFragment.class);
        tap(find(form, "tvforget"));
        MLFindPasswordFragment reset = top(login, MLFindPasswordFragment.class);

        // Sending a code with an empty address is refused locally with a toast.
        tap(find(reset, "tv_dianji"));
        assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
        type(reset, "et_mailbox", email);
        tap(find(reset, "zhuce"));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Once the address is filled in, a code is sent and the button is disabled during a
        // countdown that starts at 59s.
        tap(find(reset, "tv_dianji"));
        TextView send = find(reset, "tv_dianji");
        waitFor(() -> !send.isEnabled());
        assertEquals("59s", send.getText().toString());
        // Reads the code the server made for the address, so the test can type the real one.
        String code = server.lastCode(email);
        type(reset, "ed_verification", code);
        tap(find(reset, "zhuce"));
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type(reset, "ed_mima", "after22");
        // Picks a code that is sure to be wrong: 111111 when the real code is 000000, and 000000
        // otherwise.
        type(reset, "ed_verification", code.equals("000000") ? "111111" : "000000");
        tap(find(reset, "zhuce"));
        waitToast("验证码错误或已过期");
        type(reset, "ed_verification", code);
        tap(find(reset, "zhuce"));
        waitToast("密码重置成功");

        // After the reset the same form instance comes back with the address and the new password
        // filled in.
        assertSame(form, top(login, MLLoginFragment.class));
        assertEquals(email, ((EditText) find(form, "ed_phone")).getText().toString());
        assertEquals("after22", ((EditText) find(form, "ed_password")).getText().toString());
        tap(find(form, "bt_tologin"));
        waitFor(login::isFinishing);
        assertEquals(1, game.logins.size());
    }

    @Test
    public void customerServiceAndAgreementPages() throws Exception {
        MLLoginActivity login = openLogin();
        MLSelectLoginFragment select = top(login, MLSelectLoginFragment.class);

        // A WeChat contact is added to the seed just for this page; finally removes it once the
        // list has loaded, so the seed is left as it was.
        JsonArray info = server.seed().getAsJsonObject("service").getAsJsonArray("info");
        JsonObject wechat = new Gson().fromJson("{\"name\":\"微信客服\",\"btn\":\"复制\",\"type\":\"wechat\",\"value\":\"wx-help\"}", JsonObject.class);
        info.add(wechat);
        MLCustomerServiceCenterFagment service;
        ListView contacts;
        try {
            tap(find(select, "ll_service"));
            service = top(login, MLCustomerServiceCenterFagment.class);
            contacts = find(service, "lv_kefu");
            waitFor(() -> contacts.getAdapter() != null);
        } finally {
            info.remove(wechat);
        }
        assertEquals("客服中心", ((TextView) find(service, "tv_title")).getText().toString());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            rows.addAll(texts(row(contacts, i)));
        }
        // Each contact gives its name and then its button text, so the four contacts make eight
        // strings in seed order, with WeChat last.
        assertEquals(Arrays.asList("客服邮箱", "发送邮件", "Facebook 粉丝页", "前往", "常见问题", "查看", "微信客服", "复制"), rows);
        // WeChat copies its contact; on a device with no app for a link nothing breaks
        shadowOf(app).checkActivities(true);
        // Row 3 is the WeChat contact: its button copies the value to the clipboard instead of
        // opening anything.
        tap(row(contacts, 3).findViewById(ResourceUtil.getId(app, "rl_email_kefu")));
        assertEquals("wx-help", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        tap(row(contacts, 1).findViewById(ResourceUtil.getId(app, "rl_email_kefu")));
        shadowOf(app).checkActivities(false);
        tap(find(service, "img_back"));
        assertSame(select, top(login, MLSelectLoginFragment.class));

        // Each entry holds the button id, the URL path and the expected title of one agreement
        // page.
        String[][] pages = {{"tv_userAgreement", "userAgreement", "用户协议"}, {"tv_privacyPolicy", "privacyPolicy", "隐私政策"}};
        for (String[] page : pages) {
            tap(find(select, page[0]));
            MLWebviewFragment web = top(login, MLWebviewFragment.class);
            assertEquals(page[2], ((TextView) find(web, "tv_titles")).getText().toString());
            // Each page loads the server URL plus its path, with the username as a query
            // parameter.
            assertTrue(shadowOf((WebView) find(web, "webview")).getLastLoadedUrl()
                    .startsWith(server.url() + page[1] + "?username="));
            tap(find(web, "rl_back"));
            assertSame(select, top(login, MLSelectLoginFragment.class));
        }
    }

    // ---- RxSubscriber: 1046 recycles the SDK; other failures are toasted ----

    @Test
    public void unknownTokenRecyclesAndFailuresAreShown() throws Exception {
        MLLoginActivity login = openLogin();
        MLSelectLoginFragment select = top(login, MLSelectLoginFragment.class);

        tap(find(select, "tv_visitor_login"));
        waitFor(() -> game.logins.size() == 1);
        assertEquals(View.VISIBLE, ball(sdk).getVisibility());
        // A saved login whose token the server does not know, kept with the real alt_uid.
        String corrupt = "{\"username\":\"x\",\"token\":\"corrupt\",\"alt_uid\":\"" + game.logins.get(0).altUsername + "\"}";
        SPUtils.setSharedObjectData(app, "sp_key_login_info", new Gson().fromJson(corrupt, LoginInfo.class));
        // Any request sent with the corrupt token gets the 1046 reply, which signs out, clears the
        // saved token to empty, removes the ball and closes the login screen.
        manager.setRoleDate("1", "r", "1", "1", "z", null);
        waitFor(() -> !DataUtil.isLogin(app));
        assertEquals("", SPUtils.getSharedStringData(app, "sp_key_ssgo_login_token"));
        assertNull(ball(sdk));
        assertTrue(login.isFinishing());

        // Port 1 on localhost refuses connections, so the next request fails at the network level.
        Api.miluurl = "http://127.0.0.1:1/";
        // Replacing the cached Api instances forces the next call to build one with the new base
        // URL.
        setStatic(Api.class, "sRetrofitManager", new SparseArray<Api>(1));
        manager.showLogin(game);
        // The network failure is shown as a toast that contains the host, and no screen opens.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        assertNull(shadowOf(sdk).getNextStartedActivity());
    }

    // ---- helpers ----

    private MLLoginActivity openLogin() throws Exception {
        // showLogin opens the update screen, which then opens the login screen.
        manager.showLogin(game);
        return next(next(sdk, MLUpdateActivity.class), MLLoginActivity.class);
    }

    /**
     * Returns the last fragment in the manager's list that is added, not hidden and has a view, or
     * null if there is none.
     */
    private static Fragment shown(FragmentActivity activity) {
        Fragment last = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getView() != null) {
                last = f;
            }
        }
        return last;
    }

    /**
     * Polls until the visible fragment has the given type and then returns it, so callers never
     * act on the fragment being replaced.
     */
    private static <T extends Fragment> T top(FragmentActivity activity, Class<T> type) throws Exception {
        waitFor(() -> type.isInstance(shown(activity)));
        return type.cast(shown(activity));
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(Fragment fragment, String id) {
        // Looks up the id by name through ResourceUtil; the cast is unchecked, so a wrong target
        // type throws ClassCastException at the caller.
        return (V) fragment.getView().findViewById(ResourceUtil.getId(fragment.getContext(), id));
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(Dialog dialog, String id) {
        return (V) dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id));
    }

    private static void type(Fragment fragment, String id, String text) {
        ((EditText) find(fragment, id)).setText(text);
    }

    /**
     * Toasts that follow a server reply appear later, so this polls for the exact text.
     */
    private static void waitToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Waits for a showing AlertDialog that is not the previous one, so a second prompt is not
     * mistaken for the first.
     */
    private Dialog updateDialog(Dialog previous) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The welcome popup is found by its title_text view, since other dialogs may be the latest one
     * while it is loading.
     */
    private void assertPopup() throws Exception {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && find(d, "title_text") != null;
        });
        assertEquals("欢迎回来", ((TextView) find(ShadowDialog.getLatestDialog(), "title_text")).getText().toString());
    }

    private ListView accountList() throws Exception {
        // The account list is a popup window, so it is reached through the application's latest
        // popup rather than the form.
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup.getContentView().findViewById(ResourceUtil.getId(app, "lv_xhlist"));
    }

    /**
     * Builds a new row view from the adapter instead of reading a child the ListView has laid out;
     * clicks work through the listeners the adapter sets on it.
     */
    private static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    /**
     * Writes straight into the SDK's account table, and time sets the row's order in the
     * saved-account list.
     */
    private static void saveAccount(SQLiteDatabase db, String name, String password, long time) {
        ContentValues values = new ContentValues();
        values.put("username", name);
        values.put("password", password);
        values.put("time", time);
        db.insert("t_person", null, values);
    }

    private static List<String> savedNames(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        // Returns the usernames in table order, which after the delete holds only the remaining
        // account.
        try (Cursor c = db.rawQuery("select username from t_person", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    /**
     * Returns null when no row has that username.
     */
    private static String savedPassword(SQLiteDatabase db, String name) {
        try (Cursor c = db.rawQuery("select password from t_person where username = ?", new String[]{name})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The game can check the login with the shared secret: MD5 of the sorted values and the key. */
    private static void assertSigned(LogincallBack back) throws Exception {
        assertFalse(back.altUsername.isEmpty());
        String plain = "alt_uid=" + back.altUsername + "&logintime=" + back.logintime + "&key=maiy-demo-secret";
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), back.sign);
    }

    private static String unique(String name) {
        // nanoTime makes every address new, so the tests never meet an account from an earlier
        // run.
        return name + System.nanoTime() + "@example.com";
    }

    /** Registers an account directly with the platform server; returns its alt_uid. */
    private static String register(String email, String password) throws Exception {
        // Posts straight to the server's register endpoint and fails unless the reply code is
        // "200".
        JsonObject answer = JsonParser.parseString(post("register", "{\"username\":\"" + email + "\",\"password\":\"" + password + "\"}")).getAsJsonObject();
        assertEquals("200", answer.get("code").getAsString());
        return answer.getAsJsonObject("data").get("alt_uid").getAsString();
    }
}
