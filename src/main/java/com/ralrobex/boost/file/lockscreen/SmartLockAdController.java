/*
 * Requests and shows ads inside a CustomLockScreenView. showAds applies a cloud-configured
 * install-age gate and starts a request for ad space 1442. The result comes back as an AdvEvent,
 * which EventBus delivers to onEventMainThread on the main thread. showAdList then hands a sid 28
 * ad to AdBannerManager, or showAd builds a card with MagicAds, styles it by sid, replaces the ads
 * layout's contents, wires complaint and click listeners, positions and sizes the layout and makes
 * the card visible. The constructor registers with EventBus, and the instance stays registered
 * until unregister is called.
 */
package com.ralrobex.boost.file.lockscreen;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seltarix.lockscreen.DisplayMode;
import com.seltarix.lockscreen.controller.AppContext;
import com.seltarix.lockscreen.controller.DelayedTask;
import com.seltarix.lockscreen.status.StatusMonitor;
import com.seltarix.lockscreen.util.ScreenUtils;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ad.AdCardConfigHelper;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.model.AdvItem;
import com.ralrobex.boost.file.model.ScreenEvent;
import com.ralrobex.boost.file.ui.anim.AnimationEndListener;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.common.mm.lib.cloudconfig.CloudConfigManager;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.AdvCardType;
import com.prirara.module.ads.keep.Complain;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.AdvReportHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.eventbus.AdvEvent;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 锁屏页广告管理类
 */
public class SmartLockAdController {

	private Context context;
	private  CustomLockScreenView lockScreenView;
	private MobileChargingSlideView adsLayout;
	private Handler handler;

	/**
	 * Card currently in the ads layout; a sid 28 banner sets it to null, so showAdView and
	 * ensureAdVisible then do nothing.
	 */
	private IContract.IAdvView adView;
	/**
	 * Last ad that reached showAd; adjustAdHeight, refreshAdView and isSpecialType read its sid.
	 */
	private AdvData currentAd;
	private AdvCardConfig cardConfig;
	/**
	 * Ad space used both to request ads and to filter incoming events; it is 0 until showAds
	 * passes its gate.
	 */
	int adSpaceId;
	private PopupWindow toastPopup;



	private PowerManager powerManager;

	public SmartLockAdController(Context context, CustomLockScreenView lockScreenView) {
		this.context = context;
		handler = new Handler();
		powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		this.lockScreenView = lockScreenView;
		adsLayout = lockScreenView.getAdsLayout();

		EventBus.getDefault().register(this);
	}


	public void unregister() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * duration is a day count from cloud config: 0 always allows, 9999 never does, and any other
	 * value allows once that many days have passed since base_key_new_user_install_time. Example:
	 * 3 days is 259,200,000 ms, with 24L keeping the product in long arithmetic. A missing install
	 * time reads as 0, so the whole epoch time counts as elapsed and the check passes.
	 */
	public boolean shouldRequestAd(Context context, int duration) {
		long currentTime = System.currentTimeMillis();
		long newUserInstallTime = PrefsHelper.getLong("base_key_new_user_install_time", 0);
		// 安装超过配置的天数后才请求广告
		if (0 == duration) { // 0 表示不受云控制
			return true;
		} else if (duration == 9999) {
			return false;
		}
		return (currentTime - newUserInstallTime > duration * 24L * 60 * 60 * 1000) ?
				true : false;
	}


	public void showAds(boolean fromScreenOff, CustomLockScreenView lockScreenView) {
		// The default 9999 keeps ads off unless cloud config supplies another value.
		int cloudDuration = CloudConfigManager.getInstance(context).getInt("smartlock", "smartlock_is_request_ad", 9999);
		if(!shouldRequestAd(context, cloudDuration)) {
			return;
		}

		// The view is swapped in before the request so the result lands in the view from the
		// latest call.
		this.lockScreenView = lockScreenView;
		adsLayout = this.lockScreenView.getAdsLayout();
		if(isFloatViewMode()) {
			adSpaceId = 1442;
		}else {
			adSpaceId = 1442;
		}
		requestAd();
	}

