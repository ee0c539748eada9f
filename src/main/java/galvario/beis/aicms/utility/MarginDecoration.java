/*
 * A RecyclerView item decoration that pads each item with fixed horizontal and vertical margins
 * given in pixels.
 */
package galvario.beis.aicms.utility;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MarginDecoration extends RecyclerView.ItemDecoration {
    private int horizontalmargin;
    private int verticalmargin;

    public MarginDecoration(int horizontalmargin, int verticalmargin) {
        this.horizontalmargin = horizontalmargin;
        this.verticalmargin = verticalmargin;
    }

    @Override
    public void getItemOffsets(final Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Left and right get horizontalmargin, top and bottom verticalmargin; neighbours each add
        // theirs, so with 8 and 4 items sit 16px apart across and 8px apart down.
        outRect.set(horizontalmargin, verticalmargin, horizontalmargin, verticalmargin);
    }
}
