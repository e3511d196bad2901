/*
 * Robolectric tests drive the app's screens by clicks and check views, toasts, dialogs, started
 * intents and the "session_data" preferences. A SpinServer on the port of the get_info URL plays
 * the backend, set with spins and wins a day, and is stopped after each test. The app's requests
 * run on real background threads, so helpers poll while idling the main looper. signIn, openPlay
 * and openSignedIn build on one another.
 */
package zalviria.com.spintowin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.SpinServer;

@RunWith(RobolectricTestRunner.class)
public class SpinToWinTest {
    final Context app = RuntimeEnvironment.getApplication();
    HttpServer server;

    @After
    public void stopServer() {
        // startServer calls this too, so a second startServer in one test replaces the first
        // server and its users; stop(0) does not wait for open exchanges.
        if (server != null) {
            server.stop(0);
        }
    }

    // the backend's stand-in, on the port that strings.xml names
    void startServer(int spinsADay, int winsADay) throws Exception {
        stopServer();
        // Every path of the server shares this one port, bound to the loopback address.
        server = SpinServer.start(Uri.parse(app.getString(R.string.get_info)).getPort(), spinsADay, winsADay);
    }

    SharedPreferences session() {
        return app.getSharedPreferences("session_data", Context.MODE_PRIVATE);
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        // At most 400 rounds of 25 ms, about 10 s, each idling the main looper so results posted
        // by background tasks, such as onPostExecute, get to run; the check after the loop fails
        // the test on timeout.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static Activity open(Intent intent) throws Exception {
        // Needs an intent naming its component, as the launch intent and the intents built from an
        // activity class do.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views and listeners exist.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a later call does not see it
        // again.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    Activity launch() throws Exception {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    Play openPlay() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.play).performClick();
        return (Play) open(shadowOf(main).getNextStartedActivity());
    }

    Play openSignedIn() throws Exception {
        signIn("9876543210");
        Play play = openPlay();
        // spincount turning visible is taken as the account info having loaded.
        waitFor(() -> play.findViewById(R.id.spincount).getVisibility() == View.VISIBLE);
        return play;
    }

