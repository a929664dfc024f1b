/*
 * Builds ActionRecord events for each stage of an ad, from request through load and show to shown,
 * and sends every one through save. save first posts an AdAction to the default EventBus and then
 * queues an insert into the action table, except for actions 10906 and 10907, which are only
 * posted. For load and loaded events on data flagged as backup, saveSpare repeats the event under
 * the spare mid. Each record captures the network type, version and server time at the moment of
 * the call. LaunchReporter later reads stored rows through fromCursor and uploads them.
 */
package com.prirara.module.sdk.report.action;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.prirara.module.kit.tools.NetworkUtils;
import com.prirara.module.sdk.IBaseKit;
import com.prirara.module.sdk.base.ModuleAdKit;
import com.prirara.module.sdk.keep.AdAction;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.report.ReportContract;
import com.prirara.module.sdk.report.ReportQueryHandler;
import com.prirara.module.sdk.sdk.ad.CommonParams;
import com.prirara.module.sdk.sdk.ad.ServerSync;
import com.prirara.module.sdk.tools.TimeUtils;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.init.MagicSdk;

import org.greenrobot.eventbus.EventBus;

public class AdReportHelper implements ModuleAdKit {
    private static final String TAG = IBaseKit.INativeAdRequest.TAG;
    /**
     * Action 10901. The result argument is stored in code, not result, and key is set to an empty
     * string.
     */
    public static void reportAdRequest(Context context, int mid,int result) {
        ActionRecord entry = new ActionRecord();
        entry.action = 10901;
        entry.mid = mid;
        entry.key = "";
        entry.net = NetworkUtils.getNetWorkType(context);
        entry.code = result;
        entry.version = CommonParams.getVersion(context);
        entry.period = ServerSync.getServerTimeMillis();
        save(context, entry);
    }
    /**
     * Action 10902. The outcome goes to result, the failure reason to code and the duration to
     * took.
     */
    public static void reportAdResult(Context context, int mid,int result,int failReason,long time) {
        ActionRecord entry = new ActionRecord();
        entry.action = 10902;
        entry.mid = mid;
        entry.key = "";
        entry.net = NetworkUtils.getNetWorkType(context);
        entry.result = result;
        entry.code = failReason;
        entry.took = time;
        entry.version = CommonParams.getVersion(context);
        entry.period = ServerSync.getServerTimeMillis();
        save(context, entry);
    }

    /**
     * Action 10903 built from an AdRequestInfo. info and its source must be non-null, because they
     * are dereferenced outside any catch.
     */
    public static void reportAdShow(final Context context, AdRequestInfo info) {
        ActionRecord entry = new ActionRecord();
        entry.action = 10903;
        entry.mid = info.getMid();
        entry.pid = info.getPid();
        entry.sid = info.getSource().getSid();
        entry.key = info.getSource().getKey();
        entry.net = NetworkUtils.getNetWorkType(context);
        entry.version = CommonParams.getVersion(context);
        entry.period = ServerSync.getServerTimeMillis();
        entry.adType = String.valueOf(info.getSource().adType);
        save(context, entry);
    }

    /**
     * Action 10904, with the same fields as reportAdShow plus result, failure reason and duration.
     */
    public static void reportAdShowResult(final Context context, AdRequestInfo info,int result,int failReason,long time) {
        ActionRecord entry = new ActionRecord();
        entry.action = 10904;
        entry.mid = info.getMid();
        entry.pid = info.getPid();
        entry.sid = info.getSource().getSid();
        entry.key = info.getSource().getKey();
        entry.net = NetworkUtils.getNetWorkType(context);
        entry.result = result;
        entry.code = failReason;
        entry.took = time;
        entry.version = CommonParams.getVersion(context);
        entry.period = ServerSync.getServerTimeMillis();
        entry.adType = String.valueOf(info.getSource().adType);
        save(context, entry);
    }
    /**
     * The AdvData overload also records the source type, template and networkId. publish turns
     * source into an int only when it is all digits.
     */
    public static void reportAdShow(final Context context, AdvData data,String type) {
        ActionRecord entry = new ActionRecord();
        entry.action = 10903;
        entry.mid = data.mid;
        entry.pid = data.pid;
        entry.sid = data.sid;
        entry.key = data.key;
        entry.net = NetworkUtils.getNetWorkType(context);
        entry.version = CommonParams.getVersion(context);
        entry.period = ServerSync.getServerTimeMillis();
        entry.source = type;
        entry.adType = String.valueOf(data.adType);
        entry.template = data.template;
        entry.networkId = data.networkId;
        save(context, entry);
    }

