/*
 * Robolectric tests that drive the SDK through the game-side GTGameMain activity, MySdkMgr and
 * UnityMsgHandler, then check the JSON messages recorded in UnityPlayer.received, the floating
 * ball's visibility and what the server stored. setUp clears static state before it builds and
 * starts GTGameMain, so every test begins with the SDK already started by that activity. openLogin
 * and signInAsVisitor go from MySdkMgr's login through the update screen into the login screen,
 * and they block until Unity gets a code 102 message. unity(code) returns the latest message with
 * a given code, and ball() runs the main looper before it looks up the ball.
 */
package com.miletra.sdk;

import static com.raldeto.maiysdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.raldeto.maiysdk.SdkTestSupport;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.activity.MLPayWebActivity;
import com.raldeto.maiysdk.ui.activity.MLUpdateActivity;
import com.raldeto.maiysdk.ui.fragment.MLUserCenterFragment;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Jobs 12-15: the game side (GTGameMain, MySdkMgr, UnityMsgHandler) driving the SDK as Unity would. */
@RunWith(RobolectricTestRunner.class)
public class GameSideJobsTest {
    /**
     * Kept so that tests can step GTGameMain through pause, stop, restart, resume and destroy;
     * game is the activity it built.
     */
    private ActivityController<GTGameMain> controller;
    private GTGameMain game;

    /**
     * The order matters: static state is cleared before the activity is built, because setup()
     * runs its lifecycle and the SDK start, and clearing afterwards would wipe what that start
     * produced.
     */
    @Before
    public void setUp() throws Exception {
        reset();
        // unity(code) scans the whole list, so messages left by an earlier test would let it find
        // a stale 102 or 105.
        UnityPlayer.received.clear();
        MySdkMgr.I = new MySdkMgr();
        // Cleared so that a logoff callback from an earlier test cannot answer this test's
        // switch-account tap.
        MLUserCenterFragment.personalCenterCallBack_logoff = null;
        controller = Robolectric.buildActivity(GTGameMain.class).setup();
        game = controller.get();
    }

    @Test
    public void gameMainStartsSdkAndForwardsLifecycle() throws Exception {
        // Nothing else is called first, so the SUCCEED state can only come from building
        // GTGameMain.
        assertEquals(PlatformSdkMgr.SdkInitState.SUCCEED, MySdkMgr.I.sdkInitState);
        assertNotNull(MaiySDKManager.getInstance(game));
        // The ball is absent until a sign-in succeeds.
        assertNull(ball());

        signInAsVisitor();
        // The ball is added after the login reply, not during the tap, so the test polls for it.
        waitFor(() -> ball() != null);
        assertEquals(View.VISIBLE, ball().getVisibility());

        controller.pause().stop();
        // Stopping the game hides the ball (GONE) and does not remove it, so ball() still finds
        // it.
        assertEquals(View.GONE, ball().getVisibility());
        controller.restart().resume();
        assertEquals(View.VISIBLE, ball().getVisibility());

        // Destroying the game removes the ball and also ends the login.
        controller.pause().stop().destroy();
        assertNull(ball());
        assertFalse(DataUtil.isLogin(game));
    }

    @Test
    public void loginSends102WithAccountAndLogoffSends105() throws Exception {
        // nanoTime keeps the address unique across runs, so the registration never meets an
        // already-registered account.
        String email = "gamer" + System.nanoTime() + "@mail.example";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                "{\"username\":\"" + email + "\",\"password\":\"secret66\"}");
        // toBlocking().first() waits for the single reply, so the account exists before the login
        // form is filled.
        LoginInfo registered = Api.getDefault().register(body).toBlocking().first().data;

