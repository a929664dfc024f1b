/*
 * Builds ad card style settings from cloud config values and creates the card view for the first
 * ad of a placement. createConfig reads every setting from the cloud config section "mid_" plus
 * the placement number. It parses colour strings through getColor, getBtnColors and
 * getBtnColorRandom, then lets applyRandomColor swap in a random button colour. createAdView picks
 * a star or description layout by the ad's rating and paints a random background from CARD_COLORS.
 * Missing or unparseable config values fall back to the default passed at each lookup.
 */
package com.ralrobex.boost.file.ad;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.app.App;
import com.common.mm.lib.cloudconfig.CloudConfigManager;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.entity.AdvData;

import java.util.List;
import java.util.Random;

public class AdCardConfigHelper {

    protected static final String TAG = "a";

    /**
     * Three ARGB card backgrounds. randomBgColor draws an index from 0 to 2, so its bound of 3
     * must match this array's length.
     */
    public static final int[] CARD_COLORS = new int[]{0xFFBE9CF3, 0xFFFF7463, 0xFF1DD7C3};

    /**
     * Minimal config used by createAdView. Only imageClickable is set (to 1); every other field
     * keeps whatever AdvCardConfig initialises it to.
     */
    public static AdvCardConfig createDefaultConfig() {
        AdvCardConfig config = new AdvCardConfig();
        config.imageClickable = 1;
        return config;
    }

    /**
     * Returns the configured colour only when the value is non-empty and starts with '#'. Anything
     * else, including strings Color.parseColor rejects, yields defValue. Example: "#FF0000" gives
     * 0xFFFF0000, but "0xFF0000" gives defValue, unlike parseColor below, which accepts the 0x
     * form.
     */
    public static int getColor(Context context, String midValue, String key, int defValue){
        String color = CloudConfigManager.getInstance(context).getString(midValue, key, "");
        try {
            if(!TextUtils.isEmpty(color) && color.startsWith("#")){
                return Color.parseColor(color);
            }
        }catch (Exception ignore){

        }

        return defValue;
    }
    public static AdvCardConfig createConfig(int mid, boolean forShortcut) {
        // Every lookup in this method uses this section name, so mid 5 reads its keys under
        // "mid_5". forShortcut is not read.
        String midValue = "mid_" + mid;
        AdvCardConfig config = new AdvCardConfig();
        Context context = App.getAppContext();
        // Style 3 is both the default and the value that selects the first branch below. Any other
        // configured value takes the else branch with its own defaults.
        config.cardStyle = CloudConfigManager.getInstance(context).getInt(midValue,"card_style", 3);

        // Must be set before applyRandomColor, which reads this array to decide whether to
        // overwrite btnColor[0].
        config.btnColorRandom = getBtnColorRandom(midValue);
        config.isDialogComplain = false;

        config.imageStyle = CloudConfigManager.getInstance(context).getInt(midValue, "image_style", 0);
        config.iconPoint =  CloudConfigManager.getInstance(context).getInt(midValue, "icon_point", 0);
        if(config.cardStyle == 3){
            // Default button colours are fully transparent and opaque white. getBtnColors keeps at
            // most two entries.
            config.btnColor =  getBtnColors(midValue, "#00000000,#ffffffff");
            // applyRandomColor writes slot 0 of btnColor, so it has to run after btnColor is
            // assigned on the line above.
            applyRandomColor(config);
            config.cardPadding = CloudConfigManager.getInstance(context).getInt(midValue, "card_padding", 8);
            config.beginColor = getColor(context, midValue, "begin_color", 0x29FFFFFF);
            config.endColor = getColor(context, midValue, "end_color", 0);
            config.btnTextSize = 12;
            config.complainColor = getColor(context, midValue, "complain_color", 0);
            config.btnFlash = CloudConfigManager.getInstance(context).getInt(midValue, "btn_flash", 0);
        }else{
            // A single default button colour, so btnColor has one entry unless the config supplies
            // a comma-separated list.
            config.btnColor = getBtnColors(midValue, "#FF14C802");
            applyRandomColor(config);
            config.cardPadding = CloudConfigManager.getInstance(context).getInt(midValue,"card_padding", 0);
            config.beginColor = getColor(context, midValue, "begin_color", 0xFFFAFAFA);
            config.endColor = getColor(context, midValue, "end_color", 0);
            config.btnTextSize = 0;
            config.complainColor = getColor(context, midValue, "complain_color", 0xFF989898);
            config.btnFlash = CloudConfigManager.getInstance(context).getInt(midValue, "btn_flash", 1);
        }
        // The same padding is copied into the first three slots of cardPaddings, which therefore
        // needs at least three entries.
        config.cardPaddings[0] = config.cardPadding;
        config.cardPaddings[1] = config.cardPadding;
        config.cardPaddings[2] = config.cardPadding;

        config.titleColor = getColor(context, midValue, "title_color", 0);
        config.textColor =  getColor(context, midValue, "text_color", 0);

        config.btnTextColor =  getColor(context, midValue, "btn_text_color", 0xFFFAFAFA);


        config.imageFlash = CloudConfigManager.getInstance(context).getInt(midValue, "image_flash", 1);
        config.cardAnimator = CloudConfigManager.getInstance(context).getInt(midValue, "card_animator", 0);
        config.btnAnimator = CloudConfigManager.getInstance(context).getInt(midValue, "btn_animator", 0);
        config.imageAnimator = CloudConfigManager.getInstance(context).getInt(midValue, "image_animator", 0);

        //点击下载和跳转GP的配置
        config.fbClick = CloudConfigManager.getInstance(context).getInt(midValue, "fb_click", 1);
        config.gpClick = CloudConfigManager.getInstance(context).getInt(midValue, "gp_click", 1);

        return config;
    }

