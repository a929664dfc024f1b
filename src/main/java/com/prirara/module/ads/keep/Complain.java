/*
 * Callback contract for the complaint ("i") button and its popup, plus an abstract adapter for it.
 */
package com.prirara.module.ads.keep;

import android.view.View;

/**
 * 举报交互
 */
public class Complain {
    /**
     * Every callback is a no-op, so subclasses override only the events they need.
     * AdImageCardHolder calls onComplainClick before it shows the popup.
     */
    public static abstract class ComplainListener implements IComplainListener {
        @Override
        public void onComplainClick(View v) {

        }

        @Override
        public void onPopupClick(View v) {

        }

        @Override
        public void onPopupDismiss() {

        }

        @Override
        public void onItemClick() {

        }
    }

    public interface IComplainListener {
        /**
         * 点击"i"按钮回调
         */
        void onComplainClick(View view);

        /**
         * 举报弹框消失
         */
        void onPopupDismiss();

        /**
         * 点击举报子项
         *
         * @param view view
         */
        void onPopupClick(View view);

        /**
         * 举报弹框条目点击
         */
        void onItemClick();
    }
}
