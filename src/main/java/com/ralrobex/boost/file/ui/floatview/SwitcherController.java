/*
 * Backs a panel of quick-setting switches (Wi-Fi, mobile data, Bluetooth, airplane mode,
 * brightness, screen timeout, rotation, location), each identified by an integer id.
 * getVisibleItems and saveItemOrder keep the item order as a comma-separated string in
 * preferences. getSwitcherState maps an id to an icon, a label and an on/off flag read from
 * SystemSettingsManager, and onSwitcherClick changes the matching setting. After a change, and on
 * ringer, network or Bluetooth events from the PowerStateReceiver, the controller posts a refresh
 * Message to every registered Handler. The receivers are registered when the first Handler is
 * added, and unregistered when the last one is removed or when clearListeners runs.
 */
package com.ralrobex.boost.file.ui.floatview;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.util.MemoryUtils;
import com.common.clean.toast.ToastHelper;
import com.common.mm.lib.powerlib.PowerStateReceiver;
import com.common.mm.lib.powerlib.SimUtils;
import com.common.mm.lib.powerlib.SystemSettingsManager;

import java.util.ArrayList;

public class SwitcherController implements PowerStateReceiver.PowerStateListener {

    /**
     * Snapshot of one switch for display: enabled is the on/off flag, iconRes a drawable id and
     * textRes a string id; every state builder below fills all three.
     */
    public static class SwitcherState {
        public boolean enabled;
        public int iconRes;
        public int textRes;
    }

    /**
     * Pairs a Handler with the Message.what value that broadcasts use for it, so several handlers
     * can share one controller while each keeps its own message code.
     */
    public static class HandlerEntry {

        Handler handler;
        int what;
    }

    /**
     * Single callback fired by notifyListener, used where a toggle failed (mobile data, airplane
     * mode) or where a settings screen was opened instead of changing the setting.
     */
    public interface Listener {
        void onChange();
    }

    /**
     * Set when this controller starts a Wi-Fi or Bluetooth change; the matching state callback
     * shows the final toast and clears the flag only once the radio settles on or off, so changes
     * made elsewhere produce no toast.
     */
    private boolean wifiPending = false;
    private boolean bluetoothPending = false;

    private final Context context;
    private final SystemSettingsManager stateManager;
    private int brightness;
    private final PowerStateReceiver receiver;

    private Listener listener = null;

    /**
     * Registered handlers; the list itself is the lock for every add, remove, clear and broadcast
     * loop, so a broadcast never iterates while the list changes.
     */
    public ArrayList<HandlerEntry> listeners = new ArrayList<HandlerEntry>();

    /**
     * Keeps only the application context and passes itself to the PowerStateReceiver as its
     * listener; the receivers are not registered here but in registerHandler.
     */
    public SwitcherController(Context context) {
        this.context = context.getApplicationContext();
        stateManager = SystemSettingsManager.getInstance(this.context);
        receiver = new PowerStateReceiver(this.context, this);
        brightness = stateManager.getScreenBrightnessPercent();
    }

    /**
     * Receivers are registered only on the step from zero to one handler; later registrations just
     * join the list. The same handler may be added more than once and then gets each broadcast
     * once per entry.
     */
    public void registerHandler(Handler handler, int what) {
        HandlerEntry entry = new HandlerEntry();
        entry.handler = handler;
        entry.what = what;
        synchronized (listeners) {
            listeners.add(entry);
            if (1 == listeners.size()) {
                registerReceivers();
            }
        }
    }

