/*
 * Maps an integer list type to a whitelist handler built on the Context stored at construction.
 * Types 1 and 6 get the basic handler, while types 2 to 5 and 1001 get the typed handler, which
 * also receives the type value itself.
 */
package com.qihoo360.mobilesafe.opti.factory;

import android.content.Context;

import com.qihoo360.mobilesafe.opti.clear.whitelist.WhitelistHandler;
import com.qihoo360.mobilesafe.opti.clear.whitelist.WhitelistHandlerFactory;
import com.qihoo360.mobilesafe.opti.whitelist.basic.BasicWhitelistHandler;
import com.qihoo360.mobilesafe.opti.whitelist.typed.TypedWhitelistHandler;

public class WhitelistFactory implements WhitelistHandlerFactory {
    private Context context = null;

    public WhitelistFactory(Context context2) {
        this.context = context2;
    }

    @Override
    public WhitelistHandler createItem(int type) {
        switch (type) {
            case 1:
                return new BasicWhitelistHandler(this.context);
            case 2:
                return new TypedWhitelistHandler(this.context, type);
            case 3:
                return new TypedWhitelistHandler(this.context, type);
            case 4:
                return new TypedWhitelistHandler(this.context, type);
            case 5:
                return new TypedWhitelistHandler(this.context, type);
            case 6:
                return new BasicWhitelistHandler(this.context);
            case 1001:
                return new TypedWhitelistHandler(this.context, type);
            default:
                return null;
        }
    }
}