        MLLoginActivity login = openLogin();
        login.findViewById(ResourceUtil.getId(login, "tv_user_login")).performClick();
        // The account form appears after a fragment switch, so the test waits for its login button
        // before typing.
        waitFor(() -> login.findViewById(ResourceUtil.getId(login, "bt_tologin")) != null);
        ((EditText) login.findViewById(ResourceUtil.getId(login, "ed_phone"))).setText(email);
        ((EditText) login.findViewById(ResourceUtil.getId(login, "ed_password"))).setText("secret66");
        login.findViewById(ResourceUtil.getId(login, "bt_tologin")).performClick();
        waitFor(() -> unity(102) != null);

        // In this message, userName holds the alt_uid from registration and account holds that
        // alt_uid with a fixed suffix.
        JSONObject info = unity(102).getJSONObject("data").getJSONObject("info");
        assertEquals(registered.getAlt_uid(), info.getString("userName"));
        assertEquals(registered.getAlt_uid() + "@9998", info.getString("account"));
        assertFalse(info.getString("token").isEmpty());
        // A successful login closes the login screen, and the logoff code 105 has not been sent
        // yet.
        assertTrue(login.isFinishing());
        assertNull(unity(105));

        // the user centre's "switch account" is the SDK's logoff: the game's callback sends 105
        waitFor(() -> ball() != null);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ball().performClick();
        // Tapping the ball opens MLMainActivity, the user centre, from the game activity.
        MLMainActivity menu = next(game, MLMainActivity.class);
        waitFor(() -> menu.findViewById(ResourceUtil.getId(menu, "bt_switch_login")) != null);
        menu.findViewById(ResourceUtil.getId(menu, "bt_switch_login")).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's ensure button is looked up with the menu's resources because the
        // dialog is built from its layout.
        confirm.findViewById(ResourceUtil.getId(menu, "ensure_text")).performClick();
        // This 105 can only come from the logoff callback, since setUp cleared any earlier one and
        // no other 105 was sent.
        assertNotNull(unity(105));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void roleReportIsStoredOnTheServer() throws Exception {
        // The same role is reported before and after sign-in, so a single stored report shows the
        // first call was dropped rather than queued.
        MySdkMgr.I.SetRoleDate("r-1", "Knight", "7", "s-1", "Zone One");   // logged out: nothing sent
        signInAsVisitor();
        String username = DataUtil.getUserName(game);
        // Checked right after sign-in, before the second report, to prove the logged-out call left
        // nothing on the server.
        assertTrue(server.reports(username).isEmpty());

        MySdkMgr.I.SetRoleDate("r-1", "Knight", "7", "s-1", "Zone One");
        waitFor(() -> !server.reports(username).isEmpty());
        List<Map<String, String>> reports = server.reports(username);
        // Exactly one report: the logged-out call at the start stored nothing.
        assertEquals(1, reports.size());
        assertEquals("r-1", reports.get(0).get("roleId"));
        assertEquals("Knight", reports.get(0).get("roleName"));
        assertEquals("7", reports.get(0).get("roleLevel"));
        assertEquals("s-1", reports.get(0).get("zoneId"));
        assertEquals("Zone One", reports.get(0).get("zoneName"));
    }

