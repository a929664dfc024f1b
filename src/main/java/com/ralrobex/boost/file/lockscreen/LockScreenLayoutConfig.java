/*
 * Computes lock screen panel sizes in pixels once, from the screen width and dimension resources,
 * and keeps them in a process-wide instance. init must run before getInstance, which returns null
 * until then; later init calls keep the first result. The card height follows a 1.918
 * width-to-height ratio plus a header. The unlock panel is that height plus 16 dp, but never less
 * than 310 dp (260 dp when the screen is exactly 480 px wide).
 */
package com.ralrobex.boost.file.lockscreen;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.util.FileSizeFormatter;

/**
 * 展示布局配置
 */
public class LockScreenLayoutConfig {

	private final Resources resources;
	private float headerHeight;
	private int chargingCardHeight;
	private int unlockPanelHeight;
	private int slideUnlockHeight;
	private int waveTop;
	private int panelTotalHeight;
	private int topFadeStart;
	private float scrollSlop;
	private int chargingShowHeadCardHeight;
	private int overScrollDistance;
	private int overScrollLimit;
	private float slideDelete;
	private int cardMarginLeft;
	private int bottomFadeHeight;
	private int topFadeHeight;
	private float density;
	private int cardDividerHeight;

	//======单例======
	public static LockScreenLayoutConfig instance;
	private LockScreenLayoutConfig(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		resources = context.getResources();
		// Example, assuming dpToPx gives 3 px per dp on a 1080 px wide screen: cardWidth = 1080 -
		// 48 = 1032, and 1032 / 1.918 ≈ 538 plus the header. Adding 48 px stays below the 930 px
		// floor unless the header exceeds about 344 px.
		int cardWidth = dm.widthPixels - FileSizeFormatter.dpToPx(context, 8) * 2;
		headerHeight = resources.getDimension(R.dimen.charging_card_head_height);
		// 广告承载卡片宽高比1.918
		chargingCardHeight = (int) (cardWidth / 1.918f + headerHeight);
		// 广告的高度 + 16dp
		unlockPanelHeight = chargingCardHeight + FileSizeFormatter.dpToPx(context, 16);
		int unlockPanelHeight310Dp = FileSizeFormatter.dpToPx(context, 310);
		if(dm.widthPixels == 480){
			unlockPanelHeight310Dp = FileSizeFormatter.dpToPx(context, 260);
		}
		if (unlockPanelHeight < unlockPanelHeight310Dp) {
			unlockPanelHeight = unlockPanelHeight310Dp;
		}
		slideUnlockHeight = (int) resources.getDimension(R.dimen.slid_unlock_height);
		waveTop = (int) resources.getDimension(R.dimen.wave_top);
		panelTotalHeight = unlockPanelHeight + slideUnlockHeight;
		// Equals panelTotalHeight minus the top fade height.
		topFadeStart = (int) (unlockPanelHeight + slideUnlockHeight - resources.getDimension(R.dimen.top_fade_height));
		scrollSlop = resources.getDimension(R.dimen.one_ad_card_scroll_slop);
		chargingShowHeadCardHeight =  (int) resources.getDimension(R.dimen.charging_show_head_card_height);
		overScrollDistance = (int) resources.getDimension(R.dimen.over_scroll);
		overScrollLimit = unlockPanelHeight - overScrollDistance;
		slideDelete = resources.getDimension(R.dimen.slid_delete);
		cardMarginLeft = (int) resources.getDimension(R.dimen.card_margin_left);

		bottomFadeHeight = (int) resources.getDimension(R.dimen.bottom_fade_height);
		topFadeHeight =  (int) resources.getDimension(R.dimen.top_fade_height);
		//获取实际屏幕密度
		density = resources.getDisplayMetrics().density;
		cardDividerHeight = (int) resources.getDimension(R.dimen.card_divider_height);
	}

	//======static方法======
	public static synchronized void init(Context context) {
		if (null == instance) {
			instance = new LockScreenLayoutConfig(context);
		}
	}

	public static LockScreenLayoutConfig getInstance() {
		return instance;
	}

	public float getSlideDelete() {
		return slideDelete;
	}

	public int getCardMarginLeft() {
		return cardMarginLeft;
	}
}
