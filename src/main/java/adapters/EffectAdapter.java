/*
 * Reuses StickerAdapter's square thumbnails and paints the background of the one at
 * selectedPosition yellow and every other one transparent.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** Effect thumbnails; the selected one is framed in yellow. */
public class EffectAdapter extends StickerAdapter {
    /**
     * -1 matches no position, so nothing is framed until selectItem is called.
     */
    private int selectedPosition = -1;

    public EffectAdapter(Context context, ArrayList<Integer> thumbIds) {
        super(context, thumbIds);
    }

    /**
     * Only records the index. The frame moves once the item views are built again, for example
     * after notifyDataSetChanged.
     */
    public void selectItem(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setBackgroundColor(position == selectedPosition ? Color.YELLOW : Color.TRANSPARENT);
        return view;
    }
}
