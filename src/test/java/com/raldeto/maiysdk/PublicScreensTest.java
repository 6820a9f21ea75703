/*
 * Starts, directly through Robolectric, screens that no flow of the SDK opens, after a visitor
 * login in setUp has given them a saved account and token. One test checks the auto-login screen's
 * greeting, its timed hand-off to the user menu, and how switching account stops it. The other
 * adds the coupon fragment to the user menu and goes through the list, the voucher dialog, paged
 * loading, claiming, "my coupons" and re-creation. Vouchers added to the server's seed are removed
 * in finally, so the shared server goes back to its defaults.
 */
package com.raldeto.maiysdk;

import static com.raldeto.maiysdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLAutoLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.activity.MLUpdateActivity;
import com.raldeto.maiysdk.ui.fragment.MLMainCouponFragment;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Job 11: the screens no path of the SDK opens (auto-login, coupons, voucher dialog) work when started. */
@RunWith(RobolectricTestRunner.class)
public class PublicScreensTest {
    /**
     * Host activity; its context also serves for the saved-preference reads and writes below.
     */
    private SDKActivity host;

    /**
     * The same visitor login the SDK's screens perform; waiting for the saved token makes sure the
     * login answer is stored before any test starts a screen.
     */
    @Before
    public void setUp() throws Exception {
        reset();
        host = Robolectric.buildActivity(SDKActivity.class).setup().get();
        // sign in as a visitor through the SDK's own screens: the login is saved as a person's would be
        host.findViewById(ResourceUtil.getId(host, "tv_logOn")).performClick();
        MLLoginActivity login = next(next(host, MLUpdateActivity.class), MLLoginActivity.class);
        waitFor(() -> login.findViewById(ResourceUtil.getId(login, "tv_visitor_login")) != null);
        login.findViewById(ResourceUtil.getId(login, "tv_visitor_login")).performClick();
        waitFor(() -> !SPUtils.getSharedStringData(host, "sp_key_ssgo_login_token").isEmpty());
    }

