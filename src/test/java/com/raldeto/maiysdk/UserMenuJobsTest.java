/*
 * Tests the floating ball and the user menu's tabs and pages, and holds the helpers that
 * UserAccountJobsTest imports statically. login drives the SDK screens from the sample host to a
 * signed-in Game and registers a counter as the sign-out callback. openMenu taps the ball and
 * waits for the user centre, while shown, until, rows and dialogTexts wait for and read what the
 * UI shows. Tests that need more activities or gifts change the server's seed JSON in place and
 * undo it in finally, since later tests see the same seed. Lists show 20 rows and then 25 after
 * one load more.
 */
package com.raldeto.maiysdk;

import static com.raldeto.maiysdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.activity.MLUpdateActivity;
import com.raldeto.maiysdk.ui.adapter.FragmentAdapter;
import com.raldeto.maiysdk.ui.fragment.MLActivityDetailsFragment;
import com.raldeto.maiysdk.ui.fragment.MLAllGiftFragment;
import com.raldeto.maiysdk.ui.fragment.MLBindEmailFragment;
import com.raldeto.maiysdk.ui.fragment.MLCustomerServiceCenterFagment;
import com.raldeto.maiysdk.ui.fragment.MLGiftDetailsFragment;
import com.raldeto.maiysdk.ui.fragment.MLLoginFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainActivityFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainGiftFragment;
import com.raldeto.maiysdk.ui.fragment.MLSelectLoginFragment;
import com.raldeto.maiysdk.ui.fragment.MLUserCenterFragment;
import com.raldeto.maiysdk.ui.fragment.MLWebviewFragment;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.widget.pickerview.WheelView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** Jobs 7 and 8: the floating ball and the user menu's lists (activities, gifts) and pages. */
@RunWith(RobolectricTestRunner.class)
public class UserMenuJobsTest {

    /** A game signed in through the SDK: its host screen and how often its sign-out callback fired. */
    static final class Game {
        /**
         * The host's controller, kept so tests can drive its lifecycle (pause, stop, restart).
         */
        ActivityController<SDKActivity> host;
        SDKActivity sdk;
        /**
         * The user name the SDK reports after sign-in, compared with the name the centre shows.
         */
        String user;
        /**
         * Counts calls to the logout callback registered in login. Tests expect 0 before a
         * sign-out and 1 after it.
         */
        final AtomicInteger signedOut = new AtomicInteger();
    }

    /**
     * Counts the accounts made in this JVM. Together with nanoTime it keeps each e-mail unique.
     */
    private static int accounts;

    @Before
    public void setUp() throws Exception {
        reset();
    }

    // ---- helpers, shared with UserAccountJobsTest ----

