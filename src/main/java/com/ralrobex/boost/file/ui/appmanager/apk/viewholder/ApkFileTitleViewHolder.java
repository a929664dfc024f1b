/*
 * Binds an ApkFileTitleData to a list row: it sets the title text, picks the arrow icon from the
 * expanded flag, and attaches a click listener to the row root. The companion exposes the row
 * layout id so an adapter can inflate the view before creating the holder. The click listener
 * reads the data's callback only at click time and passes it the flag as it stands then.
 */
package com.ralrobex.boost.file.ui.appmanager.apk.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ui.appmanager.apk.model.ApkFileTitleData;

public final class ApkFileTitleViewHolder extends RecyclerView.ViewHolder
{
    private static final String TAG = "UnInstallerHolder";

    /**
     * Layout the adapter must inflate for this holder; bind looks up tv_app_name, iv_arrow and
     * rootView inside it.
     */
    private static final int layoutId = R.layout.appmanager_recycler_apkfiletitle_item_layout;

    /**
     * Static handle that gives adapters access to the layout id through COMPANION.getLayoutId().
     */
    public static final ApkFileTitleViewHolder.Companion COMPANION = new ApkFileTitleViewHolder.Companion(null);

    public ApkFileTitleViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
    }

    public static final int getLayoutId() {
        return layoutId;
    }

    public final void bind(ApkFileTitleData apkFileTitleData, int n) {
        Intrinsics.checkParameterIsNotNull(apkFileTitleData, "apkFileTitleData");
        View view = itemView;
        TextView textView = view.findViewById(R.id.tv_app_name);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView, "tv_app_name");
        textView.setText(apkFileTitleData.getTitle());
        view = itemView;
        ImageView imageView = view.findViewById(R.id.iv_arrow);
        // A true flag shows expand_more; false shows expand_more_collect.
        if (apkFileTitleData.isSpanned()) {
            imageView.setImageResource(R.mipmap.expand_more);
        } else {
            imageView.setImageResource(R.mipmap.expand_more_collect);
        }
        view = itemView;
        // A new listener is set on every bind, replacing the one left by the previous data, so a
        // recycled row always clicks through to its current data.
        view.findViewById(R.id.rootView).setOnClickListener((View.OnClickListener)new ApkFileTitleViewHolder.ApkTitleClickListener(apkFileTitleData));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final int getLayoutId() {
            return ApkFileTitleViewHolder.getLayoutId();
        }
    }

    static final class ApkTitleClickListener implements View.OnClickListener
    {
        final ApkFileTitleData data;

        @Override
        public final void onClick(View view) {
            // The callback is fetched at click time, so one set after bind still fires; the
            // listener changes neither the flag nor the icon itself.
            Function1<Boolean, Unit> valeuCallback = this.data.getClickCallback();
            if (valeuCallback != null) {
                valeuCallback.invoke(this.data.isSpanned());
            }
        }

        ApkTitleClickListener(ApkFileTitleData apkFileTitleData) {
            this.data = apkFileTitleData;
        }
    }
}
