/*
 * Keeps each adapter's requested listen mask and their bitwise OR, and after each change
 * re-registers one dispatcher with the combined mask through the first PhoneListenable. The
 * dispatcher shares the observer map, so it sees every update. The listener list is static, and
 * each new manager resets it to hold only its own slot-0 TelephonyHelper.
 */
package com.qihoo360.mobilesafe.telephony;

import android.content.Context;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.listen.PhoneListenable;
import com.qihoo360.mobilesafe.listen.PhoneStateAdapter;
import com.qihoo360.mobilesafe.listen.StateCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 汇总各 PhoneStateAdapter 注册的监听标志, 并通过 PhoneListenable 重新注册对系统状态的监听.
 */
public class PhoneStateManager implements StateCallback {
    private static ArrayList<PhoneListenable> listeners;
    private static ArrayList<Object> observerRefs;
    private static int instanceCount;

    static {
        listeners = new ArrayList<PhoneListenable>();
        observerRefs = new ArrayList<Object>();
    }

    //每个观察者注册的监听标志
    private Map<PhoneStateAdapter, Integer> observerStates = new HashMap<PhoneStateAdapter, Integer>();
    //所有观察者标志的按位或
    private int combinedFlags = PhoneStateListener.LISTEN_NONE;
    private PhoneStateDispatcher dispatcher = new PhoneStateDispatcher(observerStates, 0);

    final Context context;

    /**
     * 构造: 创建卡槽 0 的 TelephonyHelper 并加入 listeners
     */
    public PhoneStateManager(Context context) {
        this.context = context;

        // The list is static and cleared on every construction, so all managers, older ones
        // included, register through the helper of the most recently built one.
        listeners.clear();
        // The context must be assigned before this line, because the helper reads manager.context
        // in its constructor.
        TelephonyHelper tph = new TelephonyHelper(0, this);
        listeners.add(tph);
        instanceCount = 0;
    }

    /**
     * 更新 adapter 对应的标志, 重新计算合并后的标志并用其重新注册监听
     */
    @Override
    public void onStateChanged(PhoneStateAdapter adapter, int flag) {
        Integer i = observerStates.get(adapter);
        // For a new or inactive adapter, OR-ing the new mask into the total is enough. A
        // LISTEN_NONE request is dropped and does not re-register.
        if (i == null || i == PhoneStateListener.LISTEN_NONE) {
            if (flag == PhoneStateListener.LISTEN_NONE) {
                //无效注册
                return;
            } else {
                observerStates.put(adapter, flag);
                combinedFlags = combinedFlags | flag;
            }
        } else {
            // Changing or removing a mask can clear bits, so the total is rebuilt from scratch.
            // For example, with A = call and B = call | service, removing B must leave only call,
            // which an OR alone cannot do.
            if (flag == 0) {
                observerStates.remove(adapter);
            } else {
                observerStates.put(adapter, flag);
            }
            combinedFlags = computeCombinedFlags();
        }

        PhoneListenable listener = listeners.get(0);
        // When every adapter has been removed, the combined mask is 0 and the dispatcher is
        // registered with no events.
        listener.listen(dispatcher, combinedFlags);
    }

    /**
     * 计算所有观察者标志的按位或
     */
    private int computeCombinedFlags() {
        // Starts from 0, so an empty map yields LISTEN_NONE.
        int combinedFlags = 0;
        for (Map.Entry<PhoneStateAdapter, Integer> e : observerStates.entrySet()) {
            combinedFlags = combinedFlags | e.getValue();
        }
        return combinedFlags;
    }

}