    Login signIn(String mobileNo) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.mobile_no)).setText(mobileNo);
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.signin).performClick();
        // Login finishes only after an "ok" reply, so a failed sign-in makes this wait time out.
        waitFor(login::isFinishing);
        return login;
    }

    static PopupWindow pick(Play play, int number) {
        play.findViewById(R.id.clickimage).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(number).performClick();
        return popup;
    }

    // picks a number, starts, and lets the wheel stop
    static SweetAlertDialog spin(Play play, int number) {
        pick(play, number);
        play.findViewById(R.id.start).performClick();
        // Five seconds of main-looper time outlast the 3000 ms that the LuckyWheel stub's turn
        // takes.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void launcherOpensHomeWhoseButtonOpensPlay() throws Exception {
        Activity main = launch();
        assertTrue(main instanceof MainActivity);
        main.findViewById(R.id.play).performClick();
        assertEquals(Play.class.getName(), next(main));
    }

    @Test
    public void pickingANumberShowsItAndClosesThePopup() throws Exception {
        Play play = openPlay();
        PopupWindow popup = pick(play, 7);
        assertEquals("7", text(play.findViewById(R.id.spinnercounter)));
        assertFalse(popup.isShowing());
    }

    @Test
    public void startSignedOutOpensLoginAndBackOpensHome() throws Exception {
        Play play = openPlay();
        play.findViewById(R.id.start).performClick();
        assertEquals(Login.class.getName(), next(play));
        // The Login intent was taken by the call above, so this reads the one the back button
        // started.
        play.findViewById(R.id.back).performClick();
        assertEquals(MainActivity.class.getName(), next(play));
    }

    @Test
    public void startWithoutNetworkShowsTheDialog() throws Exception {
        Play play = openPlay();
        // ShadowAlertDialog records framework AlertDialogs, which the support AlertDialog stub
        // builds.
        shadowOf(play.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        play.findViewById(R.id.start).performClick();
        assertEquals("Something went Wrong.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void signInRefusesEmptyFieldsAndToastsWhenTheBackendFails() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.mobile_no)).setText("9876543210");
        login.findViewById(R.id.signin).performClick();
        assertEquals("Please Enter Your Mobile No. and Password.", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.signin).performClick();
        // No server is started, so the post fails and the toast comes from onPostExecute.
        waitFor(() -> "Sorry...Sign In Failed.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(session().contains("mobile_no"));
    }

    @Test
    public void signInSavesTheBackendsIdAndOpensHome() throws Exception {
        startServer(10, 3);
        Login login = signIn("9876543210");
        assertEquals("9876543210", session().getString("mobile_no", ""));
        assertEquals("1", session().getString("id", "")); // the stand-in numbers its users from 1
        assertEquals(MainActivity.class.getName(), next(login));
    }

    @Test
    public void playShowsTheAccountTheBackendReports() throws Exception {
        startServer(10, 3);
        Play play = openSignedIn();
        // 10 is spinsADay minus no spins used today; the total reward starts at 0.
        assertEquals("10", text(play.findViewById(R.id.spinnernumber)));
        assertEquals("0", text(play.findViewById(R.id.totalearning)));
        assertEquals(View.VISIBLE, play.findViewById(R.id.earncount).getVisibility());
    }

    @Test
    public void winShowsThePointsPostsThemAndShowsTheNewTotal() throws Exception {
        // With 10 spins and 10 wins a day the server reports spin 10 and remainingspin min(10 - 0,
        // 10) = 10.
        startServer(10, 10);
        Play play = openSignedIn();
        SweetAlertDialog dialog = spin(play, 3);
        assertEquals("Hurray!", text(dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)));
        // Keeps only the digits of the dialog text; since the total began at 0 it must equal them
        // after the post.
        String points = text(dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).replaceAll("\\D", "");
        // 9 means the server counted the spin: 10 a day minus 1 used.
        waitFor(() -> text(play.findViewById(R.id.spinnernumber)).equals("9"));
        assertEquals(points, text(play.findViewById(R.id.totalearning)));
    }

    @Test
    public void loseShowsOopsPostsTheSpinAndStartsPlayAgain() throws Exception {
        // No wins a day: remainingspin is min(max(0 - 0, 0), 10) = 0.
        startServer(10, 0);
        Play play = openSignedIn();
        SweetAlertDialog dialog = spin(play, 3);
        assertEquals("Oops...", text(dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)));
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Play again = (Play) open(shadowOf(play).getNextStartedActivity());
        waitFor(() -> text(again.findViewById(R.id.spinnernumber)).equals("9"));
        assertEquals("0", text(again.findViewById(R.id.totalearning)));

        // a losing spin never stops on the picked number, however often the user spins
        for (int i = 0; i < 100; i++) {
            int picked = i % 2 == 0 ? 3 : 10;
            pick(again, picked);
            again.findViewById(R.id.start).performClick();
            // targetnumber is read straight off Play; the test counts a stop on picked + 1 as
            // landing on the pick.
            assertTrue(again.targetnumber != picked + 1);
        }

        // a post and a reload that reach no backend leave the screen as it was
        stopServer();
        spin(again, 3).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Play last = (Play) open(shadowOf(again).getNextStartedActivity());
        FutureTask<Void> tasksDone = new FutureTask<>(() -> null);
        // execute() queues on AsyncTask's serial executor by default, so this empty task completes
        // only after the tasks queued before it; get waits up to 10 s.
        AsyncTask.SERIAL_EXECUTOR.execute(tasksDone);
        tasksDone.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, last.findViewById(R.id.spincount).getVisibility());
    }

    @Test
    public void startNeedsANumberAndASpinLeft() throws Exception {
        startServer(10, 3);
        Play play = openSignedIn();
        play.findViewById(R.id.start).performClick();
        // No number was picked yet, so Start only toasts.
        assertEquals("Please Select Your Lucky Number.", ShadowToast.getTextOfLatestToast());

        // A new server keeps no users, so the same number signs in again as id 1, now with spin
        // max(0 - 0, 0) = 0.
        startServer(0, 0);
        Play spent = openSignedIn();
        pick(spent, 3);
        spent.findViewById(R.id.start).performClick();
        assertEquals("Sorry...Your Today Spin Completed.", ShadowToast.getTextOfLatestToast());
    }
}