    @Test
    public void unityPayCommandOpensPayPageAndLogoutCommandSignsOut() throws Exception {
        JsonObject general = server.seed().getAsJsonObject("general");
        general.addProperty("is_nslt_pay", false);   // web pay (pay mode 1): its intent carries every value
        // The seed is shared by every test, so finally puts is_nslt_pay back to true even when an
        // assertion fails.
        try {
            signInAsVisitor();
            // Each call pops one recorded intent, so the empty loop drains the login screens'
            // intents and the next intent read is the pay page.
            while (shadowOf(game).getNextStartedActivity() != null) {
                // drop the login screens' intents
            }
            // a command missing one of its keys never reaches pay
            UnityMsgHandler.onUnityMessage("{\"code\":104,\"roleID\":\"r-9\",\"money\":\"6\",\"sid\":\"s-2\"}");
            // Two keys differ only in case: "cpInfo" becomes attach.cpinfo ("gem60") and "cpinfo"
            // becomes productname ("60 Gems").
            UnityMsgHandler.onUnityMessage("{\"code\":104,\"roleID\":\"r-1\",\"money\":\"6\",\"sid\":\"s-2\","
                    + "\"cpInfo\":\"gem60\",\"cpinfo\":\"60 Gems\",\"orderId\":\"cp-77\",\"title\":\"A pile of gems\"}");
            // A one-element array lets the lambda keep the intent it popped, because a local
            // captured by a lambda cannot be reassigned.
            Intent[] pay = new Intent[1];
            waitFor(() -> (pay[0] = shadowOf(game).getNextStartedActivity()) != null);
            assertEquals(MLPayWebActivity.class.getName(), pay[0].getComponent().getClassName());
            // The command's keys map to extras as roleID to roleid, sid to serverid, cpinfo to
            // productname and title to productdesc, while money keeps its name.
            assertEquals("r-1", pay[0].getStringExtra("roleid"));
            assertEquals("6", pay[0].getStringExtra("money"));
            assertEquals("s-2", pay[0].getStringExtra("serverid"));
            assertEquals("60 Gems", pay[0].getStringExtra("productname"));
            assertEquals("A pile of gems", pay[0].getStringExtra("productdesc"));
            // attach is a JSON string that repeats sid as serverid, carries cpInfo and orderId as
            // cpinfo and cporderid, and adds appid and channelID.
            JSONObject extra = new JSONObject(pay[0].getStringExtra("attach"));
            assertEquals("10001", extra.getString("appid"));
            assertEquals("gem60", extra.getString("cpinfo"));
            assertEquals("cp-77", extra.getString("cporderid"));
            assertEquals("s-2", extra.getString("serverid"));
            assertEquals("9998", extra.getString("channelID"));
            // No further intent was started, so the command without its other keys opened nothing.
            assertNull(shadowOf(game).getNextStartedActivity());

            // Code 102 sent from Unity ends the login and removes the ball.
            UnityMsgHandler.onUnityMessage("{\"code\":102}");
            assertFalse(DataUtil.isLogin(game));
            assertNull(ball());
            openLogin(); // the select-login screen: the saved token went with the sign-out
        } finally {
            // Restores the seed value that this test switched off.
            general.addProperty("is_nslt_pay", true);
        }
    }

    /** Unity's part: the game script calls login; the SDK opens its screens over the game. */
    private MLLoginActivity openLogin() throws Exception {
        // login() opens MLUpdateActivity over the game, and that activity goes on to
        // MLLoginActivity.
        MySdkMgr.I.login();
        MLUpdateActivity update = next(game, MLUpdateActivity.class);
        MLLoginActivity login = next(update, MLLoginActivity.class);
        // The select-login fragment is added after the activity starts, so the visitor button is
        // awaited before it is returned.
        waitFor(() -> login.findViewById(ResourceUtil.getId(login, "tv_visitor_login")) != null);
        return login;
    }

    private void signInAsVisitor() throws Exception {
        MLLoginActivity login = openLogin();
        login.findViewById(ResourceUtil.getId(login, "tv_visitor_login")).performClick();
        // Returns only once Unity has a 102, the login-success message that the tests read.
        waitFor(() -> unity(102) != null);
    }

    /** The last message with this code that Unity received, or null. */
    private static JSONObject unity(int code) throws Exception {
        // Every message is read and a later match overwrites an earlier one, so the newest wins;
        // no match leaves null.
        JSONObject last = null;
        for (UnityPlayer.Message m : UnityPlayer.received) {
            // getInt throws JSONException on a message without "code", which would fail the test
            // rather than skip it.
            JSONObject json = new JSONObject(m.message);
            if (json.getInt("code") == code) {
                last = json;
            }
        }
        return last;
    }

    /** The floating ball laid over the game's screen, or null. */
    private ImageView ball() {
        // Runs the posted main-thread work first, so a ball added or removed by a queued task is
        // seen.
        shadowOf(Looper.getMainLooper()).idle();
        return SdkTestSupport.ball(game);
    }
}
