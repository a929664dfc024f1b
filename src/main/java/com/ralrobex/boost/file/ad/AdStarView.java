/*
 * A horizontal row of five star images for the ad star layout. Construction shows three full stars
 * followed by two uncoloured ones. setAdStar later changes only the fourth and fifth stars, so
 * every rating shows at least three full stars.
 */
package com.ralrobex.boost.file.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.util.FileSizeFormatter;

public class AdStarView extends LinearLayout {
    public AdStarView(Context context) {
        super(context);
        initStars();
    }

    public AdStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStars();
    }

    public AdStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStars();
    }

    private void initStars() {
        setOrientation(HORIZONTAL);
        // setAdStar reaches children 3 and 4 by index, so the count and order of the views added
        // here must stay as they are.
        for (int i = 0; i < 5; i++) {
            ImageView imageView = new ImageView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                // Every star except the first gets a 2dp right margin.
                layoutParams.rightMargin = FileSizeFormatter.dpToPx(getContext(), 2.0F);
            }

            if (i < 3) {
                imageView.setImageResource(R.mipmap.ic_download_star_4_4);
            } else {
                imageView.setImageResource(R.mipmap.ic_download_dialog_star_no_color);
            }
            addView(imageView, layoutParams);
        }
    }

    //设置广告星数
    public void setAdStar(float starLevel) {
        // Up to 3.5, the fourth star shows 2/4; up to 3.9, it shows 3/4. The fifth star is
        // uncoloured. For example, 3.7 gives three full stars and a 3/4 fourth.
        if (starLevel <= 3.9f) {
            // Any rating up to 3.9 lands here, including ratings below 3, which still show three
            // full stars.
            ImageView ImageView = (ImageView) getChildAt(3);
            if (starLevel <= 3.5f) {
                ImageView.setImageResource(R.mipmap.ic_download_star_2_4);
            } else {
                ImageView.setImageResource(R.mipmap.ic_download_star_3_4);
            }
            ((ImageView) getChildAt(4)).setImageResource(R.mipmap.ic_download_dialog_star_no_color);
        } else if (starLevel <= 4.9f) {
            // Ratings above 3.9 and up to 4.9 fill the fourth star and set the fifth in quarter
            // steps: up to 4.2 gives 1/4, up to 4.5 gives 2/4, otherwise 3/4. So 4.4 shows four
            // full stars and a half fifth.
            ImageView ImageView = (ImageView) getChildAt(3);
            ImageView.setImageResource(R.mipmap.ic_download_star_4_4);

            ImageView ImageView4 = (ImageView) getChildAt(4);
            if (starLevel <= 4.2f) {
                ImageView4.setImageResource(R.mipmap.ic_download_star_1_4);
            } else if (starLevel <= 4.5f) {
                ImageView4.setImageResource(R.mipmap.ic_download_star_2_4);
            } else {
                ImageView4.setImageResource(R.mipmap.ic_download_star_3_4);
            }
        } else {
            // Anything above 4.9, such as 5.0, shows five full stars.
            ImageView ImageView = (ImageView) getChildAt(3);
            ImageView.setImageResource(R.mipmap.ic_download_star_4_4);
            ImageView ImageView4 = (ImageView) getChildAt(4);
            ImageView4.setImageResource(R.mipmap.ic_download_star_4_4);
        }
    }
}
