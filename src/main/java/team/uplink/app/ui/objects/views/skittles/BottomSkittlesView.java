/*
 * Lays the skittles out as a horizontal row pushed to the end and vertically centred, and finds
 * each one with findViewWithTag and its index. The click listener and the start visibility are
 * kept in fields so skittles added later receive them, while addOnClickListener also updates the
 * children already present. A skittle added before setSkittlesOnStartVisible(false) stays visible.
 */
package team.uplink.app.ui.objects.views.skittles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

/** The bar of round buttons; each skittle is found by its index, which is its tag. */
public class BottomSkittlesView extends LinearLayout {

    /**
     * Only one listener is kept, and a second addOnClickListener call replaces it on every child.
     */
    private View.OnClickListener mOnClickListener;
    private boolean mSkittlesOnStartVisible = true;

    public BottomSkittlesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
    }

    public void setSkittlesOnStartVisible(boolean visible) {
        mSkittlesOnStartVisible = visible;
    }

    public void addOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(listener);
        }
    }

    public void addSkittleView(BottomSkittlesItem item) {
        // This is still null if no listener has been set yet; a later addOnClickListener call
        // reaches this child too.
        item.setOnClickListener(mOnClickListener);
        item.setVisibility(mSkittlesOnStartVisible ? VISIBLE : INVISIBLE);
        addView(item);
    }

    public void animateSkittle(int index, Animation animation) {
        // findViewWithTag compares tags with equals, so the int is boxed to an Integer that
        // matches the tag BottomSkittlesItem set; an unknown index gives null and nothing happens.
        View skittle = findViewWithTag(index);
        if (skittle != null) {
            skittle.startAnimation(animation);
        }
    }

    public void setCustomColors(int iconColorRes, int backgroundColorRes, int index) {
        View skittle = findViewWithTag(index);
        // instanceof is false for null, so an absent index does nothing.
        if (skittle instanceof BottomSkittlesItem) {
            ((BottomSkittlesItem) skittle).setColors(iconColorRes, backgroundColorRes);
        }
    }
}