	public void onEventMainThread(ScreenEvent action) {
		switch (action) {
			case ACTION_SCREEN_ON:
				updateScreenState();
				break;
			default:
				break;
		}
	}
	private void requestAd() {
		AdvDataHelper.getInstance().beginRequestAdvGroup(adSpaceId);
	}


	/**
	 * Items for another ad space are ignored; an item carrying a view is treated as a click on its
	 * ad.
	 */
	public void onEventMainThread(AdvItem item) {
		if (item.getAdvData()!= null && item.getAdvData().mid != adSpaceId)
			return;
		if (item != null && item.getView() != null) {
			handleAdClick(item.getAdvData());
		}
	}

	/**
	 * Only events for the current ad space are handled; the helper fills advDatas with ready ads,
	 * and an empty list shows nothing.
	 */
	public void onEventMainThread(AdvEvent event) {
		if(event.getMid()!= adSpaceId) return;
		List<AdvData> advDatas = new ArrayList<AdvData>();
		AdvDataHelper.getInstance().getAdvData(adSpaceId, advDatas);
		if(advDatas.size()> 0) {
			AdvData data= advDatas.get(0);

			showAdList(advDatas);
		}
	}


	/**
	 * Shows the text in a PopupWindow anchored to the lock screen view, centred and shifted up by
	 * 100 dp; each call builds a new popup and overwrites toastPopup.
	 */
	public void showToast(String text) {
		View inflate = View.inflate(context, R.layout.simulation_toast, null);
		toastPopup = new PopupWindow(inflate, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		TextView toast = (TextView) inflate.findViewById(R.id.simulation_toast);
		toast.setText(text);
		toastPopup.setFocusable(true);
		toastPopup.setBackgroundDrawable(new BitmapDrawable());
		toastPopup.setOutsideTouchable(true);

		int offeest = FileSizeFormatter.dpToPx(context, -100);
		toastPopup.showAtLocation(lockScreenView, Gravity.CENTER, 0, offeest);

		// Captures the popup shown here, so the 2.5 s delay dismisses this popup.
		final PopupWindow shownPopup = toastPopup;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissToast(shownPopup);
			}
		}, 2500);
	}

	/**
	 * Dismisses only a popup that is still showing; any exception from dismiss is swallowed.
	 */
	private void dismissToast(PopupWindow popupWindow) {
		try {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Converts minutes from cloud config to ms: the default 5 gives 300,000.
	 */
	public long getOffScreenIntervalMs() {
		int offScreenIntervalMins = CloudConfigManager.getInstance(context).getInt("smartlock", "off_screen_request_ad_interval", 5);
		return offScreenIntervalMins * 60 * 1000;
	}


	/**
	 * Converts seconds from cloud config to ms: the default 30 gives 30,000.
	 */
	public long getScreenOnIntervalMs() {
		int screenOnIntervalMs = CloudConfigManager.getInstance(context).getInt("smartlock", "screen_on_interval_time", 30);
		long value = screenOnIntervalMs * 1000;
		return value;
	}


	//一个位置展示多个广告
	public void showAdList(final List<AdvData> list) {
		// The list must be non-empty, which the AdvEvent handler checks. Only the first ad is
		// shown directly; the second is shown only after a sid 28 banner reports it has finished,
		// and later entries are never used.
		AdvData advData = list.get(0);
		if(advData == null) {
			return;
		}

		if(showSpecialAd(advData, new AdSequenceCallback() {
			@Override
			public void onAdFinished() {
				if(list.size() > 1) {
					showAd(list.get(1));
				}
			}
		}))
			return;
		showAd(advData);
	}

	//返回true，表示该广告类型由锁屏自己展示，而不是创建一个卡片
	private boolean showSpecialAd(AdvData advData, AdSequenceCallback onAdFinished) {
		// A sid 28 ad is loaded by AdBannerManager into the cleared layout, and adView is cleared
		// so the visibility helpers skip the removed card.
		if(advData.sid == 28){
			adsLayout.removeAllViews();
			adView = null;
			AdBannerManager.getInstance().loadBanner(context, advData, adsLayout, onAdFinished);
			return true;
		}
		return false;
	}


	public void showAd(final AdvData data) {
		if(data == null) {
			return;
		}

		currentAd = data;

		int mid = data.mid;
		// Each ad gets a fresh config: sid 3 is recoloured, sid 33 loses its padding, sid 30 gets
		// a transparent gradient, and any other sid gives the layout 8 dp side margins instead.
		AdvCardConfig cardConfig =  AdCardConfigHelper.createConfig(mid, false);

		//如果是接广告，改变底边、按钮颜色、改变图片背景颜色
		if (data.sid == 3) {
			cardConfig.beginColor = (0xffffffff);
			cardConfig.endColor = (0x3d000000);
			cardConfig.btnColor[0] = 0xff2196f3;
			cardConfig.btnColor[1] = 0xff2196f3;
			cardConfig.btnTextColor = (0xffffffff);
			cardConfig.textColor = (0xff989898);
			cardConfig.titleColor = (0xff989898);
		}

		if (data.sid == 33) {
			cardConfig.cardPaddings = new int[]{0, 0, 0, 0};
		} else if (data.sid == 30) {
				cardConfig.beginColor = (0x00000000);
			cardConfig.endColor =(0x00000000 );
		} else {
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) adsLayout.getLayoutParams();
			marginLayoutParams.leftMargin = marginLayoutParams.rightMargin = FileSizeFormatter.dpToPx(context, 8);
		}
		// When MagicAds returns no card, the previous card stays in the layout, because the layout
		// is only cleared once a replacement exists.
		IContract.IAdvView<AdvData, AdvCardConfig> newAdView = MagicAds.getAdCardView(context, data, AdvCardType.TYPE_ADV_SMARTLOCK, cardConfig);
		if (null == newAdView) {
			return;
		}
		adsLayout.removeAllViews();
		adView = newAdView;
		currentAd = data;
		this.cardConfig = cardConfig;
		//广告反馈
		newAdView.addReportListener(new Complain.ComplainListener() {
			@Override
			public void onItemClick() {

			}

			@Override
			public void onComplainClick(View ad) {
			}



			@Override
			public void onPopupClick(final View ad) {
				// A complaint is reported with reason Other, then the card animates out and a
				// confirmation toast is shown.
				AdvReportHelper.doAdvComplainReport(context, data, "Other");
				dismissWithAnimation(adView.getItemView(), data);
				showToast(context.getString(R.string.popwindow_report_toast_success));
			}


			@Override
			public void onPopupDismiss() {

			}
		});


		adView.addAdListener( new AdListener() {
			@Override
			public void onAdClicked() {
				handleAdClick(data);
			}
		});

		// sid 3 cards sit below the battery area; every other card sits above the unlock control.
		if(3 == data.sid) {
			lockScreenView.moveAdsBelowBattery();
		} else {
			lockScreenView.moveAdsAboveUnlock();
		}


		// adjustAdHeight reads cardConfig and currentAd, so it must run after both are set above.
		adjustAdHeight();
		refreshAdView();
	}

	/**
	 * Hides the card with GONE once the exit animation ends; it stays in the layout.
	 */
	private void dismissWithAnimation(final View itemView, final AdvData data) {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.adv_card_complaint_exit);
		animation.setAnimationListener(new AnimationEndListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				itemView.setVisibility(View.GONE);
			}
		});
		itemView.startAnimation(animation);
	}

	/**
	 * Height is the card width plus a block chosen by sid and card style. Example at 3 px per dp,
	 * 1080 px wide, cardPadding 0, other sid, cardStyle 0: padding is 96 px, cardWidth is (1080 -
	 * 96) / 2.1 = 468, the block is 88 dp = 264, and the height is 732 px. For sid 33 the block
	 * equals the width, which doubles it.
	 */
	private void adjustAdHeight() {
		int cardPaddingDp = cardConfig.cardPadding;
		int cardPaddingPx = FileSizeFormatter.dpToPx(context, (16+ cardPaddingDp) * 2);
		int cardWidth = (int) ((ScreenUtils.getScreenWidth(context) - cardPaddingPx) / 2.1f);
		int cardHeight = 0;
		cardHeight = cardWidth;
		int totalHeight = 0;
		if(currentAd.sid == 3) {
			if(cardConfig.cardStyle != 0
					&& cardConfig.cardStyle != 2) {
				totalHeight = FileSizeFormatter.dpToPx(context,  88);
			} else {
				totalHeight = FileSizeFormatter.dpToPx(context,  128);
			}
		}
		else if(currentAd.sid == 33) {
			totalHeight = cardHeight;
		} else if(currentAd.sid == 30) {
			totalHeight = FileSizeFormatter.dpToPx(context,  128);
		}
		else {
			if(cardConfig.cardStyle == 0) {
				totalHeight = FileSizeFormatter.dpToPx(context, 88 + cardConfig.cardPadding);
			} else if(cardConfig.cardStyle == 1){
				totalHeight = FileSizeFormatter.dpToPx(context,  56 + cardConfig.cardPadding);
			}else if(cardConfig.cardStyle == 2){
				totalHeight = FileSizeFormatter.dpToPx(context, 118+ cardConfig.cardPadding);
			} else {
				totalHeight = FileSizeFormatter.dpToPx(context,  64 + cardConfig.cardPadding);
			}
		}



		cardHeight = cardWidth + totalHeight;
		ViewGroup.LayoutParams adLayoutParams = adsLayout.getLayoutParams();
		adLayoutParams.height = cardHeight;
	}

	private void refreshAdView() {
		ensureAdVisible();
		View itemView = adView.getItemView();
		if (null == itemView) {
			return;
		}

		// sid 33 cards are scaled by (width - 32 dp) / width, for example (1080 - 96) / 1080 ≈
		// 0.91 at 3 px per dp.
		boolean adjustScale = currentAd.sid == 33;
		if (adjustScale) {
			int cardPaddingPx = FileSizeFormatter.dpToPx(context, 32);
			float scale = (float) (FileSizeFormatter.getScreenWidth(context) - cardPaddingPx) / FileSizeFormatter.getScreenWidth(context);
			itemView.setScaleX(scale);
			itemView.setScaleY(scale);
		}

		adsLayout.setSlideView(adView.getItemView());

		if(!powerManager.isScreenOn()) {
			showAdView();
		}

		updateScreenState();
	}


	/**
	 * 显示广告
	 */
	public void showAdView() {
		if (adView != null) {
			adView.getItemView().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载后确保广告可见
	 */
	public void ensureAdVisible() {
		if (adView != null) {
			adView.getItemView().setVisibility(View.VISIBLE);
		}

	}

	public void updateScreenState() {

		if (null != currentAd) {

			boolean screenOn = powerManager.isScreenOn();
			if (!screenOn) {
				return;
			}

		}
	}

	/**
	 * While the keyguard is locked, the click is deferred in a DelayedTask built with 400. It is
	 * then performed on the current card, except when the ad's sid is 3 or 29 or no card is
	 * present.
	 */
	private void handleAdClick(final AdvData data) {
		if(ScreenUtils.isKeyguardLocked(context)) {
			AppContext.getInstance().applyConfig(
					new DelayedTask(400L) {
						@Override
						public void run() {
							if (3 != data.sid && 29 != data.sid &&adView != null) {
								adView.executeClick();
							}
						}
					});
		} else {
			if(!isSpecialType()) {
				isSmartlockAdId(data.mid);
			}

			AppContext.getInstance().applyConfig(new DelayedTask() {
				@Override
				public void run() {
				}
			});
		}
	}


	private boolean isSpecialType() {
		return currentAd != null && 3 == currentAd.sid;
	}

	/**
	 * True when the library's current setting is FLOAT_VIEW.
	 */
	private boolean isFloatViewMode() {
		return (AppContext.getInstance().getSettings() == DisplayMode.FLOAT_VIEW);
	}


	public static boolean isSmartlockAdId(int adId) {
		return adId == 1442 || adId == 1442;
	}

    /**
     * Lets a banner ad tell showAdList it has finished so the next ad in the list can be shown.
     */
    public interface AdSequenceCallback {
        void onAdFinished();
    }

}
