package com.galbevex.triouser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbevex.stubs.PadStub;
import com.galbevex.stubs.WebServiceStub;
import com.galbevex.triouser.utils.HttpsRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app in its host: the launcher activity from the manifest, then every activity the
 * screens start while the clock runs. Each screen is printed (activity and visible texts) and drawn
 * to target/screens/NN-Activity.png. Not part of the test suite (its name matches no test
 * pattern); README: {@code mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** How long, in real time, a screen may take to open the next one (the splash waits 3 s). */
    private static final long WAIT_MS = 5000;
    private static final int MAX_SCREENS = 10;

    private Application app;
    private File screens;
    private WebServiceStub webService;

    /** The stand-ins the app talks to (web service, pad) are started here, before the launch. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        screens = new File("target/screens");
        screens.mkdirs();
        webService = new WebServiceStub();
        app.getSharedPreferences("com.obvora.galbevex.individualver", 0).edit()
                .putString(HttpsRequest.SPK_WEB_SERVICE_URL, "http://127.0.0.1:" + webService.start(0)).commit();
        // The pad of the product id the user registers with (Registration), in range to pair.
        PadStub.attach(app, System.getProperty("pad.productId", PadFixture.PRODUCT_ID));
    }

    @After
    public void tearDown() {
        System.out.println("== Web service stand-in received: " + webService.getReceivedCommands());
        webService.stop();
    }

    @Test
    public void start() throws Exception {
        ShadowApplication shadowApp = shadowOf(app);
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> shown = null;
        for (int screen = 1; next != null && screen <= MAX_SCREENS; screen++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            if (shown != null) {
                shown.pause();
            }
            ActivityController<? extends Activity> opened = Robolectric.buildActivity(type, next).setup();
            if (shown != null) {
                shown.stop();
            }
            shown = opened;
            show(screen, shown.get());
            next = awaitStartedActivity(shadowApp);
        }
    }

    /** Lets the main looper's clock and real time run until a screen starts another one. */
    private static Intent awaitStartedActivity(ShadowApplication shadowApp) {
        long until = System.currentTimeMillis() + WAIT_MS;
        while (shadowApp.peekNextStartedActivity() == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            SystemClock.sleep(100);
        }
        return shadowApp.getNextStartedActivity();
    }

    private void show(int screen, Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        System.out.println("== Screen " + screen + ": " + activity.getClass().getSimpleName());
        printTexts(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(screens, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   drawn to " + png.getPath());
    }

    /** Prints the texts on screen; a pager's neighbouring pages lie outside it. */
    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
