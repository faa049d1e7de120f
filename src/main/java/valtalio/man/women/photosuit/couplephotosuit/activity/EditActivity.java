/*
 * Runs the photo editing screen: it shows MainActivity.sourceBitmap, lets the user apply a preview
 * effect, drop image stickers into a container sized to the photo, and build text stickers in a
 * full-screen dialog whose styled preview is rasterized and cropped. Selection lives in
 * selectedSticker; deselectListener and the select helpers turn the previous sticker's edit mode
 * off before turning the new one's on, and stickerViews records every sticker added. Saving runs
 * SaveImageTask, which draws mainFrame to a bitmap, crops it to its visible pixels and writes a
 * JPEG under external storage. On success it opens ShareActivity and shows an interstitial if one
 * is loaded, and a RESULT_OK coming back from ShareActivity finishes this screen with the same
 * result.
 */
package valtalio.man.women.photosuit.couplephotosuit.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listeners.DeselectListener;

import adapters.ColorAdapter;
import adapters.EffectAdapter;
import adapters.FontAdapter;
import adapters.StickerAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.grantland.widget.AutofitTextView;

import valtalio.man.women.photosuit.couplephotosuit.R;
import valtalio.man.women.photosuit.couplephotosuit.ui_ux.AdUnits;
import valtalio.man.women.photosuit.couplephotosuit.ui_ux.MyApplication;
import valtalio.man.women.photosuit.couplephotosuit.view.HorizontalListView;
import valtalio.man.women.photosuit.couplephotosuit.view.Config;
import valtalio.man.women.photosuit.couplephotosuit.view.ImageEffects;
import valtalio.man.women.photosuit.couplephotosuit.view.StickerView;

public class EditActivity extends AppCompatActivity {

    LinearLayout effectLayout;
    LinearLayout stickerLayout;
    LinearLayout textLayout;
    LinearLayout effectPanel;
    LinearLayout stickerPanel;
    RelativeLayout mainFrame;
    ImageView previewImage;
    StickerAdapter stickerAdapter;
    /**
     * Filled by setupEffectList with 18 copies of one thumbnail, so only the list position decides
     * which effect runs.
     */
    private ArrayList<Integer> themeIds = new ArrayList<>();
    private HorizontalListView effectList;
    private HorizontalListView stickerList;
    private ArrayList<Integer> stickerIds = new ArrayList<>();
    /**
     * Every sticker added, image or text, in the order kept by the bring-to-front handlers, with
     * the front-most one last; the delete handlers remove entries from it.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * The sticker currently in edit mode; it stays null until the first sticker is added.
     */
    private StickerView selectedSticker;
    private FrameLayout stickerContainer;
    ImageView backButton;
    ImageView saveButton;
    /**
     * Static, so they outlive the call that sets them: each captureView call replaces
     * measuredBitmap and measureCanvas, and processedBitmap keeps the last cropped image from the
     * save task.
     */
    public static Bitmap measuredBitmap, processedBitmap;
    public static Canvas measureCanvas;

    /**
     * Renders a view into a new ARGB_8888 bitmap. A view that was never measured, such as a
     * freshly built ImageView, is measured and laid out at the origin first. A view that is
     * already laid out keeps its current size and bounds. The returned bitmap is also left in
     * measuredBitmap.
     */
    public static Bitmap captureView(View itemView) {
        if (itemView.getMeasuredHeight() <= 0) {
            itemView.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            measuredBitmap = Bitmap.createBitmap(itemView.getMeasuredWidth(), itemView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            measureCanvas = new Canvas(measuredBitmap);
            itemView.layout(0, 0, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
        } else {
            measuredBitmap = Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(), Bitmap.Config.ARGB_8888);
            measureCanvas = new Canvas(measuredBitmap);
            itemView.layout(itemView.getLeft(), itemView.getTop(), itemView.getRight(), itemView.getBottom());
        }
        itemView.draw(measureCanvas);
        return measuredBitmap;
    }

    /**
     * Takes the current sticker out of edit mode without clearing selectedSticker. Tapping
     * mainFrame, a toolbar button or save calls it, and it does nothing while no sticker exists
     * yet.
     */
    DeselectListener deselectListener = new DeselectListener() {
        @Override
        public void onDeselect() {
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }
        }
    };