    /**
     * This overload takes no failure reason or duration, so code and took stay 0.
     */
    public static void reportAdShowResult(final Context context, AdvData data,int result) {
        ActionRecord entry = new ActionRecord();
        entry.action = 10904;
        entry.mid = data.mid;
        entry.pid = data.pid;
        entry.sid = data.sid;
        entry.key = data.key;
        entry.net = NetworkUtils.getNetWorkType(context);
        entry.result = result;
        entry.version = CommonParams.getVersion(context);
        entry.period = ServerSync.getServerTimeMillis();
        entry.adType = String.valueOf(data.adType);
        entry.template = data.template;
        entry.networkId = data.networkId;
        save(context, entry);
    }
    /**
     * Action 10905. adType comes from the argument, not from the request source.
     */
    public static void reportAdTypeResult(final Context context, AdRequestInfo info,int adType,int result,int failReason,long time) {
        ActionRecord entry = new ActionRecord();
        entry.action = 10905;
        entry.mid = info.getMid();
        entry.pid = info.getPid();
        entry.sid = info.getSource().getSid();
        entry.key = info.getSource().getKey();
        entry.net = NetworkUtils.getNetWorkType(context);
        entry.result = result;
        entry.code = failReason;
        entry.took = time;
        entry.version = CommonParams.getVersion(context);
        entry.period = ServerSync.getServerTimeMillis();
        entry.adType = String.valueOf(adType);
        save(context, entry);
    }
    /**
     * Action 10906 also records backupSid. save only posts it to the bus, and saveSpare may then
     * post it again under the spare mid.
     */
    public static void reportAdLoad(final Context context,AdvData data) {
        ActionRecord entry = new ActionRecord();
        entry.action = 10906;
        entry.mid = data.mid;
        entry.pid = data.pid;
        entry.sid = data.sid;
        entry.backupSid = data.backupSid;
        entry.key = data.key;
        entry.net = NetworkUtils.getNetWorkType(context);
        entry.version = CommonParams.getVersion(context);
        entry.period = ServerSync.getServerTimeMillis();
        entry.adType = String.valueOf(data.adType);
        entry.template = data.template;
        entry.networkId = data.networkId;
        save(context, entry);
        saveSpare(context,entry, data);
    }
    /**
     * Action 10907 has the same shape and handling as 10906: it is posted, not stored, and may be
     * repeated for the spare mid.
     */
    public static void reportAdLoaded(final Context context,AdvData data) {
        ActionRecord entry = new ActionRecord();
        entry.action = 10907;
        entry.mid = data.mid;
        entry.pid = data.pid;
        entry.sid = data.sid;
        entry.backupSid = data.backupSid;
        entry.key = data.key;
        entry.net = NetworkUtils.getNetWorkType(context);
        entry.version = CommonParams.getVersion(context);
        entry.period = ServerSync.getServerTimeMillis();
        entry.adType = String.valueOf(data.adType);
        entry.template = data.template;
        entry.networkId = data.networkId;
        save(context, entry);
        saveSpare(context, entry,data);
    }
    /**
     * Action 10908 is both posted and stored. It is not repeated for the spare mid.
     */
    public static void reportAdShown(final Context context,AdvData data) {
        ActionRecord entry = new ActionRecord();
        entry.action = 10908;
        entry.mid = data.mid;
        entry.pid = data.pid;
        entry.sid = data.sid;
        entry.backupSid = data.backupSid;
        entry.key = data.key;
        entry.net = NetworkUtils.getNetWorkType(context);
        entry.version = CommonParams.getVersion(context);
        entry.period = ServerSync.getServerTimeMillis();
        entry.adType = String.valueOf(data.adType);
        entry.template = data.template;
        entry.networkId = data.networkId;
        save(context, entry);
    }
    /**
     * publish runs first, so bus subscribers see every event, including the ones never stored. If
     * publish throws, the insert is skipped, and all errors are swallowed.
     */
    private static void save(final Context context, ActionRecord entry) {
        try {
            publish(entry);
            // load and loaded actions are only published, not stored
            if (entry.action == 10906 || entry.action == 10907 )
                return;
            ContentValues cv = entry.toContentValues();
            // Queues the row into the action table that LaunchReporter later reads by ver.
            ReportQueryHandler.companion.getInstance(context).startInsert(0, "t_a_s_a", ReportContract.ActionContract.getContentUri(context), cv);
        } catch (Throwable e) {
            // no-op here.
        }
    }

