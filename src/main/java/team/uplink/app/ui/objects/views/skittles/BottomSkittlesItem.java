/*
 * Builds one round icon button for the skittle bar. The constructor stores the icon, sets the
 * Integer index as tag, gives an 8 dp margin on every side and draws the first colours. setColors
 * can later replace the whole drawable, so a colour change never edits the old one.
 */
package team.uplink.app.ui.objects.views.skittles;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mikepenz.iconics.IconicsColor;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.IconicsSize;
import com.mikepenz.iconics.typeface.IIcon;

/** One round button showing its icon in the given colours; its tag is its index. */
public class BottomSkittlesItem extends ImageView {

    /**
     * Side of the drawn square in dp: half of it rounds the corners into a circle and a quarter
     * pads the icon, so 56 gives a 28 dp radius and 14 dp padding.
     */
    private static final int SIZE_DP = 56;

    private final IIcon mIcon;

    public BottomSkittlesItem(Context context, IIcon icon, int iconColorRes, int backgroundColorRes, int index) {
        super(context);
        mIcon = icon;
        setTag(index);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 8 dp in pixels: density 2.0 gives 16 px, and Math.round turns density 1.5 into 12 px.
        int margin = Math.round(8 * getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin);
        setLayoutParams(params);
        setColors(iconColorRes, backgroundColorRes);
    }

    public void setColors(int iconColorRes, int backgroundColorRes) {
        setImageDrawable(new IconicsDrawable(getContext(), mIcon)
                .color(IconicsColor.colorRes(iconColorRes))
                .backgroundColor(IconicsColor.colorRes(backgroundColorRes))
                .roundedCorners(IconicsSize.dp(SIZE_DP / 2))
                .size(IconicsSize.dp(SIZE_DP))
                .padding(IconicsSize.dp(SIZE_DP / 4)));
    }
}
