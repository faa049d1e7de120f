/*
 * Shows a 40dp square for each colour string in a RecyclerView and reports which one was tapped.
 * onCreateViewHolder makes a bare View. onBindViewHolder paints it with the colour at its position
 * and attaches a click handler. That handler passes the clicked view and the colour string to the
 * listener given to setOnColorSelectedListener, if one is set.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** A swatch for each colour code; a tap hands the code on. */
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnColorSelectedListener {
        void onColorSelected(View view, String color);
    }

    private final String[] colors;
    private final Context context;
    private OnColorSelectedListener onColorSelectedListener;

    public ColorAdapter(String[] colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener onColorSelectedListener) {
        this.onColorSelectedListener = onColorSelectedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View swatch = new View(context);
        // Converts 40dp to pixels. At density 2.0 a swatch is 80 by 80.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        swatch.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the swatch.
        return new RecyclerView.ViewHolder(swatch) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String color = colors[position];
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // entry must be in a form it accepts, such as #RRGGBB.
        holder.itemView.setBackgroundColor(Color.parseColor(color));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read when the click happens, so a listener set after binding still
                // gets taps. With none set, a tap does nothing.
                if (onColorSelectedListener != null) {
                    onColorSelectedListener.onColorSelected(view, color);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
