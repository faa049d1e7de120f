/*
 * Robolectric tests for EditActivity, run with native graphics so that drawn pixels can be read
 * back. openEditor runs before each test: it puts a 200 by 100 solid-colour bitmap into
 * MainActivity.sourceBitmap and launches the editor. Helpers send touches, tap list items and read
 * pixels through EditActivity.captureView, and idle runs queued main-looper work after each step.
 * Private fields such as inEdit, bitmap and interstitialAd are read by reflection.
 */
package valtalio.man.women.photosuit.couplephotosuit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import valtalio.man.women.photosuit.couplephotosuit.R;
import valtalio.man.women.photosuit.couplephotosuit.view.Config;
import valtalio.man.women.photosuit.couplephotosuit.view.HorizontalListView;
import valtalio.man.women.photosuit.couplephotosuit.view.StickerView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {
    /**
     * Solid colour of the test photo. Because red (200) and blue (60) differ, a grey result is
     * easy to recognise by comparing those two channels.
     */
    private static final int PHOTO_COLOR = Color.rgb(200, 120, 60);
    private EditActivity activity;

    @Before
    public void openEditor() {
        // Set before the activity is built, because the editor takes its picture from this static
        // field.
        MainActivity.sourceBitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        MainActivity.sourceBitmap.eraseColor(PHOTO_COLOR);
        activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Robolectric's paused looper runs posted work only when told to. idle runs everything
        // that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0. The coordinates are relative to the view
        // that receives the event.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        // Goes through the view's own dispatch, so child views and HorizontalListView's gesture
        // detector see the event as they would see real input.
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private void tapItem(int listId, int position) {
        HorizontalListView list = activity.findViewById(listId);
        View item = list.getChildAt(position);
        // Taps the item's centre in list coordinates. x comes from the item's edges, which already
        // include any scroll, and y is half the item's height.
        tap(list, (item.getLeft() + item.getRight()) / 2f, item.getHeight() / 2f);
    }

    private static int pixel(View view, float x, float y) {
        // Pixel at (x, y) of the bitmap that EditActivity.captureView makes of the view. The float
        // coordinates are truncated.
        return EditActivity.captureView(view).getPixel((int) x, (int) y);
    }

    private static boolean inEdit(View sticker) {
        // Read by reflection because StickerView has no getter for inEdit.
        return ReflectionHelpers.getField(sticker, "inEdit");
    }

    private InterstitialAd interstitial() {
        return ReflectionHelpers.getField(activity, "interstitialAd");
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private int stickerColor(int resId) {
        // Pixel (48, 48) of the sticker drawable as decoded. It is the reference for what the
        // frame should show where that sticker lies.
        return BitmapFactory.decodeResource(activity.getResources(), resId).getPixel(48, 48);
    }

    /** Adds stickers 1 and 2, both centred in fl_sticker, and drags the second 60px right. */
    private ViewGroup addTwoStickersAndDragTheSecond() {
        // Opening the panel first, then idling, lets the list lay out its items before they are
        // tapped.
        click(R.id.llSticker);
        idle();
        tapItem(R.id.hlv_sticker, 0);
        tapItem(R.id.hlv_sticker, 1);
        ViewGroup stickers = activity.findViewById(R.id.fl_sticker);
        // Only the newest sticker is left in edit mode.
        assertFalse(inEdit(stickers.getChildAt(0)));
        assertTrue(inEdit(stickers.getChildAt(1)));
        View frame = activity.findViewById(R.id.main_frm);
        // The touch starts at the centre, where the second sticker lies on top. Moving 60 pixels
        // right drags only that sticker and leaves the first one centred. The events go to
        // main_frm, so they pass through its children in the same way real touches would.
        touch(frame, MotionEvent.ACTION_DOWN, stickers.getWidth() / 2f, stickers.getHeight() / 2f);
        touch(frame, MotionEvent.ACTION_MOVE, stickers.getWidth() / 2f + 60, stickers.getHeight() / 2f);
        touch(frame, MotionEvent.ACTION_UP, stickers.getWidth() / 2f + 60, stickers.getHeight() / 2f);
        return stickers;
    }

    @Test
    public void opensWithPhotoBannerAndInterstitialAndBackCloses() {
        ImageView image = activity.findViewById(R.id.iv_img);
        assertSame(MainActivity.sourceBitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
        assertTrue(((FrameLayout) activity.findViewById(R.id.fbBanner)).getChildAt(0) instanceof AdView);
        // The interstitial is expected to be loaded as soon as the editor opens.
        assertTrue(interstitial().isLoaded());
        click(R.id.ivBack);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void effectThumbnailIsHighlightedAndRecoloursThePhoto() {
        ImageView image = activity.findViewById(R.id.iv_img);
        float x = image.getWidth() / 2f;
        float y = image.getHeight() / 2f;
        assertEquals(PHOTO_COLOR, pixel(image, x, y));
        click(R.id.llEffect);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_effect).getVisibility());
        idle();
        tapItem(R.id.hlv_effect, 1);
        ViewGroup list = activity.findViewById(R.id.hlv_effect);
        // The tapped thumbnail is framed yellow and the others stay transparent.
        assertEquals(Color.YELLOW, ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        // A grey pixel has equal red and blue channels, unlike the photo's red 200 and blue 60.
        int gray = pixel(image, x, y);
        assertNotEquals(PHOTO_COLOR, gray);
        assertEquals(Color.red(gray), Color.blue(gray));
        // A drag scrolls the row.
        touch(list, MotionEvent.ACTION_DOWN, 200, 10);
        // Moving from x 200 to 100 gives a distanceX of 100, so scrollOffset becomes 100 and the
        // first item's left edge moves to -100.
        touch(list, MotionEvent.ACTION_MOVE, 100, 10);
        touch(list, MotionEvent.ACTION_UP, 100, 10);
        assertEquals(-100, list.getChildAt(0).getLeft());
    }

    @Test
    public void panelsOpenOneAtATimeAndCloseOnASecondTap() {
        View effects = activity.findViewById(R.id.ll_effect);
        View stickers = activity.findViewById(R.id.ll_sticker);
        // Opening effects right after stickers must close stickers. A second tap on the same
        // button closes its own panel.
        click(R.id.llSticker);
        click(R.id.llEffect);
        assertEquals(View.VISIBLE, effects.getVisibility());
        assertEquals(View.GONE, stickers.getVisibility());
        click(R.id.llSticker);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        assertEquals(View.GONE, effects.getVisibility());
        click(R.id.llSticker);
        assertEquals(View.GONE, stickers.getVisibility());
        click(R.id.llEffect);
        click(R.id.llEffect);
        assertEquals(View.GONE, effects.getVisibility());
    }

    @Test
    public void stickersAreAddedDraggedAndDeleted() {
        ViewGroup stickers = addTwoStickersAndDragTheSecond();
        View first = stickers.getChildAt(0);
        float x = stickers.getWidth() / 2f;
        float y = stickers.getHeight() / 2f;
        // The second sticker is at its dragged position. The first still shows left of centre,
        // where the second no longer covers it.
        assertEquals(stickerColor(R.drawable.sticker_2), pixel(stickers, x + 60, y));
        assertEquals(stickerColor(R.drawable.sticker_1), pixel(stickers, x - 30, y));
        // The delete control sits on the picture's top-left corner.
        tap(activity.findViewById(R.id.main_frm), x + 60 - 48, y - 48);
        // Only the dragged, selected sticker is removed. The first one stays as the only child.
        assertEquals(1, stickers.getChildCount());
        assertSame(first, stickers.getChildAt(0));
    }

    @Test
    public void touchesBesideStickersReachTheFrameAndATouchSelects() {
        ViewGroup stickers = addTwoStickersAndDragTheSecond();
        View first = stickers.getChildAt(0);
        View second = stickers.getChildAt(1);
        View frame = activity.findViewById(R.id.main_frm);
        float x = stickers.getWidth() / 2f;
        float y = stickers.getHeight() / 2f;
        // (2, 2) is off both stickers, so the touch reaches the frame, and the second sticker
        // leaves edit mode.
        tap(frame, 2, 2);
        assertFalse(inEdit(second));
        // Out of edit mode the delete control is not there.
        tap(frame, x + 60 - 48, y - 48);
        assertEquals(2, stickers.getChildCount());
        // x - 30 hits only the first sticker. It becomes selected, and bringToFront moves it to
        // the last child index.
        tap(frame, x - 30, y);
        assertTrue(inEdit(first));
        assertFalse(inEdit(second));
        assertSame(first, stickers.getChildAt(1));
    }

    @Test
    public void textDialogPutsStyledTextOverThePhoto() {
        click(R.id.llText);
        // The most recently shown dialog, which here is the text editor.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView preview = dialog.findViewById(R.id.afltext);
        ((EditText) dialog.findViewById(R.id.edtext)).setText("Hello");
        // The preview follows the edit text as it changes.
        assertEquals("Hello", preview.getText().toString());

        RecyclerView options = dialog.findViewById(R.id.rvtext);
        // The colour and font buttons both fill the same RecyclerView. idle lets it lay out before
        // a holder is looked up by position.
        dialog.findViewById(R.id.ivchangecolor).performClick();
        idle();
        // Position 2 is expected to hold the colour #e60012.
        options.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Color.parseColor("#e60012"), preview.getCurrentTextColor());
        Typeface before = preview.getTypeface();
        dialog.findViewById(R.id.ivchangefont).performClick();
        idle();
        // Picking the font at position 0 changes the preview away from its starting typeface.
        options.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNotEquals(before, preview.getTypeface());

        dialog.findViewById(R.id.done).performClick();
        assertFalse(dialog.isShowing());
        ViewGroup frame = activity.findViewById(R.id.main_frm);
        View sticker = frame.getChildAt(frame.getChildCount() - 1);
        // Done is expected to add the rendered text to main_frm as the top StickerView, in edit
        // mode, with a non-empty bitmap.
        assertTrue(sticker instanceof StickerView && inEdit(sticker));
        assertTrue(ReflectionHelpers.<Bitmap>getField(sticker, "bitmap").getWidth() > 0);
    }

    @Test
    public void textDialogWantsTextAndTogglesShadowAndAlignment() {
        click(R.id.llText);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Done with empty text shows a toast and keeps the dialog open.
        dialog.findViewById(R.id.done).performClick();
        assertEquals("Please Add Text...", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        TextView preview = dialog.findViewById(R.id.afltext);
        View shadow = dialog.findViewById(R.id.ivcircle);
        // The shadow button toggles a radius of 1.6 on and then off again.
        shadow.performClick();
        assertEquals(1.6f, preview.getShadowRadius(), 0.01f);
        shadow.performClick();
        assertEquals(0f, preview.getShadowRadius(), 0.01f);

        View align = dialog.findViewById(R.id.ivalign);
        // Each press moves the alignment on: left, then right, then centre. Only the horizontal
        // bits of gravity are compared.
        for (int gravity : new int[]{Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER_HORIZONTAL}) {
            align.performClick();
            assertEquals(gravity, preview.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
    }

    @Test
    public void saveWritesTheCroppedPictureAndOpensShare() {
        // AsyncTask work waits on a paused executor until runAll, so the save runs at a point the
        // test chooses.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        click(R.id.llSticker);
        idle();
        tapItem(R.id.hlv_sticker, 0);
        click(R.id.ivSave);
        background.runAll();
        idle();

        File saved = EditActivity.savedFile;
        // The file must sit in FOLDER_NAME under external storage, named as eight digits, an
        // underscore, six digits and .jpeg.
        assertEquals(new File(Environment.getExternalStorageDirectory(), Config.FOLDER_NAME), saved.getParentFile());
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        ImageView image = activity.findViewById(R.id.iv_img);
        // Mapping the photo's 200 by 100 rectangle through iv_img's image matrix gives the area
        // where the photo is shown. The saved picture must match that size within one pixel,
        // meaning it is cropped to the photo.
        RectF photo = new RectF(0, 0, 200, 100);
        image.getImageMatrix().mapRect(photo);
        assertEquals(photo.width(), picture.getWidth(), 1);
        assertEquals(photo.height(), picture.getHeight(), 1);
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(Uri.fromFile(saved), broadcasts.get(broadcasts.size() - 1).getData());

        // peek leaves the intent queued, so the next call can still read its request code of 300.
        Intent share = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(300, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The interstitial shows as a dialog. It counts as not loaded while it is showing and is
        // loaded again after it is dismissed.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertFalse(interstitial().isLoaded());
        ad.dismiss();
        idle();
        assertTrue(interstitial().isLoaded());

        // Returning RESULT_OK, as ShareActivity's Home button does, makes the editor finish.
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedSaveStaysInTheEditor() throws Exception {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // A plain file where the folder should be: the image can't be written.
        File folder = new File(Environment.getExternalStorageDirectory(), Config.FOLDER_NAME);
        folder.getParentFile().mkdirs();
        // createNewFile returns false if the file already exists, so this also checks that the
        // folder path was free beforehand.
        assertTrue(folder.createNewFile());
        click(R.id.ivSave);
        background.runAll();
        idle();

        // No share screen opens after a failed save; a toast reports the failure instead.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
    }
}
