/*
 * Drives the SDK from end to end under Robolectric with native graphics, as two runnable entry
 * points that make no assertions. sdk opens the sample host, clicks its login button and follows
 * the update screen into the login screen. game starts the game's main activity, logs in through
 * MySdkMgr as a visitor, then sends a pay command the way Unity would. Both record each step with
 * say, which prints the line and appends it to the shared report. screenshot renders the screens
 * into a PNG under target/, and save then writes the report as text, so save has to be the last
 * call.
 */
package com.raldeto.maiysdk;

import static com.raldeto.maiysdk.SdkTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.miletra.sdk.GTGameMain;
import com.miletra.sdk.MySdkMgr;
import com.miletra.sdk.UnityMsgHandler;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLUpdateActivity;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.Util;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * The README's start commands (not a test; surefire runs it only when named):
 * StartRunner#sdk opens the sample host and its login screen, StartRunner#game starts the game's
 * main activity and plays Unity's part. Each leaves a PNG of the screen and its texts in target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class StartRunner {
    /**
     * The PNG size in pixels. 1080x1920 is the configured 360x640dp screen at xxhdpi (3x), so a
     * full-screen window fills the bitmap exactly.
     */
    private static final int WIDTH = 1080;
    private static final int HEIGHT = 1920;

    /**
     * Lines said so far. JUnit makes a new instance for each test method, so one report holds one
     * run only.
     */
    private final StringBuilder report = new StringBuilder();

    @Test
    public void sdk() throws Exception {
        reset();
        say("platform server stand-in: " + server.url());
        SDKActivity host = Robolectric.buildActivity(SDKActivity.class).setup().get();
        say("SDKActivity: " + texts(host.getWindow().getDecorView()));
        host.findViewById(ResourceUtil.getId(host, "tv_logOn")).performClick();
        // Clicking the host's login button opens the update activity first, so next is applied
        // twice to get from the host to the login screen.
        MLLoginActivity login = next(next(host, MLUpdateActivity.class), MLLoginActivity.class);
        // Texts are read only once the visitor button can be found, so the report shows the filled
        // login screen and not an empty one.
        waitFor(() -> login.findViewById(ResourceUtil.getId(login, "tv_visitor_login")) != null);
        say("login screen: " + texts(login.getWindow().getDecorView()));
        // The host is drawn first and the login screen over it. There is no dialog here.
        screenshot("start-sdk", null, host.getWindow().getDecorView(), login.getWindow().getDecorView());
        save("start-sdk");
    }

    @Test
    public void game() throws Exception {
        reset();
        // The list is static, so clearing it makes the loop at the end show only the messages from
        // this run.
        UnityPlayer.received.clear();
        say("platform server stand-in: " + server.url());
        GTGameMain game = Robolectric.buildActivity(GTGameMain.class).setup().get();

        // Unity's part, as the game's script would do it: log in, then buy.
        MySdkMgr.I.login();
        MLLoginActivity login = next(next(game, MLUpdateActivity.class), MLLoginActivity.class);
        waitFor(() -> login.findViewById(ResourceUtil.getId(login, "tv_visitor_login")) != null);
        say("login screen over the game: " + texts(login.getWindow().getDecorView()));
        login.findViewById(ResourceUtil.getId(login, "tv_visitor_login")).performClick();
        // The latest dialog alone is not enough. The wait also needs its title_text view, so the
        // pop-up that gets captured is the one with content.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(game, "title_text")) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        say("signed in as visitor " + DataUtil.getUserName(game) + "; game screen: floating ball top right, pop-up "
                + texts(popup.getWindow().getDecorView()));
        // The game screen is drawn underneath, with the pop-up dimmed over it.
        screenshot("start-game", popup, game.getWindow().getDecorView());
        // Drains the queue of started activities (the update and login screens), so the later
        // getNextStartedActivity sees only what the pay command opens.
        while (shadowOf(game).getNextStartedActivity() != null) {
            // the login screens
        }

        // Command 104 asks the SDK to pay. The JSON carries both cpInfo and cpinfo keys, with
        // different values.
        UnityMsgHandler.onUnityMessage("{\"code\":104,\"roleID\":\"9527\",\"money\":\"6\",\"sid\":\"1\","
                + "\"cpInfo\":\"gem60\",\"cpinfo\":\"60 Gems\",\"orderId\":\"cp-0001\",\"title\":\"A pile of gems\"}");
        say("Unity sent command 104: pay 6 for \"60 Gems\", cp order cp-0001");
        // A fixed 1.5 s pause before looking for a screen opened by the payment.
        Thread.sleep(1500);
        waitFor(() -> true);
        Intent opened = shadowOf(game).getNextStartedActivity();
        // When Google Pay is on and the channel is a Google one, no activity is expected, and the
        // report names the billing path instead of "no screen opened".
        boolean googlePlay = Constants.isGooglePay && Constants.isGoogleChannel(Util.getChannel(game));
        say("SDK: " + (opened != null ? "opened " + opened.getComponent().getShortClassName()
                : googlePlay ? "Google Play billing (the stand-in knows no product: unpaid, no screen)" : "no screen opened"));
        // Lists each message the SDK passed to Unity since the clear at the start.
        for (UnityPlayer.Message m : UnityPlayer.received) {
            say("Unity received: " + m);
        }
        save("start-game");
    }

    /**
     * Lays the view out at the given width and HEIGHT under heightMode, then draws it centred in
     * the bitmap. With EXACTLY at 1080 it fills the bitmap and the offset is (0, 0). With AT_MOST,
     * a dialog measuring 600x800 is shifted by (240, 560).
     */
    private static void draw(Canvas canvas, View window, int width, int heightMode) {
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(HEIGHT, heightMode));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        // The save count lets restoreToCount undo the translate, so each view drawn after this one
        // starts at the origin again.
        int save = canvas.save();
        canvas.translate((WIDTH - window.getMeasuredWidth()) / 2f, (HEIGHT - window.getMeasuredHeight()) / 2f);
        window.draw(canvas);
        canvas.restoreToCount(save);
    }

    private void say(String line) {
        System.out.println(line);
        report.append(line).append('\n');
    }

    /** Draws the screens bottom up at 1080x1920 and the dialog (if any) centred on top; writes target/NAME.png. */
    private void screenshot(String name, Dialog dialog, View... screens) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View screen : screens) {
            draw(canvas, screen, WIDTH, View.MeasureSpec.EXACTLY);
        }
        if (dialog != null) {
            // A translucent black wash (alpha 0x99, about 60%) dims the screens under the dialog.
            canvas.drawColor(0x99000000);
            // A positive layout width is used as it is. Zero or negative values (MATCH_PARENT is
            // -1, WRAP_CONTENT is -2) fall back to the full bitmap width.
            int width = dialog.getWindow().getAttributes().width;
            draw(canvas, dialog.getWindow().getDecorView(), width > 0 ? width : WIDTH, View.MeasureSpec.AT_MOST);
        }
        File png = new File("target", name + ".png");
        // Creates target/ if it is absent, so the stream below can open the file.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("screenshot: " + png.getPath());
    }

    /** Writes what was said to target/NAME.txt (the README's command prints it). */
    private void save(String name) throws Exception {
        // UTF-8 keeps the report's Chinese texts intact.
        try (PrintWriter out = new PrintWriter(new File("target", name + ".txt"), StandardCharsets.UTF_8.name())) {
            out.print(report);
        }
    }
}
