/*
 * Robolectric tests that start the app through its launcher intent and drive the photo-pick flow
 * on MainActivity. The helper launch() builds the launch activity, saves a PNG of its screen, and
 * clicks the pick button, so each test begins with a picker request already queued. One test feeds
 * back a small PNG and expects the bitmap in MainActivity.sourceBitmap and EditActivity started.
 * The other cancels the pick and expects no editor start.
 */
package valtalio.man.women.photosuit.couplephotosuit.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import valtalio.man.women.photosuit.couplephotosuit.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** Starts the app as the launcher would and writes its screen to target/screen.png. */
    private MainActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent names the start activity, so the test follows the manifest rather
        // than a fixed class; setup() runs the lifecycle up to resume so the views exist.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // FileOutputStream throws if the target directory does not exist under the working
        // directory, which fails every test here.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            EditActivity.captureView(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Clicking here queues the picker intent that both tests read back through
        // getNextStartedActivityForResult.
        activity.findViewById(R.id.btnPick).performClick();
        // Throws ClassCastException if the launcher activity is not MainActivity.
        return (MainActivity) activity;
    }

    @Test
    public void pickedPhotoOpensTheEditor() throws Exception {
        MainActivity main = launch();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A 40 by 30 blank PNG in the cache directory; its width of 40 is what the sourceBitmap
        // check below expects.
        File photo = new File(main.getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Passing the same pick intent lets Robolectric match the request code and call
        // onActivityResult with a file URI as data.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(40, MainActivity.sourceBitmap.getWidth());
        assertEquals(EditActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledPickStaysHere() throws Exception {
        MainActivity main = launch();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The latest start is still the picker's: no editor was opened.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(main).getNextStartedActivity().getAction());
    }
}
