/*
 * Supplies app icons to an endless scrolling view. At construction it loads installed apps once,
 * putting non-system apps first and adding system apps only when there are fewer than
 * maxRecentCount non-system apps. getCount reports Integer.MAX_VALUE, so getView maps any position
 * back onto the list through getAppAt. getAppAt walks a shuffled order of the non-system block and
 * then of the system block, and reshuffles both each time a full pass wraps. pickIndex then moves
 * away from indices among the last eleven picks.
 */
package com.ralrobex.boost.file.ui.cleanup.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralrobex.boost.file.R;
import com.common.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 应用图标卡片的图片数据提供器。
 */

public class AppIconAdapter extends BaseAdapter {

    private static final String TAG = "j";
    private int[] primaryOrder;
    private int[] secondaryOrder;
    Context context;
    PackageManager packageManager;
    List<AppItem> apps;

    private int maxRecentCount = 15;
    private List<Integer> recentPositions;

    /**
     * 上次扫描的非系统应用数目。
     */
    private int nonSystemCount = 0;
    /**
     * 上次扫描的系统应用的数目。
     */
    private int systemCount = 0;

    /**
     * loadApps must run before shuffleOrders because it sets nonSystemCount and systemCount, which
     * size the two shuffled arrays. recentPositions is created before any getView call can reach
     * pickIndex.
     */
    public AppIconAdapter(Context context){
        this.context = context;
        packageManager = context.getPackageManager();
     apps = loadApps();
        shuffleOrders();
        recentPositions = new ArrayList<>();
    }

    /**
     * 将非系统应用和系统应用分别打乱顺序。
     */
    private void shuffleOrders() {
        primaryOrder = shuffledIndices(nonSystemCount);
        secondaryOrder = shuffledIndices(systemCount);
    }

    /**
     * Splits apps by the FLAG_SYSTEM bit. systemCount is set only when system apps are appended:
     * with 20 user apps and 80 system apps the list holds 20 items and systemCount stays 0; with 5
     * user apps it holds 85 and systemCount is 80.
     */
    protected List<AppItem> loadApps(){
        List<AppItem> appList = new ArrayList<>();
        List<ApplicationInfo> appInfos = new ArrayList<>();
        List<ApplicationInfo> allApps = new ArrayList<>();
        if (packageManager != null) {
            allApps = packageManager.getInstalledApplications(0);
        }
        List<ApplicationInfo> otherApps = new ArrayList<>();
        List<ApplicationInfo> sysApps = new ArrayList<>();
        if (allApps != null) {
            for (int i = 0; i < allApps.size(); i++) {
                ApplicationInfo appInfo = allApps.get(i);
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    otherApps.add(appInfo);
                } else {
                    sysApps.add(appInfo);
                }
            }
        }

        appInfos.addAll(otherApps);
        nonSystemCount = otherApps.size();
        if (appInfos.size() < maxRecentCount) {
            appInfos.addAll(sysApps);
            systemCount = sysApps.size();
        }

        for (int i = 0; i < appInfos.size(); i++) {
            AppItem app = new AppItem();
            app.appInfo = appInfos.get(i);
            appList.add(app);
        }

        // The temporary lists are emptied only after their items are wrapped in AppItem objects,
        // so appList keeps its own references.
        if (appInfos != null) {
            appInfos.clear();
        }
        if (allApps != null) {
            allApps.clear();
        }
        if (sysApps != null) {
            sysApps.clear();
        }
        if (otherApps != null) {
            otherApps.clear();
        }
        return appList;
    }

    /**
     * 获取一个打乱顺序的数组， 内部值从 0 到 originSize - 1，包含所有的数字。
     * @param originSize 数组的大小。
     */
    public int[] shuffledIndices(int originSize) {
        // Draws without replacement. For originSize 3, taking slot 1 of [0,1,2] gives order[0]=1
        // and leaves [0,2]; the next draws fill in the other two values, for example {1,0,2}. A
        // size of 0 returns an empty array.
        int[] order = new int[originSize];
        List<Integer> valueList = new ArrayList<>();
        for(int i=0;i<order.length;i++){
            valueList.add(i);
        }
        int max = valueList.size();
        int i = 0;
        while(max > 0){
            int index = new Random().nextInt(max);
            order[i] = valueList.get(index);
            valueList.remove(index);
            max = valueList.size();
            i++;
        }
        return order;
    }

    @Override
    public int getCount() {
        // The largest int lets the view scroll without end; getAppAt folds each position back onto
        // apps.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder2 holder3;
        // getAppAt returns null when no apps were loaded; the view is still inflated and returned,
        // just without an icon.
        AppItem app = getAppAt(i);

        if (view == null) {
            view = View.inflate(context, R.layout.trash_clean_app_icon_item, null);
            holder3 = new ViewHolder2();
            holder3.icon = (ImageView) view.findViewById(R.id.iv_icon);
            view.setTag(holder3);
        } else {
            holder3 = (ViewHolder2) view.getTag();
        }
        if (app != null) {
            ImageLoader.loadAppIcon(holder3.icon,app.appInfo,R.mipmap.filebrowser_file_apk);
        }
        return view;
    }

    private class ViewHolder2{
        public ImageView icon;
    }

    private int pickIndex(int index) {
        // Keeps a window of at most eleven recent indices, dropping the oldest first once eleven
        // are held. A repeated index moves forward by a random 0 to 9, wraps once past the end and
        // is checked again: with 20 apps, 18 plus 5 gives 23, which becomes 3.
        if (recentPositions.size() < 11) {
            if (recentPositions.contains(index)) {
                int newIndex = index + new Random().nextInt(10);
                if (newIndex >= apps.size()) {
                    newIndex -= apps.size();
                }
                int pickedIndex = pickIndex(newIndex);
                return pickedIndex;
            } else {
                recentPositions.add(index);
                return index;
            }
        } else {
            recentPositions.remove(0);
            if (recentPositions.contains(index)) {
                int newIndex = index + new Random().nextInt(10);
                if (newIndex >= apps.size()) {
                    newIndex -= apps.size();
                }
                int pickedIndex = pickIndex(newIndex);
                return pickedIndex;
            } else {
                recentPositions.add(index);
                return index;
            }
        }
    }

    /**
     * 可以返回超过数组长度的值， 使得图标循环播放。
     */
    private AppItem getAppAt(int i) {
        int size = apps.size();
        if (size <= 0) {
            return null;
        }
        AppItem app;
        // When position returns to 0 after the first item, a pass has ended and both orders are
        // reshuffled. Positions at or past nonSystemCount read secondaryOrder and are offset by
        // nonSystemCount, because system apps sit after user apps. With 4 user apps, position 6
        // maps to 4 plus secondaryOrder[2].
        int position = i % size;
        if (position == 0 && i > 0) {
            shuffleOrders();
        }
        int emptyItemCount = position;
        int index;
        if (emptyItemCount >= nonSystemCount) {
            index = nonSystemCount + secondaryOrder[emptyItemCount - nonSystemCount];
        } else {
            index = primaryOrder[emptyItemCount];
        }
        index = pickIndex(index);

        // pickIndex wraps only once, so on a list shorter than ten it can pass the size; the
        // modulo folds it back: size 3 and index 8 give 2.
        int realPosition = index % size;
        app = apps.get(realPosition);
        return app;
    }

    public static class AppItem {
        // 应用的信息
        private ApplicationInfo appInfo;
    }

}