    @Test
    public void autoLoginGreetsSavedAccountThenOpensUserMenu() throws Exception {
        String name = DataUtil.getUserName(host);
        MLAutoLoginActivity auto = Robolectric.buildActivity(MLAutoLoginActivity.class).setup().get();
        assertEquals(name, text(auto, "tv_uesr_name"));
        assertEquals("版本号 1.0.9", text(auto, "tv_versionName"));

        // 3.4 s of main-looper time runs past the auto-login delay, after which the screen starts
        // the user menu and finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        MLMainActivity menu = next(auto, MLMainActivity.class);
        assertTrue(auto.isFinishing());
        // The menu shows the user's name only after its network data arrives, hence waitFor.
        waitFor(() -> texts(menu.getWindow().getDecorView()).contains(name));

        // with no game config stored yet the screens still open; switching account stops the auto login
        SPUtils.setSharedObjectData(host, "sp_key_getgeneral", null);
        SPUtils.setSharedStringData(host, "sp_key_ssgo_login_token", "");
        MLAutoLoginActivity other = Robolectric.buildActivity(MLAutoLoginActivity.class).setup().get();
        other.findViewById(ResourceUtil.getId(other, "bt_switch_account")).performClick();
        MLLoginActivity select = next(other, MLLoginActivity.class);
        waitFor(() -> select.findViewById(ResourceUtil.getId(select, "tv_visitor_login")) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void couponScreensListClaimAndDetailVouchers() throws Exception {
        // The controller is kept so that recreate() can be called on the same screen at the end.
        ActivityController<MLMainActivity> screen = Robolectric.buildActivity(MLMainActivity.class).setup();
        MLMainActivity menu = screen.get();
        MLMainCouponFragment coupons = new MLMainCouponFragment();
        menu.addFragment(coupons);
        // The list comes from the server; the all-games coupon text shows that the first page has
        // been displayed.
        waitFor(() -> coupons.getView() != null && texts(coupons.getView()).contains("全游戏通用券"));
        List<String> shown = texts(coupons.getView());
        assertTrue(shown.toString(), shown.contains("优惠券列表"));
        assertTrue(shown.toString(), shown.contains("每人限领1张"));
        assertTrue(shown.toString(), shown.contains("仅限《示例游戏》充值使用"));

        List<Fragment> pages = coupons.getChildFragmentManager().getFragments();
        ListView vouchers = pages.get(0).getView().findViewById(ResourceUtil.getId(menu, "lv"));
        // The first voucher row, past any header views the list has.
        View first = vouchers.getChildAt(vouchers.getHeaderViewsCount());

        // the voucher dialog: scope, validity and condition of the row, closed by its button
        first.findViewById(ResourceUtil.getId(menu, "ll_center")).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> details = texts(dialog.getWindow().getDecorView());
        assertTrue(details.toString(), details.contains("有效期：2030-12-31 23:59"));
        assertTrue(details.toString(), details.contains("仅限5元抵扣可用"));
        assertTrue(details.toString(), details.contains("可用范围：仅限《角色扮演》充值使用"));
        dialog.findViewById(ResourceUtil.getId(menu, "tv_quxiao")).performClick();
        assertFalse(dialog.isShowing());

        // claim it after a load more: the server records it, the list reloads from its first page and
        // "my coupons" lists it as received
        JsonArray all = server.seed().getAsJsonArray("vouchers");
        // Kept so that the finally block can trim the list back to the seeded vouchers.
        int seeded = all.size();
        try {
            // Pads the seed to 25 vouchers by copying its second entry under new ids, e.g. a seed
            // of 3 gets 22 copies; 25 is more than one page of 20, so the load-more has a second
            // page to fetch.
            for (int i = 0; i < 25 - seeded; i++) {
                JsonObject extra = all.get(1).getAsJsonObject().deepCopy();
                extra.addProperty("id", "t11-" + i);
                all.add(extra);
            }
            SmartRefreshLayout srl = pages.get(0).getView().findViewById(ResourceUtil.getId(menu, "srl"));
            UserMenuJobsTest.until(srl::autoRefresh);
            // 20 rows after the refresh is the first page; 25 after the load-more means the second
            // page was appended.
            UserMenuJobsTest.until(() -> vouchers.getAdapter().getCount() == vouchers.getHeaderViewsCount() + 20);
            UserMenuJobsTest.until(srl::autoLoadMore);
            UserMenuJobsTest.until(() -> vouchers.getAdapter().getCount() == vouchers.getHeaderViewsCount() + 25);
            int top = vouchers.getHeaderViewsCount();
            // Takes the top row from the adapter rather than from the ListView's children, so it
            // does not depend on which rows are laid out.
            vouchers.getAdapter().getView(top, null, vouchers).findViewById(ResourceUtil.getId(menu, "ll_receive")).performClick();
            waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
            // After the claim, the list reloads from its first page, so it is back to 20 rows.
            UserMenuJobsTest.until(() -> vouchers.getAdapter().getCount() == vouchers.getHeaderViewsCount() + 20);
        } finally {
            while (all.size() > seeded) {
                all.remove(all.size() - 1);
            }
        }
        // "My coupons" is the second child page; it must hold only the voucher just claimed.
        coupons.getView().findViewById(ResourceUtil.getId(menu, "tv_myCoupon")).performClick();
        waitFor(() -> pages.get(1).getView() != null && texts(pages.get(1).getView()).contains("已领取"));
        ListView mine = pages.get(1).getView().findViewById(ResourceUtil.getId(menu, "lv"));
        assertEquals(1, mine.getAdapter().getCount());
        assertTrue(texts(mine).contains("全游戏通用券"));

        // its view made again (leaving and coming back) still has the two pages
        menu.getSupportFragmentManager().beginTransaction().detach(coupons).commitNow();
        menu.getSupportFragmentManager().beginTransaction().attach(coupons).commitNow();
        ViewPager vp = coupons.getView().findViewById(ResourceUtil.getId(menu, "vp"));
        assertEquals(2, vp.getAdapter().getCount());

        // the system re-creates the screen (e.g. after the process was stopped)
        screen.recreate();
        assertFalse(screen.get().isFinishing());
    }

    /**
     * Casts without a check, so the id must name a TextView in the activity's layout.
     */
    private static String text(android.app.Activity activity, String id) {
        return ((TextView) activity.findViewById(ResourceUtil.getId(activity, id))).getText().toString();
    }
}
