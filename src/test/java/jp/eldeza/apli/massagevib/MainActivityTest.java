/*
 * Robolectric tests that drive MainActivity through its lifecycle with one ActivityController per
 * test, which is paused, stopped and destroyed after each test. Most tests find the render thread
 * by scanning all live threads for MainThread instances. They send touches to the main view at
 * offsets from the display centre, where a centre square spans about 100 pixels each way. The
 * drawing test runs a MainThread on the test thread against a proxy SurfaceHolder backed by a
 * bitmap, so each run draws exactly one frame. The menu test checks which page the WebView loads
 * and whether JavaScript is on.
 */
package jp.eldeza.apli.massagevib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Display;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new test instance per method, so each test gets a fresh controller; setup()
     * runs create, start and resume.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    @After
    public void stopActivity() {
        // Runs after every test so the activity's render thread ends (stop ends it) and does not
        // leak into later tests.
        controller.pause().stop().destroy();
    }

    @Test
    public void launchShowsMainViewFullScreenWithRunningThreadAndScreenKeptOn() {
        MainActivity activity = controller.setup().get();

        assertTrue(mainView(activity) instanceof MainView);
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(renderThreads().get(0).isAlive());
    }

    @Test
    public void touchOnCentreSquareStartsAndStopsVibration() {
        MainActivity activity = controller.setup().get();
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        AudioManager audio = activity.getSystemService(AudioManager.class);
        int[] centre = centre(activity);

        // 150 pixels right of centre lies outside the square's 100-pixel half-width, so this press
        // and release must leave vibration off and the ringer normal.
        touch(activity, MotionEvent.ACTION_DOWN, centre[0] + 150, centre[1]);
        touch(activity, MotionEvent.ACTION_UP, centre[0], centre[1]);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        touch(activity, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The pattern is no delay, then 3600000 ms (one hour) of vibration.
        assertArrayEquals(new long[] {0, 3600000}, shadowOf(vibrator).getPattern());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        // An offset of (99, -99) is still inside the square, so this second press toggles
        // vibration back off.
        touch(activity, MotionEvent.ACTION_DOWN, centre[0] + 99, centre[1] - 99);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void leavingForegroundStopsVibrationScreenOnAndThread() {
        MainActivity activity = controller.setup().get();
        int[] centre = centre(activity);
        touch(activity, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        MainThread first = renderThreads().get(0);

        // Pausing alone clears vibration, the ringer mode and the keep-screen-on flag; the thread
        // only ends at stop.
        controller.pause();
        assertFalse(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, activity.getSystemService(AudioManager.class).getRingerMode());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        controller.stop();
        assertFalse(first.isAlive());

        controller.start().resume();
        // Resuming starts a new render thread instead of reusing the stopped one.
        assertNotSame(first, renderThreads().get(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawsStoppedAndRunningStates() {
        MainActivity activity = controller.setup().get();
        int[] centre = centre(activity);
        // The host's surface: a canvas over a bitmap, posting one frame per run.
        Bitmap bitmap = Bitmap.createBitmap(centre[0] * 2, centre[1] * 2, Bitmap.Config.ARGB_8888);
        MainThread[] thread = new MainThread[1];
        // lockCanvas hands out a canvas on the bitmap; every other call, such as posting the
        // canvas, clears the loop flag, so run() returns after one frame.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
                    if (method.getName().equals("lockCanvas")) {
                        return new Canvas(bitmap);
                    }
                    thread[0].setThreadLoop(false);
                    return null;
                });
        // The one-element array lets the proxy's lambda reach a thread that is built after the
        // proxy.
        thread[0] = new MainThread(holder, activity, new Handler());

        thread[0].run();
        // (2, 2) is background outside the square, and (centre - 95, centre + 95) sits in the
        // square's lower-left corner, blue while stopped.
        assertEquals(Color.BLACK, bitmap.getPixel(2, 2));
        assertEquals(Color.BLUE, bitmap.getPixel(centre[0] - 95, centre[1] + 95));
        assertTrue(hasPixel(bitmap, centre, Color.WHITE));

        // A press at the exact centre switches to the running state, so the next frame draws a red
        // square with a yellow title.
        thread[0].onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, centre[0], centre[1], 0));
        // The previous frame's post cleared the loop flag, so it must be set again before the
        // second run.
        thread[0].setThreadLoop(true);
        thread[0].run();
        assertEquals(Color.RED, bitmap.getPixel(centre[0] - 95, centre[1] + 95));
        assertTrue(hasPixel(bitmap, centre, Color.YELLOW));
    }

    @Test
    public void menuOpensPrivacyPolicyAndHomePageInWebView() {
        MainActivity activity = controller.setup().get();
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Item 1 loads the privacy policy page with JavaScript off; item 2 loads the home page
        // with JavaScript on.
        assertTrue(menu.performIdentifierAction(1, 0));
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://app.example/android_appli/ex/privacy_policy.html", shadowOf(webView).getLastLoadedUrl());
        assertFalse(webView.getSettings().getJavaScriptEnabled());

        assertTrue(menu.performIdentifierAction(2, 0));
        webView = activity.findViewById(R.id.webview);
        assertEquals("https://app.example/home/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    private static List<MainThread> renderThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof MainThread).map(t -> (MainThread) t).collect(Collectors.toList());
    }

    private static int[] centre(MainActivity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Halves the display size; for example, 480 by 800 gives {240, 400}.
        return new int[] {display.getWidth() / 2, display.getHeight() / 2};
    }

    // The first child of the LinearLayout that MainActivity sets as its content.
    private static View mainView(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private static void touch(MainActivity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The same time serves as down time and event time, with no meta state; each call obtains
        // a new event.
        mainView(activity).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    // Whether the title's colour appears in the upper half of the centre square, above the baseline.
    private static boolean hasPixel(Bitmap bitmap, int[] centre, int colour) {
        // With a centre x of 240, x runs from 140 to 339, and y runs from 60 above centre up to,
        // but not including, the centre.
        for (int x = centre[0] - 100; x < centre[0] + 100; x++) {
            for (int y = centre[1] - 60; y < centre[1]; y++) {
                if (bitmap.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }
}
