/*
 * Tests the user centre's account actions after sign-in: binding Google and Facebook, a visitor
 * binding an e-mail and then setting a password, changing the password, switching account and
 * cancelling it. Each test signs in with UserMenuJobsTest's login, opens the menu with openMenu
 * and taps rows of MLUserCenterFragment. It then checks the toasts and texts shown, what the
 * server accepts through serverLogin, and the Game's signedOut counter, which counts calls to the
 * game's sign-out callback. Accounts are made with unique e-mails, so tests do not depend on each
 * other's server state.
 */
package com.raldeto.maiysdk;

import static com.raldeto.maiysdk.SdkTestSupport.*;
import static com.raldeto.maiysdk.UserMenuJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.identity.Identity;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.fragment.MLAutoLoginFragment;
import com.raldeto.maiysdk.ui.fragment.MLBindEmailFragment;
import com.raldeto.maiysdk.ui.fragment.MLChangePasswordFragment;
import com.raldeto.maiysdk.ui.fragment.MLSelectLoginFragment;
import com.raldeto.maiysdk.ui.fragment.MLSetPassWordFragment;
import com.raldeto.maiysdk.ui.fragment.MLUserCenterFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 and 9: the user centre's account actions and how they reach the game. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountJobsTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    /**
     * Returns the user centre once it is visible with its view, so callers can read its texts
     * right away.
     */
    private static MLUserCenterFragment centre(MLMainActivity menu) throws Exception {
        return shown(menu.getSupportFragmentManager(), MLUserCenterFragment.class);
    }

    /**
     * Replaces the field's whole text. The cast fails if the named view is no EditText.
     */
    private static void type(Fragment f, String field, String value) {
        ((EditText) view(f, field)).setText(value);
    }

    /** Taps the dialog's confirm or cancel button. */
    private static void answer(Activity a, boolean confirm) throws Exception {
        // Works on the dialog shown last, so it must come right after the tap that opened the
        // dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(id(a, confirm ? "ensure_text" : "cancel_text")));
    }

    @Test
    public void bindsGoogleAndFacebookWithTheDevicesAccounts() throws Exception {
        // The nanoTime suffix makes the test account ids and tokens unique for each run.
        long n = System.nanoTime();
        Identity.setTestAccount("g" + n, "player@gmail.com", "gtoken" + n);
        LoginManager.setTestAccount("fb" + n, "fbtoken" + n);
        // The finally clears both test accounts, so later tests do not find them set.
        try {
            MLMainActivity menu = openMenu(login(newAccount("secret1"), "secret1"));
            MLUserCenterFragment centre = centre(menu);
            assertEquals("未綁定", text(centre, "tv_google"));

            // Google binding goes through an intent sender. The test answers it by dispatching a
            // success result to the menu's activity result registry under the request code the
            // menu used.
            tap(view(centre, "rl_google"));
            until(() -> shadowOf(menu).getLastIntentSenderRequest() != null);
            ShadowActivity.IntentSenderRequest picker = shadowOf(menu).getLastIntentSenderRequest();
            menu.getActivityResultRegistry().dispatchResult(picker.requestCode, Activity.RESULT_OK, Identity.testResultIntent());
            until(() -> "已綁定".equals(text(centre, "tv_google")));

            // Unlike Google, Facebook binding completes here without the test feeding back any
            // activity result.
            tap(view(centre, "rl_facebook"));
            until(() -> "已綁定".equals(text(centre, "tv_facebook")));

            // Tapping an account that is already bound shows a toast instead of binding again.
            tap(view(centre, "rl_google"));
            assertEquals("Google帳號已綁定", ShadowToast.getTextOfLatestToast());
        } finally {
            Identity.setTestAccount(null, null, null);
            LoginManager.setTestAccount(null, null);
        }
    }

    @Test
    public void visitorBindsAnEmailThenSetsAPasswordAfterTheFormsChecks() throws Exception {
        // A null password makes login sign in as a visitor and skip the bind prompt.
        MLMainActivity menu = openMenu(login(null, null));
        FragmentManager fm = menu.getSupportFragmentManager();
        MLUserCenterFragment centre = centre(menu);
        // A visitor without a password sees the set-password label, and that row opens the e-mail
        // binding form first.
        assertEquals("設置密碼", text(centre, "tv_setPassword"));

        tap(view(centre, "rl_change_password"));
        MLBindEmailFragment bind = shown(fm, MLBindEmailFragment.class);
        // The form is sent first empty and then without a code, to check the message for each gap
        // in turn.
        tap(view(bind, "zhuce"));
        assertEquals("请输入邮箱地址", ShadowToast.getTextOfLatestToast());
        String prefix = "guest" + System.nanoTime(), email = prefix + "@example.com";
        type(bind, "et_emailPrefix", prefix);
        type(bind, "et_emailSuffix", "example.com");
        tap(view(bind, "zhuce"));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // The code is requested through the form and read back from the server with lastCode,
        // keyed by the full address.
        tap(view(bind, "tv_dianji"));
        until(() -> server.lastCode(email) != null);
        type(bind, "ed_verification", server.lastCode(email));
        tap(view(bind, "zhuce"));

        MLSetPassWordFragment set = shown(fm, MLSetPassWordFragment.class);
        assertEquals(email, text(set, "ed_account"));
        tap(view(set, "save_btn"));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A password holding a surrogate-pair emoji is refused with its own toast.
        type(set, "ed_password", "pass\uD83D\uDE00word");
        tap(view(set, "save_btn"));
        assertEquals("密码不能包含表情符号", ShadowToast.getTextOfLatestToast());
        type(set, "ed_password", "secret9");
        tap(view(set, "save_btn"));

        // After saving, the centre shows again with the change-password label and the bound
        // address, and the server accepts the new password.
        until(() -> !centre.isHidden() && "修改密碼".equals(text(centre, "tv_setPassword")));
        assertEquals(email, text(centre, "tv_email"));
        assertTrue(serverLogin(email, "secret9"));
        // Once an e-mail is bound, a second binding is refused with a toast.
        tap(view(centre, "rl_bind_email"));
        assertEquals("郵箱已綁定", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordChecksItsFormThenSignsOutAndTellsTheGame() throws Exception {
        String email = newAccount("secret1");
        Game g = login(email, "secret1");
        MLMainActivity menu = openMenu(g);
        tap(view(centre(menu), "rl_change_password"));
        MLChangePasswordFragment form = shown(menu.getSupportFragmentManager(), MLChangePasswordFragment.class);
        // Each row holds the old password, the new one, the repeated new one and the toast
        // expected. The rows run in order against one form, so every field is retyped each time.
        String[][] cases = {
                {"", "", "", "请输入原密码"},
                {"secret1", "", "", "请输入新密码"},
                {"secret1", "secret2", "", "请再次输入新密码"},
                {"secret1", "secret2", "secret3", "两次输入的新密码不一致"},
                {"wrong1", "secret2", "secret2", "原密码错误"},
        };
        for (String[] c : cases) {
            type(form, "et_oldPwd", c[0]);
            type(form, "et_newPwd", c[1]);
            type(form, "et_newPwdAgain", c[2]);
            tap(view(form, "tv_submit"));
            // until is used rather than a plain assert, since a case such as the wrong old
            // password is answered only after the form has been sent.
            until(() -> c[3].equals(ShadowToast.getTextOfLatestToast()));
        }
        // None of the failing cases signed the game out or ended the session.
        assertEquals(0, g.signedOut.get());
        assertTrue(DataUtil.isLogin(menu));

        // Only the old password is retyped. The new and repeat fields still hold secret2 from the
        // last case.
        type(form, "et_oldPwd", "secret1");
        tap(view(form, "tv_submit"));
        until(() -> g.signedOut.get() == 1);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertFalse(DataUtil.isLogin(menu));
        assertTrue(menu.isFinishing());
        assertNull("ball removed", ball(g.sdk));
        // The server now accepts only the new password.
        assertTrue(serverLogin(email, "secret2"));
        assertFalse(serverLogin(email, "secret1"));
    }

    @Test
    public void switchAccountAsksFirstThenClosesTheScreensAndTellsTheGame() throws Exception {
        Game g = login(newAccount("secret1"), "secret1");
        MLMainActivity menu = openMenu(g);
        MLUserCenterFragment centre = centre(menu);

        // The first attempt is cancelled, to check that declining leaves the session, the menu and
        // the callback untouched.
        tap(view(centre, "bt_switch_login"));
        assertTrue(dialogTexts().contains("確定要退出目前帳號並切換其他帳號嗎？"));
        answer(menu, false);
        assertEquals(0, g.signedOut.get());
        assertFalse(menu.isFinishing());

        tap(view(centre, "bt_switch_login"));
        answer(menu, true);
        // Confirming fires the callback without any wait and finishes the menu.
        assertEquals(1, g.signedOut.get());
        assertTrue(menu.isFinishing());
        assertNull("ball removed", ball(g.sdk));

        // the saved login stays: the next login signs the same account in by itself
        MLLoginActivity login = openLogin(g);
        // The saved login brings up the auto-login fragment, which finishes the login screen with
        // the same user signed in.
        shown(login.getSupportFragmentManager(), MLAutoLoginFragment.class);
        waitFor(() -> login.isFinishing() && DataUtil.isLogin(login));
        assertEquals(g.user, DataUtil.getUserName(login));
    }

    @Test
    public void cancelAccountRemovesItSignsOutAndTellsTheGame() throws Exception {
        String email = newAccount("secret1");
        Game g = login(email, "secret1");
        MLMainActivity menu = openMenu(g);

        tap(view(centre(menu), "rl_account_cancellation"));
        assertTrue(dialogTexts().contains("註銷後帳號資料將無法恢復，確定要註銷目前帳號嗎？"));
        answer(menu, true);
        // Cancelling the account waits for the sign-out callback, unlike the switch above, which
        // is checked at once.
        until(() -> g.signedOut.get() == 1);
        assertFalse(DataUtil.isLogin(menu));
        assertTrue(menu.isFinishing());
        assertNull("ball removed", ball(g.sdk));
        // The server no longer signs the cancelled account in, and the next login opens at the
        // sign-in choice.
        assertFalse(serverLogin(email, "secret1"));
        // the cancelled account's saved token is gone: the next login asks how to sign in
        shown(openLogin(g).getSupportFragmentManager(), MLSelectLoginFragment.class);
    }
}