    private Dialog textDialog;
    private EditText textInput;
    /**
     * Twenty colors in #rrggbb form, each of which Color.parseColor accepts; the color adapter
     * shows them in this order.
     */
    private String[] colorPalette = new String[]{"#ffffff", "#000000", "#e60012", "#499157", "#f44444", "#d38f23", "#0099cc", "#f9d1fa", "#c3e2cc", "#50e3c2", "#f24c4c", "#ffa0f5", "#3ebde0", "#f8d9f7", "#e3ac55", "#00cc9e", "#cc5200", "#8b00cc", "#cc008b", "#a3cc00"};
    private AutofitTextView previewText;
    private ImageView changeTextButton;
    private ImageView changeFontButton;
    private ImageView changeColorButton;
    private ImageView shadowButton;
    private ImageView alignButton;
    private RecyclerView optionList;
    private ImageView closeButton;
    private ImageView doneButton;
    private String[] fontNames;
    private Bitmap textBitmap;
    /**
     * The last text, color and asset font path given to applyTextStyle; each keeps its old value
     * when the matching argument is empty.
     */
    private String textValue;
    private String textColor;
    private String fontPath;
    private InterstitialAd interstitialAd;
    /**
     * Static record of the last written image, set by saveBitmap before the write is attempted.
     */
    public static File savedFile;
    public static String savedFilePath;

