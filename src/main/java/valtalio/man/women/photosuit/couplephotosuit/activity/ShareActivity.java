package valtalio.man.women.photosuit.couplephotosuit.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import valtalio.man.women.photosuit.couplephotosuit.R;

/** Shows the picture that EditActivity saved last and offers to share it. */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.iv_saved)).setImageBitmap(BitmapFactory.decodeFile(EditActivity.savedFilePath));
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other apps may not read a file:// address, so the file goes out through the
                // manifest's FileProvider with a read grant.
                Uri uri = FileProvider.getUriForFile(ShareActivity.this,
                        getPackageName() + ".files", new File(EditActivity.savedFilePath));
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/jpeg");
                send.putExtra(Intent.EXTRA_STREAM, uri);
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, "Share via"));
            }
        });
        findViewById(R.id.btnHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EditActivity finishes too when it gets RESULT_OK back.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
