/*
 * Supplies the values the ad SDK setup asks for through the AdvProvider interface, reading most of
 * them on each call from app resources, the channel reader, device utilities, the consent manager
 * and ConfigManager. AdvManager creates one from the Application, hands it to MagicAds in init,
 * and reads its channel, id and consent values again when building the adx configuration. Some
 * answers are fixed: an empty sub-channel, a non-VIP user and a constant spare mid.
 */
package com.ralrobex.boost.file.module.adv;

import android.content.Context;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.app.ChannelIdReader;
import com.ralrobex.boost.file.util.ConfigManager;
import com.ralrobex.boost.file.util.CryptoUtils;
import com.ralrobex.boost.file.util.DeviceUtils;
import com.prirara.sdk.ConsentManager;
import com.meldabex.adv.help.init.AdvProvider;

public class AdvConfigProvider implements AdvProvider {

    private Context context;

    public AdvConfigProvider(Context context) {
        this.context = context;
    }

    @Override
    public int getSpareMid() {
        return 1414;
    }

    @Override
    public String getMagicAppId() {
        return context.getResources().getString(R.string.magic_app_id);
    }

    @Override
    public String getMagicAppKey() {

        return context.getResources().getString(R.string.magic_app_key);
    }

    @Override
    public String getActiveCid() {
        // getActiveCid and getCid read the same channel id, so both always return the same string.
        return String.valueOf(ChannelIdReader.getCid(context));
    }

    @Override
    public String getCid() {
        return String.valueOf(ChannelIdReader.getCid(context));
    }

    @Override
    public String getSubCid() {
        return "";
    }

    @Override
    public String getUniqueId() {
        // Returns the MD5 hex digest of the device id, not the id itself.
        return CryptoUtils.getMd5Hex(DeviceUtils.getDeviceId(context));
    }

    @Override
    public String getConsentStatus() {
        return ConsentManager.INSTANCE.getGoogleConsentStatus(context);
    }

    @Override
    public String getGaid() {
        return ConfigManager.getGaid(context);
    }

    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public int getAdConfigXml() {
        return R.xml.adv_config;
    }
}
