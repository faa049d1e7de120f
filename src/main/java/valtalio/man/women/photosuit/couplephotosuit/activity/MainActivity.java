/*
 * Lets the user pick an image, decodes it into the static sourceBitmap, then opens EditActivity.
 * The btnPick click starts the pick for a result, and onActivityResult does the decoding. So
 * sourceBitmap is set before the editor starts, and the editor shows the picture from this shared
 * field.
 */
package valtalio.man.women.photosuit.couplephotosuit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

import valtalio.man.women.photosuit.couplephotosuit.R;

public class MainActivity extends AppCompatActivity {

    /**
     * Request code that ties the result back to this pick. Results with any other code are
     * ignored.
     */
    private static final int PICK_PHOTO = 1;
    /**
     * Static, so it outlives this activity and is shared with the editor. It keeps its value
     * between picks.
     */
    public static Bitmap sourceBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnPick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the user here.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            // decodeStream decodes the whole image at full size, with no downsampling.
            sourceBitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A file that is no picture decodes to null and opens no editor.
        if (sourceBitmap != null) {
            startActivity(new Intent(this, EditActivity.class));
        }
    }
}