    /**
     * Copies the record into an AdAction and posts it. took is formatted through
     * TimeUtils.formatDuration, and cid and vip are read from MagicSdk at publish time rather than
     * from the record.
     */
    private static void publish(ActionRecord entry) {
        AdAction.Builder builder = new AdAction.Builder();
        builder.setAction(entry.action);
        builder.setMid(entry.mid);
        builder.setPid(entry.pid);
        builder.setSid(entry.sid);
        builder.setKey(entry.key);
        builder.setNet(entry.net);
        builder.setResult(entry.result);
        builder.setCode(entry.code);
        builder.setTook(TimeUtils.formatDuration(entry.took));
        builder.setVersion(entry.version);
        // source and adType are strings in the record, and only non-empty all-digit values are
        // parsed. For example, "3" sets 3, while null or "3a" leaves the builder field unset. A
        // digit string beyond int range makes parseInt throw, and save catches it.
        if (!TextUtils.isEmpty(entry.source) && TextUtils.isDigitsOnly(entry.source)) {
            builder.setSource(Integer.parseInt(entry.source));
        }
        builder.setCid(MagicSdk.getInstance().getCid());
        // The vip flag is sent as 1 or 0.
        builder.setVip(MagicSdk.getInstance().isVip()?1:0);
        if (!TextUtils.isEmpty(entry.adType) && TextUtils.isDigitsOnly(entry.adType)) {
            builder.setAdType(Integer.parseInt(entry.adType));
        }
        builder.setTemplate(entry.template);
        builder.setNetworkId(entry.networkId);
        AdAction start = builder.build();

        EventBus.getDefault().post(start);
    }

    /**
     * Column names must match those written by toContentValues.
     */
    static ActionRecord fromCursor(Cursor cursor) {
        // getColumnIndex gives -1 for a column the cursor lacks, so the cursor must carry every
        // column. queryBatch passes a null projection for this reason.
        ActionRecord env = new ActionRecord();
        // _id is the key that deleteReported later uses to remove the row.
        env.id = cursor.getInt(cursor.getColumnIndex("_id"));
        env.action = cursor.getInt(cursor.getColumnIndex("action"));
        env.mid = cursor.getInt(cursor.getColumnIndex("mid"));
        env.tid = cursor.getInt(cursor.getColumnIndex("tid"));
        env.pid = cursor.getInt(cursor.getColumnIndex("pid"));
        env.sid = cursor.getInt(cursor.getColumnIndex("sid"));
        env.backupSid = cursor.getInt(cursor.getColumnIndex("bsid"));
        env.key = cursor.getString(cursor.getColumnIndex("key"));
        env.net = cursor.getInt(cursor.getColumnIndex("net"));
        env.period = cursor.getLong(cursor.getColumnIndex("period"));
        env.took = cursor.getLong(cursor.getColumnIndex("took"));
        env.result = cursor.getInt(cursor.getColumnIndex("result"));
        env.code = cursor.getInt(cursor.getColumnIndex("code"));
        env.version = cursor.getString(cursor.getColumnIndex("ver"));
        env.source = cursor.getString(cursor.getColumnIndex("r0"));
        env.adType = cursor.getString(cursor.getColumnIndex("r1"));
        env.template = cursor.getString(cursor.getColumnIndex("r2"));
        env.networkId = cursor.getString(cursor.getColumnIndex("r3"));
        env.extra = cursor.getString(cursor.getColumnIndex("r4"));
        return env;
    }
    /**
     * Repeats the event only when data is non-null, backup equals 1 and the spare mid is positive.
     * For example, with mid 5 and spare mid 9, a second event with mid 9 goes through save. The
     * copy keeps every other field, so for 10906 and 10907 it too is only posted.
     */
    private static void saveSpare(final Context context,ActionRecord entry,AdvData data){
        if (data != null && data.backup == 1){
            int spareMid = MagicSdk.getInstance().getSpareMid();
            if (spareMid>0){
                ActionRecord sparAction = entry.copy();
                sparAction.mid = spareMid;
                save(context,sparAction);
            }
        }
    }
}