    public void unregisterHandler(Handler handler) {
        synchronized (listeners) {
            // Returning right after remove keeps the for-each from reading the list after a
            // structural change, which would throw ConcurrentModificationException. Only the first
            // entry for that handler is removed; removing the last one unregisters the receivers.
            for (HandlerEntry ent : listeners) {
                if (ent.handler == handler) {
                    listeners.remove(ent);
                    if (listeners.isEmpty()) {
                        unregisterReceivers();
                    }
                    return;
                }
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void notifyListener() {
        if (listener != null) {
            listener.onChange();
        }
    }

    /**
     * Sends one Message to each handler: Message.what is the handler's own code, arg1 carries the
     * what parameter, arg2 carries arg1 (the item id in every call here) and obj carries arg2.
     * Example: broadcast(1, 4, 0) gives each handler a message with arg1 1, arg2 4 and obj a boxed
     * 0.
     */
    private void broadcast(int what, int arg1, Object arg2) {
        synchronized (listeners) {
            for (HandlerEntry ent : listeners) {
                ent.handler.sendMessage(ent.handler.obtainMessage(ent.what, what, arg1, arg2));
            }
        }
    }

    /**
     * Same message layout as broadcast, but delivered after delayMillis; every caller passes 500,
     * so the item is refreshed half a second after the change request.
     */
    private void broadcastDelayed(int what, int arg1, Object arg2, long delayMillis) {
        synchronized (listeners) {
            for (HandlerEntry ent : listeners) {
                ent.handler.sendMessageDelayed(ent.handler.obtainMessage(ent.what, what, arg1, arg2), delayMillis);
            }
        }
    }

    /**
     * Returns item ids in stored order. With onlyVisible false every stored id is returned; with
     * true, positions 0-3 are dropped when row 1 is hidden and positions 4-7 when row 2 is hidden,
     * while positions 8 and beyond are always kept. Example: row 1 hidden, default order,
     * onlyVisible true gives [9, 6, 7, 8].
     */
    public ArrayList<Integer> getVisibleItems(boolean onlyVisible) {
        boolean showRow1 = PrefsHelper.getBoolean2("setting_float_view_show_1", true);
        boolean showRow2 = PrefsHelper.getBoolean2("setting_float_view_show_2", true);
        // By the ids in getSwitcherState, the default order puts Wi-Fi, mobile data, Bluetooth and
        // airplane mode in row 1, and location, brightness, timeout and rotation in row 2.
        String orderString = PrefsHelper.getString2("key_switcher_item_order", "0,1,4,5,9,6,7,8");
        String[] order = orderString.split(",");
        ArrayList<Integer> result = new ArrayList<Integer>();
        try {
            // Items are laid out in rows of four; items of a hidden row are skipped when only visible ones are wanted
            for (int i = 0; i < order.length; i++) {
                if (!showRow1 && i / 4 == 0 || !showRow2 && i / 4 == 1) {
                    if (!onlyVisible) {
                        result.add(Integer.valueOf(order[i]));
                    }
                } else {
                    result.add(Integer.valueOf(order[i]));
                }
            }
        } catch (Exception e) {
            result.clear();
            for (int i = 0; i < 8; i++) {
                result.add(i);
            }
        }
        return result;
    }

    /**
     * Writes back an order edited from the visible-only list. list needs at least one id per
     * visible position, taken in stored order; extra entries are ignored. Example: row 1 hidden,
     * default stored order, list [6, 9, 7, 8] saves "0,1,4,5,6,9,7,8".
     */
    public void saveItemOrder(ArrayList<Integer> list) {
        boolean showRow1 = PrefsHelper.getBoolean2("setting_float_view_show_1", true);
        boolean showRow2 = PrefsHelper.getBoolean2("setting_float_view_show_2", true);
        String orderString = PrefsHelper.getString2("key_switcher_item_order", "0,1,4,5,9,6,7,8");
        String[] original = orderString.split(",");
        String newOrderString = "";
        int newIndex = 0;
        // Positions of hidden rows keep their stored item, the others take the next item of the list
        for (int i = 0; i < original.length; i++) {
            if (showRow1 || i / 4 != 0) {
                if (showRow2 || i / 4 != 1) {
                    // The separator is added only once something has been written, so the first
                    // item has no leading comma.
                    newOrderString += (TextUtils.isEmpty(newOrderString) ? "" : ",") + String.valueOf(list.get(newIndex));
                    newIndex++;
                    continue;
                }
            }
            newOrderString += (TextUtils.isEmpty(newOrderString) ? "" : ",") + original[i];
        }
        PrefsHelper.putString("key_switcher_item_order", newOrderString);
    }

    /**
     * Maps an item id to its current display state; ids with no case here, such as 2 and 3, return
     * null.
     */
    public SwitcherState getSwitcherState(int id) {
        switch (id) {
            case 0:
                return wifiState();
            case 1:
                // On devices reported as dual-SIM the state follows the SIM chosen for data;
                // otherwise it follows the single mobile-data setting.
                return SimUtils.isDualSimSupported(context) ? simMobileDataState() : mobileDataState();
            case 4:
                return bluetoothState();
            case 5:
                return airplaneState();
            case 6:
                return brightnessState();
            case 8:
                return rotationState();
            case 7:
                return timeoutState();
            case 9:
                return gpsState();
            default:
                return null;
        }
    }

    /**
     * Transitional states count as the state they are moving toward, so the icon flips as soon as
     * a toggle starts: ENABLING shows on, DISABLING shows off, and UNKNOWN or any other value
     * shows off.
     */
    private SwitcherState wifiState() {
        SwitcherState state = new SwitcherState();
        switch (stateManager.getWifiState()) {
            case WifiManager.WIFI_STATE_DISABLING:
            case WifiManager.WIFI_STATE_DISABLED:
                state.iconRes = R.drawable.switcher_wifi_off;
                state.enabled = false;
                break;

            case WifiManager.WIFI_STATE_ENABLING:
            case WifiManager.WIFI_STATE_ENABLED:
                state.iconRes = R.drawable.switcher_wifi_on;
                state.enabled = true;
                break;

            default:
                state.iconRes = R.drawable.switcher_wifi_off;
                state.enabled = false;
                break;
        }

        state.textRes = R.string.switcher_wifi;

        return state;
    }

    /**
     * Shows on only when airplane mode is off, a SIM card is present and getMobileDataState
     * returns exactly 1. The value -1, which toggleMobileData treats as unsupported, shows off.
     */
    private SwitcherState mobileDataState() {
        SwitcherState state = new SwitcherState();
        if (stateManager.isAirplaneModeOn()) {
            state.iconRes = R.drawable.switcher_mobile_data_off;
            state.enabled = false;
        } else {
            if (MemoryUtils.hasSimCard(context) && stateManager.getMobileDataState() == 1) {
                state.iconRes = R.drawable.switcher_mobile_data_on;
                state.enabled = true;
            } else {
                state.iconRes = R.drawable.switcher_mobile_data_off;
                state.enabled = false;
            }
        }
        state.textRes = R.string.switcher_mobile_data;

        return state;
    }

    /**
     * Airplane mode forces the off state before any SIM lookup is made.
     */
    private SwitcherState simMobileDataState() {
        SwitcherState state = new SwitcherState();
        state.textRes = R.string.switcher_mobile_data;
        if (stateManager.isAirplaneModeOn()) {
            state.iconRes = R.drawable.switcher_mobile_data_off;
            state.enabled = false;
            return state;
        }
        // Finds the SIM selected for data and its slot; -1 means no slot matched, which shows off.
        // With a slot found, the icon follows whether the SIM in that slot is ready.
        int sim = SimUtils.getGprsSimSetting(context);
        int position = SimUtils.getSimSlotById(context, sim);
        if (-1 != position) {
            if (SimUtils.isSimStateReady(context, position)) {
                state.iconRes = R.drawable.switcher_mobile_data_on;
                state.enabled = true;
            } else {
                state.iconRes = R.drawable.switcher_mobile_data_off;
                state.enabled = false;
            }
        } else {
            state.iconRes = R.drawable.switcher_mobile_data_off;
            state.enabled = false;
        }

        return state;
    }

    /**
     * Every brightness level counts as enabled; only the icon changes. -1 stands for automatic
     * brightness; otherwise the percent picks a band: 10 or 25 shows the 25 icon, 26 to 50 the 50
     * icon, above 50 the 100 icon.
     */
    private SwitcherState brightnessState() {
        SwitcherState state = new SwitcherState();
        int percent = stateManager.getScreenBrightnessPercent();
        if (-1 == percent) {
            state.iconRes = R.drawable.switcher_light_auto;
            state.enabled = true;
        } else if (percent <= 25) {
            state.iconRes = R.drawable.switcher_light_25percent;
            state.enabled = true;
        } else if (percent <= 50) {
            state.iconRes = R.drawable.switcher_light_50percent;
            state.enabled = true;
        } else {
            state.iconRes = R.drawable.switcher_light_100percent;
            state.enabled = true;
        }
        state.textRes = R.string.switcher_light;
        return state;
    }

    private SwitcherState rotationState() {
        SwitcherState state = new SwitcherState();
        if (stateManager.isAutoRotationEnabled()) {
            state.iconRes = R.drawable.switcher_rotation_on;
            state.enabled = true;
        } else {
            state.iconRes = R.drawable.switcher_rotation_off;
            state.enabled = false;
        }
        state.textRes = R.string.switcher_rotation;
        return state;
    }

    /**
     * The timeout is treated as seconds and mapped to the largest band it reaches, and every band
     * counts as enabled. Example: 45 is below 60 but at least 30, so the 30 s icon shows; anything
     * under 30 shows the 15 s icon.
     */
    private SwitcherState timeoutState() {
        SwitcherState state = new SwitcherState();
        int timeout = stateManager.getScreenOffTimeout();
        if (timeout >= 60 * 10) {
            state.iconRes = R.drawable.switcher_timeout_10m;
            state.enabled = true;
        } else if (timeout >= 60 * 5) {
            state.iconRes = R.drawable.switcher_timeout_5m;
            state.enabled = true;
        } else if (timeout >= 60 * 2) {
            state.iconRes = R.drawable.switcher_timeout_2m;
            state.enabled = true;
        } else if (timeout >= 60) {
            state.iconRes = R.drawable.switcher_timeout_1m;
            state.enabled = true;
        } else if (timeout >= 30) {
            state.iconRes = R.drawable.switcher_timeout_30s;
            state.enabled = true;
        } else {
            state.iconRes = R.drawable.switcher_timeout_15s;
            state.enabled = true;
        }
        state.textRes = R.string.switcher_timeout;
        return state;
    }

    private SwitcherState gpsState() {
        SwitcherState state = new SwitcherState();
        if (stateManager.isGpsEnabled()) {
            state.iconRes = R.drawable.ic_location;
            state.enabled = true;
        } else {
            state.iconRes = R.drawable.switcher_location_off;
            state.enabled = false;
        }
        state.textRes = R.string.switcher_gps;
        return state;
    }

    /**
     * Same mapping as wifiState: TURNING_ON counts as on, while TURNING_OFF and any other value
     * count as off.
     */
    private SwitcherState bluetoothState() {
        SwitcherState state = new SwitcherState();
        switch (stateManager.getBluetoothState()) {
            case BluetoothAdapter.STATE_TURNING_OFF:
            case BluetoothAdapter.STATE_OFF:
                state.iconRes = R.drawable.switcher_bluetooth_off;
                state.enabled = false;
                break;

            case BluetoothAdapter.STATE_TURNING_ON:
            case BluetoothAdapter.STATE_ON:
                state.iconRes = R.drawable.switcher_bluetooth_on;
                state.enabled = true;
                break;

            default:
                state.iconRes = R.drawable.switcher_bluetooth_off;
                state.enabled = false;
                break;
        }
        state.textRes = R.string.switcher_bluetooth;
        return state;
    }

    private SwitcherState airplaneState() {
        SwitcherState state = new SwitcherState();
        if (stateManager.isAirplaneModeOn()) {
            state.iconRes = R.drawable.switcher_airplane_mode_on;
            state.enabled = true;
        } else {
            state.iconRes = R.drawable.switcher_airplane_mode_off;
            state.enabled = false;
        }
        state.textRes = R.string.switcher_airplane_mode;
        return state;
    }

    /**
     * Ids without a case return before any broadcast. For handled ids, an immediate refresh of
     * that id goes to all handlers after the toggle, even if the toggle failed or only opened a
     * settings screen.
     */
    public void onSwitcherClick(int id) {
        switch (id) {
            case 0:
                toggleWifi();
                break;
            case 1:
                toggleMobileData();
                break;
            case 6:
                toggleBrightness();
                break;
            case 8:
                toggleRotation();
                break;
            case 7:
                cycleTimeout();
                break;
            case 4:
                toggleBluetooth();
                break;
            case 5:
                toggleAirplaneMode();
                break;
            case 9:
                toggleGps();
                break;
            default:
                return;
        }

        if (id != 16) {
            if (id == 7) {
                broadcast(1, id, 0);
            } else {
                broadcast(1, id, 0);
            }
        }
    }

    /**
     * Subscribes to ringer, network and Bluetooth events; registerHandler calls this only for the
     * first handler.
     */
    public void registerReceivers() {
        receiver.registerRingerReceiver();
        receiver.registerNetworkReceiver();
        receiver.registerBluetoothReceiver();
    }

    /**
     * Called when the last handler is removed and by clearListeners.
     */
    public void unregisterReceivers() {
        receiver.unregisterReceiver();
    }

    /**
     * Only the settled states start a change, so a click while Wi-Fi is enabling or disabling does
     * nothing. UNKNOWN is treated like DISABLED and turns Wi-Fi on. The final toast comes later
     * from onNetworkStateChanged.
     */
    private void toggleWifi() {
        switch (stateManager.getWifiState()) {
            case WifiManager.WIFI_STATE_ENABLED:
                wifiPending = true;
                stateManager.setWifiEnabled(false);
                showMessageRes(R.string.switcher_hint_wifi_disabling);
                break;

            case WifiManager.WIFI_STATE_DISABLED:
            case WifiManager.WIFI_STATE_UNKNOWN:
                wifiPending = true;
                stateManager.setWifiEnabled(true);
                showMessageRes(R.string.switcher_hint_wifi_enabling);
                break;

            default:
                break;
        }
    }

    /**
     * Airplane mode and a missing SIM are checked first; each shows its own toast and leaves the
     * setting unchanged.
     */
    private void toggleMobileData() {
        if (stateManager.isAirplaneModeOn()) {
            showMessageRes(R.string.switcher_mobile_data_aireplane);
            return;
        }

        if (!MemoryUtils.hasSimCard(context)) {
            showMessageRes(R.string.switcher_mobile_data_simcard);
            return;
        }

        // -1 means the state cannot be read. Otherwise 1 means on, so the request asks for the
        // opposite: state 1 requests off, and any other value requests on.
        int mobileDataState = stateManager.getMobileDataState();
        if (-1 != mobileDataState) {
            if (stateManager.setMobileDataEnabled(1 != mobileDataState, true)) {
                showStatusMessage(R.string.switcher_hint_mobile_data, 1 != mobileDataState);
            } else {
                notifyListener();
            }

            // Runs on both success and failure, so item 1 is re-read half a second later, after
            // the system has applied or rejected the change.
            broadcastDelayed(1, 1, 0, 500);
        } else {
            showMessageRes(R.string.switcher_mobile_data_not_support);
        }
    }

    /**
     * Cycles brightness auto → 25 → 50 → 100 → auto, or 100 → 25 when the device has no light
     * sensor. Example: 40% is above 25 and at most 50, so the target is 100.
     */
    private void toggleBrightness() {
        // From Android M, writing system settings needs the user-granted write-settings
        // permission; without it the permission screen for this package opens, a toast explains,
        // and nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                showMessageRes(R.string.permission_dialog_no_permissions_allowed);
                return;
            }
        }
        int currentLight = stateManager.getScreenBrightnessPercent();
        int targetLightLevel = 0;
        String message = null;
        // -1 from getScreenBrightnessPercent means automatic mode, which moves to a fixed 25%.
        boolean delayed = -1 == currentLight;

        // The ChangeBrightness activity receives the chosen level in the "light" extra, with -1
        // for automatic.
        Intent intent = new Intent(context, ChangeBrightness.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (delayed) {
            targetLightLevel = 25;
            stateManager.setScreenBrightness(targetLightLevel);
            intent.putExtra("light", targetLightLevel);
            message = context.getResources().getString(R.string.switcher_hint_light_percent, targetLightLevel);
        } else {
            currentLight = stateManager.getScreenBrightnessPercent();
            if (currentLight <= 25) {
                targetLightLevel = 50;
                stateManager.setScreenBrightness(targetLightLevel);
                intent.putExtra("light", targetLightLevel);
                message = context.getResources().getString(R.string.switcher_hint_light_percent, targetLightLevel);
            } else if (currentLight <= 50) {
                targetLightLevel = 100;
                stateManager.setScreenBrightness(targetLightLevel);
                intent.putExtra("light", targetLightLevel);
                message = context.getResources().getString(R.string.switcher_hint_light_percent, targetLightLevel);
            } else {
                if (!stateManager.hasLightSensor()) {
                    targetLightLevel = 25;
                    stateManager.setScreenBrightness(targetLightLevel);
                    intent.putExtra("light", targetLightLevel);
                    message = context.getResources().getString(R.string.switcher_hint_light_percent, targetLightLevel);
                } else {
                    targetLightLevel = -1;
                    stateManager.setScreenBrightness(targetLightLevel);
                    intent.putExtra("light", targetLightLevel);
                    message = context.getResources().getString(R.string.switcher_hint_light_auto);
                }
            }
        }
        // A failure to start the activity is swallowed. The level has already been written through
        // stateManager, but no toast is shown.
        boolean isSuccess = false;

        try {
            context.startActivity(intent);
            isSuccess = true;
        } catch (Exception e) {
        }

        if (isSuccess) {
            showMessage(message);
        }
    }

    /**
     * Rotation is read back after the write, and the toast appears only when the value actually
     * changed.
     */
    private void toggleRotation() {
        // Same write-settings permission gate as toggleBrightness.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                showMessageRes(R.string.permission_dialog_no_permissions_allowed);
                return;
            }
        }
        boolean state = stateManager.isAutoRotationEnabled();
        stateManager.setAutoRotationEnabled(!state);
        boolean newState = stateManager.isAutoRotationEnabled();
        if (state != newState) {
            showStatusMessage(R.string.switcher_hint_rotation, newState);
        }
    }