    /**
     * Must run before requestAd or showAd, since both do nothing while interstitialAd is null;
     * onCreate keeps that order.
     */
    private void initAds(Context context) {
        this.interstitialAd = new InterstitialAd(context);
        this.interstitialAd.setAdUnitId(AdUnits.interstitialId);
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // A new interstitial is asked for through requestAd, so one can be ready for the
                // next save.
                EditActivity.this.requestAd();
            }
        });
    }

    /**
     * An empty string means "leave this property unchanged", so applyTextStyle("#000000", "", "")
     * changes only the color. Arguments must not be null, because each one is compared with
     * equals. Colors go through Color.parseColor, and fonts are loaded from the app assets by
     * path.
     */
    private void applyTextStyle(String colorCode, String typefacePath, String textContent) {
        if (!textContent.equals("")) {
            previewText.setText(textContent);
            textInput.setText(textContent);
            textValue = textContent;
        }
        if (!colorCode.equals("")) {
            previewText.setTextColor(Color.parseColor(colorCode));
            textColor = colorCode;
        }
        if (!typefacePath.equals("")) {
            previewText.setTypeface(Typeface.createFromAsset(getAssets(), typefacePath));
            fontPath = typefacePath;
        }
    }

    /**
     * Takes the old sticker out of edit mode before putting the new one in, so when this finishes
     * the new sticker is the one marked as editing.
     */
    private void selectSticker(StickerView sticker) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = sticker;
        sticker.setInEdit(true);
    }

    /**
     * Draws the view at its current laid-out size. A view with zero width or height makes
     * Bitmap.createBitmap throw IllegalArgumentException.
     */
    private Bitmap createViewBitmap(View targetView) {
        Bitmap result = Bitmap.createBitmap(targetView.getWidth(), targetView.getHeight(), Bitmap.Config.ARGB_8888);
        targetView.draw(new Canvas(result));
        return result;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into Config.FOLDER_NAME under external storage,
     * creating the folder when needed. It returns true only when the file is written and the media
     * scan broadcast is sent, and false when compress reports failure or anything throws.
     */
    private boolean saveBitmap(Bitmap bitmap) {
        File rootDir = Environment.getExternalStorageDirectory();
        File outputDir = new File(rootDir.getAbsolutePath() + "/" + Config.FOLDER_NAME);
        outputDir.mkdirs();
        // The name is 8 date digits, an underscore and 6 time digits, plus ".jpeg". Two saves in
        // the same second get the same name, and FileOutputStream replaces the earlier file.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = timestamp + ".jpeg";
        savedFile = new File(outputDir, fileName);
        savedFile.renameTo(savedFile);
        String uriPath = "file://" + rootDir.getAbsolutePath() + "/" + Config.FOLDER_NAME + "/" + fileName;
        Config.savedPath = rootDir.getAbsolutePath() + "/" + Config.FOLDER_NAME + "/" + fileName;
        savedFilePath = rootDir.getAbsolutePath() + "/" + Config.FOLDER_NAME + "/" + fileName;
        try {
            // Try-with-resources closes the stream on every path. If compress returns false, the
            // method returns before the broadcast.
            try (OutputStream out = new FileOutputStream(savedFile)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    return false;
                }
                out.flush();
            }
            // The media scanner broadcast lets the gallery index the new file.
            Intent i = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(uriPath));
            sendBroadcast(i);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void setActiveSticker(StickerView sticker) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }

        selectedSticker = sticker;
        sticker.setInEdit(true);
    }

    /**
     * Wraps a drawable resource in a StickerView, adds it to stickerContainer and stickerViews,
     * and selects it. Its listener keeps stickerViews and the container in step when the sticker
     * is deleted.
     */
    private void addSticker(int res) {
        StickerView sticker = new StickerView(this);
        sticker.setImageResource(res);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                stickerViews.remove(sticker);
                stickerContainer.removeView(sticker);
            }

            @Override
            public void onSelect(StickerView selectedSticker) {
                // This handler reads selectedSticker with no null check; it is non-null here,
                // because adding this sticker already selected it.
                EditActivity.this.selectedSticker.setInEdit(false);
                EditActivity.this.selectedSticker = selectedSticker;
                EditActivity.this.selectedSticker.setInEdit(true);
            }

            @Override
            public void onBringToFront(StickerView stickerView) {
                // For example, with [A, B, C] and B brought forward, B is removed and appended,
                // giving [A, C, B]. If C is passed, it is already last and nothing changes. Only
                // the list is reordered; this code does not touch the child order in the
                // container.
                int startIndex = stickerViews.indexOf(stickerView);
                if (startIndex == stickerViews.size() - 1) {
                    return;
                }
                StickerView previousSticker = (StickerView) stickerViews.remove(startIndex);
                stickerViews.add(stickerViews.size(), previousSticker);
            }
        });
        // Resizes the sticker container to the preview image's current size and centers it, so
        // stickers are placed over the photo area. This is done again on every add.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(previewImage.getWidth(), previewImage.getHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        stickerContainer.setLayoutParams(params);
        stickerContainer.addView(sticker);
        stickerViews.add(sticker);
        selectSticker(sticker);
    }

    /**
     * Runs through the raw AsyncTask API: onPreExecute shows a progress dialog, doInBackground
     * captures, crops and saves, and onPostExecute passes the path, or null, to onSaved.
     */
    private class SaveImageTask extends AsyncTask {
        ProgressDialog progressDialog;

        /**
         * Returns savedFilePath on success and null on any failure, including a frame with no
         * visible pixels.
         */
        protected String processImage(String... paths) {
            publishProgress("Sleeping...");
            processedBitmap = createViewBitmap(mainFrame);
            processedBitmap = cropToContent(processedBitmap);
            return saveBitmap(processedBitmap) ? savedFilePath : null;
        }

        /**
         * Always dismisses the progress dialog first. A null result only shows a toast; success
         * opens ShareActivity and then shows the interstitial if one has loaded.
         */
        protected void onSaved(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(EditActivity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // Request code 300 is the one onActivityResult checks before finishing this screen.
            startActivityForResult(new Intent(EditActivity.this, ShareActivity.class), 300);
            showAd();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EditActivity.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return processImage((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onSaved((String) o);
        }

    }

    private void saveAndShare() {
        new SaveImageTask().execute(new String[0]);
    }

    /**
     * Seventeen sticker drawables; a tap at list position n adds the drawable at index n.
     */
    private void loadStickerIds() {
        stickerIds.clear();
        stickerIds.add(R.drawable.sticker_1);
        stickerIds.add(R.drawable.sticker_2);
        stickerIds.add(R.drawable.sticker_3);
        stickerIds.add(R.drawable.sticker_4);
        stickerIds.add(R.drawable.sticker_5);
        stickerIds.add(R.drawable.sticker_6);
        stickerIds.add(R.drawable.sticker_7);
        stickerIds.add(R.drawable.sticker_8);
        stickerIds.add(R.drawable.sticker_9);
        stickerIds.add(R.drawable.sticker_10);
        stickerIds.add(R.drawable.sticker_11);
        stickerIds.add(R.drawable.sticker_12);
        stickerIds.add(R.drawable.sticker_13);
        stickerIds.add(R.drawable.sticker_14);
        stickerIds.add(R.drawable.sticker_15);
        stickerIds.add(R.drawable.sticker_16);
        stickerIds.add(R.drawable.sticker_17);
    }

    private EffectAdapter effectAdapter;

    private void setupEffectList() {
        // Eighteen entries, so the effect list offers positions 0 to 17.
        for (int i = 0; i < 18; i++) {
            themeIds.add(R.mipmap.theme_thumb);
        }
        effectAdapter = new EffectAdapter(this, themeIds);
        effectList.setAdapter(effectAdapter);
        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped item in the adapter and redraws the list so the highlight
                // moves.
                effectAdapter.selectItem(position);
                effectAdapter.notifyDataSetChanged();
                // Each position maps to the ImageEffects method with the same number, and that
                // method is applied to previewImage; for example, tapping position 3 calls
                // applyEffect3.
                if (position == 0) {
                    ImageEffects.applyEffect0(previewImage);
                } else if (position == 1) {
                    ImageEffects.applyEffect1(previewImage);
                } else if (position == 2) {
                    ImageEffects.applyEffect2(previewImage);
                } else if (position == 3) {
                    ImageEffects.applyEffect3(previewImage);
                } else if (position == 4) {
                    ImageEffects.applyEffect4(previewImage);
                } else if (position == 5) {
                    ImageEffects.applyEffect5(previewImage);
                } else if (position == 6) {
                    ImageEffects.applyEffect6(previewImage);
                } else if (position == 7) {
                    ImageEffects.applyEffect7(previewImage);
                } else if (position == 8) {
                    ImageEffects.applyEffect8(previewImage);
                } else if (position == 9) {
                    ImageEffects.applyEffect9(previewImage);
                } else if (position == 10) {
                    ImageEffects.applyEffect10(previewImage);
                } else if (position == 11) {
                    ImageEffects.applyEffect11(previewImage);
                } else if (position == 12) {
                    ImageEffects.applyEffect12(previewImage);
                } else if (position == 13) {
                    ImageEffects.applyEffect13(previewImage);
                } else if (position == 14) {
                    ImageEffects.applyEffect14(previewImage);
                } else if (position == 15) {
                    ImageEffects.applyEffect15(previewImage);
                } else if (position == 16) {
                    ImageEffects.applyEffect16(previewImage);
                } else if (position == 17) {
                    ImageEffects.applyEffect17(previewImage);
                } else if (position == 18) {
                    ImageEffects.applyEffect18(previewImage);
                }
            }
        });
    }

    /**
     * Builds a new dialog on each call and reassigns the dialog view fields to it, so they always
     * refer to the latest dialog. Its buttons edit previewText, and Done turns that preview into a
     * text sticker on mainFrame.
     */
    private void showTextDialog() {
        textDialog = new Dialog(this);
        // Window features must be requested before setContentView, or the platform throws.
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.setContentView(R.layout.text_dialog);
        // A transparent window background lets only the layout's own background show.
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textInput = textDialog.findViewById(R.id.edtext);
        previewText = textDialog.findViewById(R.id.afltext);
        // Only the input field gets this font; the preview font changes only through the font
        // list.
        textInput.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Mirrors each edit into the preview while the user types.
                previewText.setText(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        optionList = textDialog.findViewById(R.id.rvtext);
        changeTextButton = textDialog.findViewById(R.id.ivchangetext);
        changeTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Hides the keyboard, shows the option list as a horizontal row and fills it with the
        // asset fonts.
        changeFontButton = textDialog.findViewById(R.id.ivchangefont);
        changeFontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                optionList.setVisibility(View.VISIBLE);
                optionList.setLayoutManager(new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false));
                showFontList();
            }
        });
        changeColorButton = textDialog.findViewById(R.id.ivchangecolor);
        changeColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                optionList.setLayoutManager(new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false));
                // Puts the palette into the option list; picking a color changes only the text
                // color.
                ColorAdapter colorAdapter = new ColorAdapter(colorPalette, EditActivity.this);
                optionList.setAdapter(colorAdapter);
                colorAdapter.setOnColorSelectedListener(new ColorAdapter.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(View view, String color) {
                        applyTextStyle(color, "", "");
                    }
                });
            }
        });
        shadowButton = textDialog.findViewById(R.id.ivcircle);
        // The tag holds the shadow state: 0 means off and 1 means on.
        shadowButton.setTag(0);
        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tags are boxed Integers, so equals(0) matches; a tag stored as a String or
                // Long would match neither branch.
                if (shadowButton.getTag().equals(0)) {
                    shadowButton.setImageResource(R.drawable.iccirclepressed);
                    shadowButton.setTag(1);
                    // Opaque white, drawn 4px right and down with a 1.6px blur.
                    previewText.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
                    return;
                }
                if (shadowButton.getTag().equals(1)) {
                    shadowButton.setTag(0);
                    shadowButton.setImageResource(R.drawable.iccircle);
                    previewText.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
                }
            }
        });
        alignButton = textDialog.findViewById(R.id.ivalign);
        // The tag cycles 1 → 2 → 3 → 1, applying left, right and then center alignment, with the
        // icon showing the alignment just applied.
        alignButton.setTag(1);
        alignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alignButton.getTag().equals(1)) {
                    previewText.setGravity(Gravity.LEFT);
                    alignButton.setImageResource(R.drawable.icalignleft);
                    alignButton.setTag(2);
                    return;
                }
                if (alignButton.getTag().equals(2)) {
                    previewText.setGravity(Gravity.RIGHT);
                    alignButton.setImageResource(R.drawable.icalignright);
                    alignButton.setTag(3);
                    return;
                }
                if (alignButton.getTag().equals(3)) {
                    previewText.setGravity(Gravity.CENTER);
                    alignButton.setImageResource(R.drawable.iccentertextalignment);
                    alignButton.setTag(1);
                }
            }
        });
        closeButton = textDialog.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textDialog.dismiss();
            }
        });
        doneButton = textDialog.findViewById(R.id.done);
        // The drawing cache must be on before Done reads it through buildDrawingCache and
        // getDrawingCache.
        previewText.setDrawingCacheEnabled(true);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty preview text ends the tap with a toast, leaving the dialog open.
                if (previewText.getText().toString().isEmpty()) {
                    Toast.makeText(EditActivity.this, "Please Add Text...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The cached preview is copied into an unmeasured ImageView, so captureView takes
                // its measure-and-layout path. The result is then cropped to its visible pixels to
                // remove transparent margins.
                ImageView iv = new ImageView(EditActivity.this);
                previewText.buildDrawingCache();
                iv.setImageBitmap(previewText.getDrawingCache());
                textBitmap = captureView(iv);
                textBitmap = cropToContent(textBitmap);
                previewText.setDrawingCacheEnabled(false);
                ((InputMethodManager) EditActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                // Sets this activity's result to RESULT_OK; the dialog is then closed and the
                // sticker is built.
                setResult(RESULT_OK);
                textDialog.dismiss();

                final StickerView sticker = new StickerView(EditActivity.this);
                sticker.setBitmap(textBitmap);

                // Fill the main frame, centered
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER);
                // Text stickers go onto mainFrame rather than stickerContainer, so they are laid
                // out over the whole frame. Deleting one removes it from mainFrame.
                mainFrame.addView(sticker, layoutParams);
                stickerViews.add(sticker);
                sticker.setInEdit(true);
                // setActiveSticker clears edit mode on the previous sticker and sets it again on
                // this one.
                setActiveSticker(sticker);

                // Set operation listener for the sticker
                sticker.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDelete() {
                        stickerViews.remove(sticker);
                        mainFrame.removeView(sticker);
                    }

                    @Override
                    public void onSelect(StickerView view) {
                        EditActivity.this.selectedSticker.setInEdit(false);
                        EditActivity.this.selectedSticker = view;
                        EditActivity.this.selectedSticker.setInEdit(true);
                    }

                    @Override
                    public void onBringToFront(StickerView stickerView) {
                        // Same list-only reordering as for image stickers: the sticker moves to
                        // the end of stickerViews unless it is already last.
                        int startIndex = stickerViews.indexOf(stickerView);
                        if (startIndex == stickerViews.size() - 1) {
                            return;
                        }
                        StickerView previousSticker = (StickerView) stickerViews.remove(startIndex);
                        stickerViews.add(stickerViews.size(), previousSticker);
                    }
                });
            }
        });
        textDialog.show();
        // The attributes are applied after show(). MATCH_PARENT stretches the dialog to the full
        // window.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The window's current attributes are copied, so only width and height change.
        Window window = textDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Does nothing when no view has focus; otherwise it closes the soft keyboard for the focused
     * view's window.
     */
    private void hideKeyboard() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Lists the files in assets/fonts and shows them in the option list. If listing throws, the
     * stack trace is printed and the list is built only when fontNames is non-null.
     */
    private void showFontList() {
        try {
            fontNames = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fontNames != null) {
            for (int i = 0; i < fontNames.length; i++) {
                // Each name gets the folder prefix needed by Typeface.createFromAsset; for
                // example, "a.ttf" becomes "fonts/a.ttf".
                fontNames[i] = "fonts/" + fontNames[i];
            }
            FontAdapter fontAdapter = new FontAdapter(fontNames, this);
            optionList.setAdapter(fontAdapter);
            fontAdapter.setOnFontSelectedListener(new FontAdapter.OnFontSelectedListener() {
                @Override
                public void onFontSelected(View view, String fontPath) {
                    applyTextStyle("", fontPath, "");
                }
            });
        }
    }

    /**
     * Starts a load only when no ad is loaded yet; together with onAdClosed this keeps one ad in
     * flight or ready.
     */
    private void requestAd() {
        if (interstitialAd != null && !this.interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * If no ad has loaded yet, nothing is shown and sharing goes on without one.
     */
    private void showAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    // Crops to the bounding box of non-transparent pixels; null if there are none.
    Bitmap cropToContent(Bitmap bitmap) {
        // minX and minY start past the last index, and maxX and maxY at -1, so one visible pixel
        // moves all four. If none is found they stay crossed, and the method returns null.
        int minX = bitmap.getWidth();
        int minY = bitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        // The outer loop walks rows and the inner loop columns; getPixel takes column y and row x.
        for (int x = 0; x < bitmap.getHeight(); x++) {
            for (int y = 0; y < bitmap.getWidth(); y++) {
                // Shifting right by 24 and masking with 255 leaves the alpha byte; any alpha above
                // 0 counts as content.
                if ((bitmap.getPixel(y, x) >> 24 & 255) > 0) {
                    if (y < minX) {
                        minX = y;
                    }
                    if (y > maxX) {
                        maxX = y;
                    }
                    if (x < minY) {
                        minY = x;
                    }
                    if (x > maxY) {
                        maxY = x;
                    }
                }
            }
        }
        // For example, in a 4×3 bitmap with visible pixels at column 1, row 0 and at column 2, row
        // 2, the bounds are minX 1, maxX 2, minY 0 and maxY 2. The result is then a 2×3 crop
        // starting at (1, 0).
        return (maxX < minX || maxY < minY) ? null : Bitmap.createBitmap(bitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the ShareActivity request (300) closes this screen; any other
        // result leaves it open.
        if (requestCode == 300 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // The ads are set up before the first request, so requestAd finds a non-null interstitial.
        initAds(this);
        requestAd();
        MyApplication.showBannerAd(this, findViewById(R.id.fbBanner), 4);
        previewImage = findViewById(R.id.iv_img);
        // Shows the bitmap that MainActivity left in its static field.
        previewImage.setImageBitmap(MainActivity.sourceBitmap);
        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        effectLayout = findViewById(R.id.llEffect);
        stickerLayout = findViewById(R.id.llSticker);
        effectPanel = findViewById(R.id.ll_effect);
        stickerPanel = findViewById(R.id.ll_sticker);
        textLayout = findViewById(R.id.llText);
        effectList = findViewById(R.id.hlv_effect);

        // effectList must be assigned before setupEffectList, because that method sets its adapter
        // and click listener.
        setupEffectList();
        stickerContainer = findViewById(R.id.fl_sticker);
        stickerList = findViewById(R.id.hlv_sticker);
        loadStickerIds();
        stickerAdapter = new StickerAdapter(this, stickerIds);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // stickerIds and the adapter share one list, so the tapped position picks the
                // matching drawable.
                addSticker(stickerIds.get(position));
            }
        });
        mainFrame = findViewById(R.id.main_frm);
        mainFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping mainFrame outside the stickers clears edit mode on the current sticker.
                deselectListener.onDeselect();
            }
        });
        saveButton = findViewById(R.id.ivSave);

        effectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deselectListener.onDeselect();
                // The effect and sticker panels are exclusive: opening one hides the other, and
                // tapping the open one's button closes it.
                if (effectPanel.getVisibility() == View.VISIBLE) {
                    effectPanel.setVisibility(View.GONE);
                } else {
                    effectPanel.setVisibility(View.VISIBLE);
                    stickerPanel.setVisibility(View.GONE);
                }
            }
        });

        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deselectListener.onDeselect();
                if (stickerPanel.getVisibility() == View.VISIBLE) {
                    stickerPanel.setVisibility(View.GONE);
                } else {
                    stickerPanel.setVisibility(View.VISIBLE);
                    effectPanel.setVisibility(View.GONE);
                }
            }
        });
        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deselectListener.onDeselect();
                // Both panels close before the text dialog opens.
                effectPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                showTextDialog();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode is cleared and the panels hidden before saving starts, so the selected
                // sticker is no longer in edit mode when mainFrame is drawn.
                deselectListener.onDeselect();
                stickerPanel.setVisibility(View.GONE);
                effectPanel.setVisibility(View.GONE);
                saveAndShare();
            }
        });
    }
}
