/*
 * Supplies a square action-bar view, sized to the default action bar height dimension, whose
 * iv_red image stays visible until the first tap. onCreateActionView reads the boolean pref
 * key_quickgame_click to set that image and attaches the tap handler. A tap hides the image, opens
 * the quick game screen through Navigator and stores true, so later inflations start with the
 * image gone. Taps do nothing until setOnClickListener has stored a non-null listener; that
 * listener is only checked for null, never called.
 */
package com.ralrobex.boost.file.quickgame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.ui.Navigator;

public class QuickGameActionProvider extends android.support.v4.view.ActionProvider {
    private OnQuickGameClickListener onClickListener;

    public QuickGameActionProvider(Context context) {
        super(context);
    }

    private ImageView mIvRed;

    @Override
    public View onCreateActionView() {
        int actionBarHeight = getContext().getResources()
                .getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(actionBarHeight, actionBarHeight);
        View wifiBoostView = LayoutInflater.from(getContext()).inflate(R.layout.menu_quickgame_provider, null, false);
        wifiBoostView.setLayoutParams(layoutParams);
        mIvRed = (ImageView) wifiBoostView.findViewById(R.id.iv_red);
        // The default is false, so before any tap has been recorded the image is shown.
        boolean quickGameClick = PrefsHelper.getBoolean2("key_quickgame_click", false);
        if (quickGameClick) {
            mIvRed.setVisibility(View.GONE);
        } else {
            mIvRed.setVisibility(View.VISIBLE);
        }
        wifiBoostView.setOnClickListener(onViewClickListener);
        return wifiBoostView;
    }

    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // mIvRed is always assigned here, because this handler is only attached inside
            // onCreateActionView after findViewById.
            if (onClickListener != null) {
                mIvRed.setVisibility(View.GONE);
                Navigator.openQuickGame(getContext());
                PrefsHelper.putBoolean("key_quickgame_click", true);
            }
        }
    };

    public void setOnClickListener(OnQuickGameClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnQuickGameClickListener {
    }
}
