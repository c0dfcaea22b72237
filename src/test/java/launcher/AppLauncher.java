package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): starts the app as Android does, the manifest's content providers
 * first, then the manifest's launcher intent, lets the loopers run, follows each activity that the
 * app itself starts, and saves a PNG of each screen it shows under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppLauncher {

    public static final int SNAPSHOTS_PER_SCREEN = 4;
    public static final Duration SNAPSHOT_EVERY = Duration.ofSeconds(4);

    @Test
    public void start() throws Exception {
        // Stand-in servers (README, "Stand-ins"): one line each, started here, settings pointed at them.
        standin.api.ApiServer.start(standin.api.ApiServer.newKey()).useForApp();
        System.setProperty(app.speedtest.ServerFinder.SERVER_PROPERTY, standin.speedtest.SpeedTestServer.start().url());
        Application app = RuntimeEnvironment.getApplication();
        File out = new File(System.getProperty("screens.dir", "target/screens"));
        out.mkdirs();
        createProviders(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("start: " + type.getName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            Intent next = null;
            for (int shot = 1; shot <= SNAPSHOTS_PER_SCREEN && next == null; shot++) {
                ShadowLooper.idleMainLooper(SNAPSHOT_EVERY.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
                save(activity, new File(out, String.format("%02d-%s-%d.png", screen, type.getSimpleName(), shot)));
                next = shadowOf(app).getNextStartedActivity();
            }
            intent = next;
        }
    }

    /** Creates each content provider that the manifest declares, as Android does when the process starts. */
    public static void createProviders(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    public static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + file);
    }
}