    /**
     * Cycles 15 s → 30 s → 1 min → 2 min → 5 min → 10 min → 15 s, using the same bands as
     * timeoutState, so a value between bands moves to the next step. Example: 90 s is at least 60
     * but under 120, so it becomes 2 minutes.
     */
    private void cycleTimeout() {
        // Same write-settings permission gate as toggleBrightness.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                showMessageRes(R.string.permission_dialog_no_permissions_allowed);
                return;
            }
        }

        // The hint strings take the number as a format argument: seconds for the 15 and 30 steps,
        // minutes for the rest.
        int timeout = stateManager.getScreenOffTimeout();
        if (timeout >= 600) {
            stateManager.setScreenOffTimeout(15);
            showMessage(context.getResources().getString(R.string.switcher_hint_timeout_second, 15));
        } else if (timeout >= 5 * 60) {
            stateManager.setScreenOffTimeout(10 * 60);
            showMessage(context.getResources().getString(R.string.switcher_hint_timeout_minute, 10));
        } else if (timeout >= 2 * 60) {
            stateManager.setScreenOffTimeout(5 * 60);
            showMessage(context.getResources().getString(R.string.switcher_hint_timeout_minute, 5));
        } else if (timeout >= 1 * 60) {
            stateManager.setScreenOffTimeout(2 * 60);
            showMessage(context.getResources().getString(R.string.switcher_hint_timeout_minute, 2));
        } else if (timeout >= 30) {
            stateManager.setScreenOffTimeout(1 * 60);
            showMessage(context.getResources().getString(R.string.switcher_hint_timeout_minute, 1));
        } else {
            stateManager.setScreenOffTimeout(30);
            showMessage(context.getResources().getString(R.string.switcher_hint_timeout_second, 30));
        }
    }

    /**
     * Location is not switched here; the location settings are opened and the listener is told to
     * refresh.
     */
    private void toggleGps() {
        stateManager.openLocationSettings();
        notifyListener();
    }

    /**
     * Acts only in OFF or ON, so turning states are ignored. bluetoothPending is set before the
     * request so that onBluetoothStateChanged shows the final toast. If setBluetoothEnabled fails
     * with airplane mode on, the airplane hint replaces the progress toast; if it fails otherwise,
     * the progress toast still shows.
     */
    private void toggleBluetooth() {
        switch (stateManager.getBluetoothState()) {
            case BluetoothAdapter.STATE_OFF:
                bluetoothPending = true;
                if (stateManager.setBluetoothEnabled(true)) {
                    showMessageRes(R.string.switcher_hint_bluetooth_enabling);
                } else {
                    if (stateManager.isAirplaneModeOn()) {
                        showMessageRes(R.string.switcher_mobile_data_aireplane);
                        return;
                    }
                    showMessageRes(R.string.switcher_hint_bluetooth_enabling);
                }
                break;

            case BluetoothAdapter.STATE_ON:
                bluetoothPending = true;
                if (stateManager.setBluetoothEnabled(false)) {
                    showMessageRes(R.string.switcher_hint_bluetooth_disabling);
                } else {
                    if (stateManager.isAirplaneModeOn()) {
                        showMessageRes(R.string.switcher_mobile_data_aireplane);
                        return;
                    }
                    showMessageRes(R.string.switcher_hint_bluetooth_disabling);
                }
                break;

            default:
                break;
        }
    }

    /**
     * On models whose name starts with HTC, from API 18, the general settings screen opens instead
     * of the setting being written. The listener is notified only if that screen starts.
     */
    private void toggleAirplaneMode() {
        String model = Build.MODEL;
        if (Build.VERSION.SDK_INT >= 18
                && model != null
                && model.startsWith("HTC")) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                notifyListener();
            } catch (Exception e) {
            }
            return;
        }
        boolean state = stateManager.isAirplaneModeOn();
        // On success the toast reports the new state; on failure only the listener is notified.
        if (stateManager.setAirplaneModeEnabled(!state)) {
            showStatusMessage(R.string.switcher_hint_airplane_mode, !state);
            // refresh bluetooth, mobile data and wifi items after a short delay
            broadcastDelayed(1, 4, 0, 500);
            broadcastDelayed(1, 1, 0, 500);
            broadcastDelayed(1, 0, 0, 500);
        } else {
            notifyListener();
        }
    }

    @Override
    public void onDataStateChanged() {

    }

    @Override
    public void onBluetoothStateChanged() {
        // Toasts only for a change this controller started, and only once Bluetooth reaches OFF or
        // ON; turning states leave the flag set for the next event. The Bluetooth item is
        // refreshed on every event.
        if (bluetoothPending) {
            switch (stateManager.getBluetoothState()) {
                case BluetoothAdapter.STATE_OFF:
                    bluetoothPending = false;
                    showStatusMessage(R.string.switcher_hint_bluetooth, false);
                    break;

                case BluetoothAdapter.STATE_ON:
                    bluetoothPending = false;
                    showStatusMessage(R.string.switcher_hint_bluetooth, true);
                    break;

                default:
                    break;
            }
        }
        broadcast(1, 4, 0);
    }

    @Override
    public void onRingerModeChanged() {
        // Refreshes id 2 at once and id 3 after 500 ms.
        broadcast(1, 2, 0);
        broadcastDelayed(1, 3, 0, 500);
    }

    @Override
    public void onNetworkStateChanged() {
        // Works like onBluetoothStateChanged but for Wi-Fi: the final toast comes only after a
        // click here, and only in DISABLED or ENABLED. Item 0 refreshes on every network event.
        if (wifiPending) {
            switch (stateManager.getWifiState()) {
                case WifiManager.WIFI_STATE_DISABLED:
                    showStatusMessage(R.string.switcher_hint_wifi, false);
                    wifiPending = false;
                    break;

                case WifiManager.WIFI_STATE_ENABLED:
                    showStatusMessage(R.string.switcher_hint_wifi, true);
                    wifiPending = false;
                    break;

                default:
                    break;
            }
        }
        broadcast(1, 0, 0);
    }

    /**
     * Drops every handler and unregisters the receivers unconditionally, unlike unregisterHandler,
     * which does so only when the last handler leaves.
     */
    public void clearListeners() {
        synchronized (listeners) {
            if (listeners != null && listeners.size() > 0) {
                listeners.clear();
            }
        }
        unregisterReceivers();
    }

    public void showMessage(String message) {
        ToastHelper.getInstance(context).show(message);
    }

    private void showMessageRes(int resId) {
        ToastHelper.getInstance(context).show(resId);
    }

    private void showStatusMessage(int resId, boolean enabled) {
        ToastHelper.getInstance(context).show(resId, enabled);
    }
}