    /**
     * Returns null when the helper has no ad data for mid; otherwise only the first entry is used.
     * A rating of 3.3 or more picks the star layout: 3.3 shows stars, 3.29 shows the description
     * layout.
     */
    public static IContract.IAdvView<AdvData, AdvCardConfig> createAdView(Context context, int mid) {
        List<AdvData> advDatas = AdvDataHelper.getInstance().getAdvData(context, mid);
        if(advDatas != null && advDatas.size() > 0) {
            AdvData advData = advDatas.get(0);
            int layoutId;
            boolean loadStarView = false;
            if(advData.starLevel >= 3.3f) {
                layoutId = R.layout.download_dialog_star_ad;
                loadStarView = true;
            }else{
                layoutId = R.layout.download_dialog_des_ad;
            }

            // The library may return null or a view without an item view. Either way the result is
            // returned unchanged.
            IContract.IAdvView<AdvData, AdvCardConfig> view= MagicAds.getAdCardView(context,
                    advData,
                    createDefaultConfig(), layoutId);
            // Banner ads keep their own background, and their star view is never filled in.
            if(view != null && view.getItemView() != null && !advData.isBannerAd()){
                view.getItemView().setBackgroundColor(randomBgColor());
                if(loadStarView){
                    // The star layout must contain an AdStarView with id ads_star. setAdStar then
                    // adjusts its fourth and fifth stars.
                    AdStarView adStarView = (AdStarView) view.getItemView().findViewById(R.id.ads_star);
                    adStarView.setAdStar(advData.starLevel);
                }
            }

            return view;
        }
        return null;
    }

    public static int randomBgColor(){
        // A new Random is made on each call. nextInt(3) yields 0, 1 or 2, each a valid index into
        // CARD_COLORS.
        int index  = new Random().nextInt(3);
        return CARD_COLORS[index];
    }

    /**
     * Splits the "btn_color_random" value on commas and keeps at most ten colours, ignoring
     * entries past the tenth. An empty value returns an empty array. Entries that fail to parse
     * become 0 rather than being dropped, so "#FF0000,bad" gives {0xFFFF0000, 0}.
     */
    private static int[] getBtnColorRandom(String midValue) {
        try {
            String value = CloudConfigManager.getInstance(App.getAppContext())
                    .getString(midValue, "btn_color_random", "");
            if(!TextUtils.isEmpty(value)) {
                String[] array = value.split(",");
                int[] array0;
                if (array.length > 10) {
                    array0 = new int[10];
                } else {
                    array0 = new int[array.length];
                }
                for (int i = 0; i < array0.length; i++) {
                    array0[i] = parseColor(array[i]);
                }
                return array0;
            }
        }catch (Exception ignore){

        }
        return new int[0];
    }

    /**
     * Accepts '#' strings through Color.parseColor, or a "0x" hex string read as a long and cast
     * to int. Any other form or failed parse returns 0. Example: "0xFFFF0000" gives opaque red,
     * while "0xFF0000" gives 0x00FF0000, red with zero alpha.
     */
    private static int parseColor(String colors){
        try {
            if (!TextUtils.isEmpty(colors) && colors.startsWith("#")) {

                return Color.parseColor(colors);
            } else if (!TextUtils.isEmpty(colors) && colors.startsWith("0x")){

                // 十六进制颜色值,去掉"0x"前缀后解析
                return (int) Long.parseLong(colors.substring(2), 16);
            }
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Reads "btn_color", falling back to defValue, and keeps at most two parsed entries.
     * Unparseable entries become 0. If the value is empty or an exception escapes, the result is
     * {0}, one transparent colour.
     */
    private static int[] getBtnColors(String midValue, String defValue){

        try {
            String value = CloudConfigManager.getInstance(App.getAppContext())
                    .getString(midValue, "btn_color", defValue);
            if(!TextUtils.isEmpty(value)) {
                String[] array = value.split(",");
                int[] array0;
                if(array.length > 2){
                    array0 = new int[2];
                }else{
                    array0 = new int[array.length];
                }
                for(int i=0; i<array0.length; i++) {
                    array0[i] = parseColor(array[i]);
                }

                return array0;
            }
        }catch (Exception ignore){

        }

        return new int[] {0};
    }

    /**
     * The random list is used only when it has more than one entry, or exactly one non-zero entry.
     * A lone 0, which a failed parse produces, leaves btnColor alone. Example: {0xFF00FF00,
     * 0xFF0000FF} puts one of those two, chosen at random, into btnColor[0].
     */
    private static void applyRandomColor(AdvCardConfig config){
        if(config.btnColorRandom.length > 0 &&
                (config.btnColorRandom.length > 1 ||
                        !(config.btnColorRandom.length==1 && config.btnColorRandom[0] == 0))) {
            Random r = new Random();
            int index = r.nextInt(config.btnColorRandom.length);
            config.btnColor[0] = config.btnColorRandom[index];
        }
    }
}
