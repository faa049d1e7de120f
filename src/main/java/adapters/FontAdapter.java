/*
 * Shows the text "Abc" in each font, one entry per font asset path, in a RecyclerView and reports
 * which path was tapped. onCreateViewHolder builds a white, centred TextView that fills the row's
 * height. onBindViewHolder loads the typeface from the asset at its position. A tap passes the
 * view and the path to the listener given to setOnFontSelectedListener, if one is set.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A sample for each font asset path, drawn in that font; a tap hands the path on. */
public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnFontSelectedListener {
        void onFontSelected(View view, String fontPath);
    }

    private final String[] fontPaths;
    private final Context context;
    private OnFontSelectedListener onFontSelectedListener;

    public FontAdapter(String[] fontPaths, Context context) {
        this.fontPaths = fontPaths;
        this.context = context;
    }

    public void setOnFontSelectedListener(OnFontSelectedListener onFontSelectedListener) {
        this.onFontSelectedListener = onFontSelectedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView sample = new TextView(context);
        sample.setText("Abc");
        // With one argument, setTextSize takes scaled pixels (sp).
        sample.setTextSize(20);
        sample.setTextColor(Color.WHITE);
        sample.setGravity(Gravity.CENTER);
        // 12dp of side padding in pixels, e.g. 24 at density 2.0. Top and bottom padding stay 0
        // because the height matches the parent.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        sample.setPadding(padding, 0, padding, 0);
        sample.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(sample) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The typeface is created from the asset on every bind; nothing is cached between holders.
        String fontPath = fontPaths[position];
        ((TextView) holder.itemView).setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the tap is ignored.
                if (onFontSelectedListener != null) {
                    onFontSelectedListener.onFontSelected(view, fontPath);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontPaths.length;
    }
}