    static int id(Context c, String name) {
        return ResourceUtil.getId(c, name);
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V view(Fragment f, String name) {
        // Finds the view by resource name inside the fragment's view. The cast is unchecked, so a
        // wrong type fails only where the result is used.
        return (V) f.getView().findViewById(id(f.requireContext(), name));
    }

    static String text(Fragment f, String name) {
        return ((TextView) view(f, name)).getText().toString();
    }

    /** Waits for the last added, not hidden fragment of the type with its view. */
    static <F extends Fragment> F shown(FragmentManager fm, Class<F> type) throws Exception {
        // A one-slot array lets the lambda hand its match back out.
        Object[] found = new Object[1];
        waitFor(() -> {
            // Cleared on each poll so a fragment that has since been hidden is not returned. The
            // loop keeps the last match, which is the fragment added last.
            found[0] = null;
            for (Fragment f : fm.getFragments()) {
                if (type.isInstance(f) && !f.isHidden() && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** Answers whether the server signs this account in with this password. */
    static boolean serverLogin(String user, String password) throws Exception {
        // The JSON is built by concatenation, so the user and password must not contain quotes.
        // Success is the code 200 given as a string.
        return post("login", "{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}").contains("\"code\":\"200\"");
    }

    /** Creates an e-mail account on the platform server and returns its address. */
    static String newAccount(String password) throws Exception {
        // For example, the third account made becomes menu3_<nanoTime>@example.com.
        String email = "menu" + (++accounts) + "_" + System.nanoTime() + "@example.com";
        String answer = post("register", "{\"username\":\"" + email + "\",\"password\":\"" + password + "\"}");
        // A failed registration fails the test, with the server's answer as the message.
        assertTrue(answer, answer.contains("\"code\":\"200\""));
        return email;
    }

    /**
     * Signs in through the SDK's screens: the host's login button, the update check, the select
     * screen, then account login (or visitor login, skipping the bind prompt, when password is
     * null). The game then registers its sign-out callback with logout.
     */
    static Game login(String user, String password) throws Exception {
        Game g = new Game();
        g.host = Robolectric.buildActivity(SDKActivity.class).setup();
        g.sdk = g.host.get();
        MLLoginActivity login = openLogin(g);
        FragmentManager fm = login.getSupportFragmentManager();
        MLSelectLoginFragment select = shown(fm, MLSelectLoginFragment.class);
        // A null password selects visitor login, and user is then ignored.
        if (password == null) {
            tap(view(select, "tv_visitor_login"));
            tap(view(shown(fm, MLBindEmailFragment.class), "tv_pass"));
        } else {
            tap(view(select, "tv_user_login"));
            MLLoginFragment form = shown(fm, MLLoginFragment.class);
            ((EditText) view(form, "ed_phone")).setText(user);
            ((EditText) view(form, "ed_password")).setText(password);
            tap(view(form, "bt_tologin"));
        }
        // Sign-in counts as done only once the login screen is finishing and the SDK reports a
        // session.
        waitFor(() -> login.isFinishing() && DataUtil.isLogin(login));
        g.user = DataUtil.getUserName(login);
        // The callback is registered only after sign-in, so the counter starts at 0 for the test's
        // own actions.
        MaiySDKManager.getInstance(g.sdk).logout(g.signedOut::incrementAndGet);
        return g;
    }

    /** Taps the host's login button and returns the login screen, after the update check. */
    static MLLoginActivity openLogin(Game g) throws Exception {
        g.sdk.findViewById(id(g.sdk, "tv_logOn")).performClick();
        // next is applied twice, because the host opens the update screen first and it then opens
        // the login screen.
        return next(next(g.sdk, MLUpdateActivity.class), MLLoginActivity.class);
    }

    /** Taps the floating ball and returns the user menu, once its user centre shows the member. */
    static MLMainActivity openMenu(Game g) throws Exception {
        tap(ball(g.sdk));
        MLMainActivity menu = next(g.sdk, MLMainActivity.class);
        MLUserCenterFragment centre = shown(menu.getSupportFragmentManager(), MLUserCenterFragment.class);
        // Waits for the centre's scroll view to turn visible, so the member's data is shown before
        // callers read it.
        waitFor(() -> view(centre, "scrollView").getVisibility() == View.VISIBLE);
        return menu;
    }

    /** Taps a tab of the menu's nav bar: 0 activities, 1 gifts, 2 user centre. */
    static void tab(MLMainActivity menu, int index) throws Exception {
        RecyclerView nav = menu.findViewById(id(menu, "rv_nav"));
        // getChildAt sees only laid-out children, so the wait is for all three nav items before
        // one is tapped.
        until(() -> nav.getChildCount() == 3);
        tap(nav.getChildAt(index).findViewById(id(menu, "itemView")));
    }

    /** Waits for the condition while the device clock runs on (animations, delayed posts). */
    static void until(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            // Each poll moves the device clock by 50 ms, so a condition held back by a 1 s delay
            // passes after about 20 polls.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            return condition.call();
        });
    }

    /** The rows a list shows, each as its visible texts, once the list holds count rows. */
    static List<List<String>> rows(ListView lv, int count) throws Exception {
        // The adapter count must equal count and at least min(count, 3) rows must be laid out: 2
        // expected rows need 2 child views, 20 need only 3. Only laid-out children are read, so
        // the result may hold fewer rows than count.
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count && lv.getChildCount() >= Math.min(count, 3));
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            out.add(texts(lv.getChildAt(i)));
        }
        return out;
    }

    /** The texts of the dialog shown last. */
    static List<String> dialogTexts() {
        // Fails if no dialog has been shown yet.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    // ---- job 7 ----

    @Test
    public void floatBallShowsAfterLoginFollowsTheHostAndOpensTheMenu() throws Exception {
        Game g = login(newAccount("secret1"), "secret1");
        // The ball is looked up once and the same view is checked across the lifecycle changes
        // below.
        View ball = ball(g.sdk);
        assertNotNull("ball laid over the host", ball);
        assertEquals(View.VISIBLE, ball.getVisibility());

        // Stopping the host hides the ball, and restarting it shows the ball again.
        g.host.pause().stop();
        assertEquals(View.GONE, ball.getVisibility());
        g.host.restart().start().resume();
        assertEquals(View.VISIBLE, ball.getVisibility());

        MLMainActivity menu = openMenu(g);
        // The ball is hidden while the menu is open.
        assertEquals(View.GONE, ball.getVisibility());
        MLUserCenterFragment centre = shown(menu.getSupportFragmentManager(), MLUserCenterFragment.class);
        assertEquals(g.user, text(centre, "tv_userName"));

        // the device turns to landscape while the menu shows in its portrait layout
        shadowOf(menu.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        // Turns the display to landscape while the menu is up. Idling the main looper delivers the
        // change, and the menu must not finish.
        ShadowDisplayManager.changeDisplay(Display.DEFAULT_DISPLAY, "+land");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isFinishing());
    }

    // ---- job 8: activities tab ----

    @Test
    public void activitiesTabListsLoadsMoreRefreshesAndOpensDetails() throws Exception {
        // The server's seed list is changed in place, and seeded keeps its size so the finally can
        // trim the extras.
        JsonArray acts = server.seed().getAsJsonArray("activities");
        int seeded = acts.size();
        try {
            // Fills the list up to 25 activities by copying the second seeded entry with new ids
            // and titles. The first extra is of type 1 and the rest of type 4.
            for (int i = 0; i < 25 - seeded; i++) {
                JsonObject extra = acts.get(1).getAsJsonObject().deepCopy();
                extra.addProperty("id", "t3-" + i);
                extra.addProperty("title", "加更活动" + i);
                extra.addProperty("type", i == 0 ? "1" : "4");
                acts.add(extra);
            }
            MLMainActivity menu = openMenu(login(newAccount("secret1"), "secret1"));
            tab(menu, 0);
            MLMainActivityFragment list = shown(menu.getSupportFragmentManager(), MLMainActivityFragment.class);
            ListView lv = view(list, "lv");
            List<List<String>> first = rows(lv, 20);
            assertTrue(first.get(0).toString(), first.get(0).containsAll(Arrays.asList("首充双倍", "进行中")));
            // a row of another type, drawn in a row view that showed the first activity
            int top = lv.getHeaderViewsCount();
            View reused = lv.getAdapter().getView(top, null, lv);
            assertTrue(texts(reused).toString(), texts(lv.getAdapter().getView(top + seeded, reused, lv)).contains("加更活动0"));

            // a load more that fails is asked for again by the next one
            SmartRefreshLayout srl = view(list, "srl");
            // Reads the fragment's private page counter by reflection.
            Pagination page = (Pagination) field(list, "page");
            // While the endpoint fails, a load more must end in state None with the page still at
            // 1, so the next load asks for the same page again.
            whileFailing("getActivitysV2", () -> {
                until(srl::autoLoadMore);
                until(() -> srl.getState() == RefreshState.None && page.page == 1);
            });
            // Now the load succeeds and the list grows to 25. A further load brings the all-loaded
            // toast, and a refresh returns the list to its first 20.
            until(srl::autoLoadMore);
            rows(lv, 25);
            until(srl::autoLoadMore);
            until(() -> "數據全部加載完畢".equals(ShadowToast.getTextOfLatestToast()));
            until(srl::autoRefresh);
            rows(lv, 20);

            // The first row opens the details of the first seeded activity.
            lv.performItemClick(lv.getChildAt(0), 0, 0);
            MLActivityDetailsFragment details = shown(menu.getSupportFragmentManager(), MLActivityDetailsFragment.class);
            waitFor(() -> text(details, "tv_gameName").length() > 0);
            assertEquals("游戏名称：示例游戏", text(details, "tv_gameName"));
            assertEquals("活动名称：首充双倍", text(details, "tv_act_name"));
        } finally {
            // Removes only the added extras, from the end.
            while (acts.size() > seeded) {
                acts.remove(acts.size() - 1);
            }
        }
    }

    // ---- job 8: gifts tab ----

    @Test
    public void giftsTabClaimShowsAndCopiesTheCodeListsItReceivedAndNeverClaimsTwice() throws Exception {
        // gift returns the seed's own objects, so replacing their codes changes what the server
        // hands out. The finally puts the original arrays back.
        JsonObject newbie = gift("101"), daily = gift("102");
        JsonArray newbieCodes = newbie.getAsJsonArray("codes"), dailyCodes = daily.getAsJsonArray("codes");
        // Unique codes placed first tell the test which code each claim returns.
        String code = "T3A-" + System.nanoTime(), code2 = "T3B-" + System.nanoTime();
        try {
            newbie.add("codes", withFirst(code, newbieCodes));
            daily.add("codes", withFirst(code2, dailyCodes));
            MLMainActivity menu = openMenu(login(newAccount("secret1"), "secret1"));
            tab(menu, 1);
            MLMainGiftFragment gifts = shown(menu.getSupportFragmentManager(), MLMainGiftFragment.class);
            ViewPager vp = view(gifts, "vp");
            MLAllGiftFragment all = (MLAllGiftFragment) ((FragmentAdapter) vp.getAdapter()).getItem(0);
            ListView lv = view(all, "lv");
            assertTrue(rows(lv, 2).get(0).containsAll(Arrays.asList("新手礼包", "领取")));

            // Claiming from the row shows the code in a dialog. Its btnCancel copies the code to
            // the clipboard, and the row then shows the code with a copy label.
            tap(lv.getChildAt(0).findViewById(id(menu, "tv_state")));
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(dialogTexts().toString(), dialogTexts().contains("礼包码：" + code));
            tap(ShadowDialog.getLatestDialog().findViewById(id(menu, "btnCancel")));
            ClipboardManager cm = (ClipboardManager) menu.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
            assertTrue(rows(lv, 2).get(0).containsAll(Arrays.asList(code, "复制")));

            // Details of the second gift: claim there, then the same button only shows the code again.
            tap(lv.getChildAt(1).findViewById(id(menu, "itemView")));
            // Claiming in the details turns the button into a copy button, and a second tap shows
            // the same code again instead of claiming another.
            MLGiftDetailsFragment details = shown(menu.getSupportFragmentManager(), MLGiftDetailsFragment.class);
            waitFor(() -> text(details, "tv_giftType").length() > 0);
            assertEquals("每日礼包", text(details, "tv_giftType"));
            assertEquals("领取礼包", text(details, "tv_submit"));
            tap(view(details, "tv_submit"));
            waitFor(() -> "复制礼包码".equals(text(details, "tv_submit")));
            assertTrue(dialogTexts().contains("禮包碼：" + code2));
            ShadowDialog.getLatestDialog().dismiss();
            tap(view(details, "tv_submit"));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(dialogTexts().contains("禮包碼：" + code2));

            tap(view(details, "img_back"));
            // The received tab lists both codes in the order they were claimed.
            tap(view(gifts, "tv_received"));
            MLAllGiftFragment received = (MLAllGiftFragment) ((FragmentAdapter) vp.getAdapter()).getItem(1);
            List<List<String>> mine = rows(view(received, "lv"), 2);
            assertTrue(mine.toString(), mine.get(0).contains(code) && mine.get(1).contains(code2));
        } finally {
            newbie.add("codes", newbieCodes);
            daily.add("codes", dailyCodes);
        }
    }

    @Test
    public void giftClaimedAfterLoadMoreReloadsTheListFromItsFirstPage() throws Exception {
        JsonArray gifts = server.seed().getAsJsonArray("gifts");
        int seeded = gifts.size();
        try {
            // Each of the 23 copies of gift 102 gets a fresh id and one unique code.
            for (int i = 0; i < 23; i++) { // 25 gifts of the "all" tab's type
                JsonObject extra = gift("102").deepCopy();
                extra.addProperty("id", "t18-" + i);
                extra.add("codes", withFirst("T18-" + i + "-" + System.nanoTime(), new JsonArray()));
                gifts.add(extra);
            }
            MLMainActivity menu = openMenu(login(newAccount("secret1"), "secret1"));
            tab(menu, 1);
            MLMainGiftFragment tabPage = shown(menu.getSupportFragmentManager(), MLMainGiftFragment.class);
            ViewPager vp = view(tabPage, "vp");
            MLAllGiftFragment all = (MLAllGiftFragment) ((FragmentAdapter) vp.getAdapter()).getItem(0);
            ListView lv = view(all, "lv");
            rows(lv, 20);
            SmartRefreshLayout srl = view(all, "srl");
            until(srl::autoLoadMore);
            rows(lv, 25);

            // Claims from a row built fresh by the adapter rather than from a visible child. After
            // the claim the list must reload from its first page, back to 20 rows.
            tap(lv.getAdapter().getView(0, null, lv).findViewById(id(menu, "tv_state")));
            rows(lv, 20);
        } finally {
            while (gifts.size() > seeded) {
                gifts.remove(gifts.size() - 1);
            }
        }
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not at inherited fields.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static JsonObject gift(String id) {
        for (JsonElement e : server.seed().getAsJsonArray("gifts")) {
            // Returns the seed's object itself, so callers change the seed in place.
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        // An unknown id fails the test.
        throw new AssertionError("no gift " + id);
    }

    /**
     * Builds a new array with code first and then the given codes, leaving the given array
     * unchanged.
     */
    private static JsonArray withFirst(String code, JsonArray codes) {
        JsonArray out = new JsonArray();
        out.add(code);
        out.addAll(codes);
        return out;
    }

    // ---- job 8: user centre pages and language ----

    @Test
    public void userCentreShowsTheMemberAndOpensAgreementAndCustomerService() throws Exception {
        String email = newAccount("secret1");
        MLMainActivity menu = openMenu(login(email, "secret1"));
        FragmentManager fm = menu.getSupportFragmentManager();
        MLUserCenterFragment centre = shown(fm, MLUserCenterFragment.class);
        assertEquals(email, text(centre, "tv_userName"));
        assertEquals("修改密碼", text(centre, "tv_setPassword"));
        assertEquals("未綁定", text(centre, "tv_google"));

        tap(view(centre, "rl_agreement"));
        MLWebviewFragment page = shown(fm, MLWebviewFragment.class);
        assertEquals("用户协议", text(page, "tv_titles"));
        WebView web = view(page, "webview");
        // The agreement URL must carry the URL-encoded member name followed by a token parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl(),
                shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "userAgreement?username=" + Uri.encode(email) + "&token="));
        // Going back shows the user centre again.
        tap(view(page, "rl_back"));
        assertFalse(centre.isHidden());

        tap(view(centre, "rl_kefu"));
        MLCustomerServiceCenterFagment service = shown(fm, MLCustomerServiceCenterFagment.class);
        waitFor(() -> "客服中心".equals(text(service, "tv_title")));
        // The customer service list has three rows, and the first is the e-mail contact.
        assertTrue(rows(view(service, "lv_kefu"), 3).get(0).contains("客服邮箱"));
    }

    @Test
    public void languageSwitchTurnsTheMenuBetweenSimplifiedAndTraditional() throws Exception {
        MLMainActivity menu = openMenu(login(newAccount("secret1"), "secret1"));
        FragmentManager fm = menu.getSupportFragmentManager();
        tab(menu, 0);
        MLMainActivityFragment activities = shown(fm, MLMainActivityFragment.class);
        tab(menu, 2);
        MLUserCenterFragment centre = shown(fm, MLUserCenterFragment.class);
        // The menu starts in traditional Chinese.
        assertEquals("個人中心", text(centre, "tv_titleName"));

        // Picker item 0 is simplified Chinese and item 1 traditional. The change must reach the
        // centre, the activities page opened earlier and the nav bar.
        chooseLanguage(centre, 0);
        waitFor(() -> "修改密码".equals(text(centre, "tv_setPassword")));
        assertEquals("个人中心", text(centre, "tv_titleName"));
        assertEquals("切换账号", text(centre, "bt_switch_login"));
        assertEquals("简体中文", text(centre, "tv_language"));
        assertEquals("活动中心", text(activities, "tv_title"));
        RecyclerView nav = menu.findViewById(id(menu, "rv_nav"));
        until(() -> texts(nav).contains("活动"));

        chooseLanguage(centre, 1);
        waitFor(() -> "修改密碼".equals(text(centre, "tv_setPassword")));
        assertEquals("個人中心", text(centre, "tv_titleName"));
        assertEquals("切換帳號", text(centre, "bt_switch_login"));
        assertEquals("繁體中文", text(centre, "tv_language"));
        assertEquals("活動中心", text(activities, "tv_title"));
        until(() -> texts(nav).contains("活動"));
    }

    /**
     * Sets the wheel directly instead of scrolling it, then confirms. It relies on the language
     * picker being the dialog shown last.
     */
    private static void chooseLanguage(MLUserCenterFragment centre, int item) throws Exception {
        tap(view(centre, "rl_language"));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(id(centre.requireContext(), "picker_view"))).setCurrentItem(item);
        tap(picker.findViewById(id(centre.requireContext(), "ensure_text")));
    }
}
