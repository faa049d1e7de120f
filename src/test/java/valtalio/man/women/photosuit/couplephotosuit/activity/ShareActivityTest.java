/*
 * Robolectric test of ShareActivity: it writes a 30 by 20 JPEG, hands its path over through the
 * static EditActivity.savedFilePath, then starts the screen. It checks that the image view shows
 * that file, that Share sends a chooser wrapping an image/jpeg send of a stream that decodes back
 * to the same picture, and that Home finishes with RESULT_OK.
 */
package valtalio.man.women.photosuit.couplephotosuit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import valtalio.man.women.photosuit.couplephotosuit.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    @Test
    public void showsSharesAndGoesHome() throws Exception {
        File saved = new File(Environment.getExternalStorageDirectory(), "CouplePhotoSuit/20261216_120000.jpeg");
        // mkdirs creates the CouplePhotoSuit folder so the stream below can open the file.
        saved.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // ShareActivity reads this static field while it starts, so it must be set before
        // buildActivity.
        EditActivity.savedFilePath = saved.getPath();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // 30 is the width of the JPEG written above, so the view holds that file.
        assertEquals(30, ((ImageView) share.findViewById(R.id.iv_saved)).getDrawable().getIntrinsicWidth());

        share.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // Decoding through the content resolver and getting height 20 shows the stream URI opens
        // the saved file.
        try (InputStream in = share.getContentResolver().openInputStream(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(20, BitmapFactory.decodeStream(in).getHeight());
        }

        share.findViewById(R.id.btnHome).performClick();
        // Home is expected to set RESULT_OK and finish rather than start another screen.
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertTrue(share.isFinishing());
    }
}
