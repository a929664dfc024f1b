/*
 * Loads AdvType entries from an XML resource into a static map keyed by type, then answers
 * isTypeSupported from that map. loadTypes pulls parser events: the document start replaces the
 * map, each AdvType start tag creates an entry and reads its attributes, and the matching end tag
 * stores it. Until loadTypes has run, the map is empty and every lookup returns false.
 */
package com.prirara.module.sdk.sdk.advtype;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析 xml
 */

public class AdvTypeParser {

    private final static String TAG = "b";

    /**
     * A later entry with the same mid replaces an earlier one.
     */
    private static Map<Integer, AdvType> typeMap = new HashMap<>();

    public static void loadTypes(Context context, int resId) {
        XmlResourceParser xrp = null;
        try {
            //开始读取xml文档
            xrp = context.getResources().getXml(resId);
            int eventType = xrp.getEventType();
            AdvType curType = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    //开始读取xml文档
                    case XmlPullParser.START_DOCUMENT:
                        // A fresh map on every load, so reloading discards all types from the
                        // previous resource.
                        typeMap = new HashMap<>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (TextUtils.equals("AdvType", xrp.getName())) {
                        // Type defaults to 0, so an AdvType tag with a missing or non-digit mid is
                        // stored under 0.
                        curType = new AdvType(0);
                            parseAttributes(curType, xrp);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (TextUtils.equals("AdvType", xrp.getName())) {
                            // Any exception, including an AdvType end tag with no matching start,
                            // ends the loop in the catch. Entries stored before that point stay in
                            // the map.
                            typeMap.put(curType.getType(), curType);
                        curType = null;
                        }
                        break;
                }
                eventType = xrp.next();
            }
        } catch (Exception e) {
        } finally {
            if (xrp != null) {
                xrp.close();
            }
        }
    }

    private static AdvType parseAttributes(AdvType advType, XmlPullParser parser) throws IOException, XmlPullParserException {
        int count = parser.getAttributeCount();
        String attrName;
        String attrValue;
        for (int i = 0; i < count; i++) {
            attrName = parser.getAttributeName(i);
            attrValue = parser.getAttributeValue(i);
            if (TextUtils.equals("mid", attrName)) {
                // isDigitsOnly blocks signs and letters, but a digit string longer than int range
                // still throws in Integer.valueOf; that aborts the whole load through loadTypes'
                // catch.
                if (!TextUtils.isEmpty(attrValue) && TextUtils.isDigitsOnly(attrValue)) {
                    advType.setType(Integer.valueOf(attrValue));
                } else {
                    // Not a usable mid; the type stays as it is.
                }
            }
            // The attribute name is read a second time here instead of reusing attrName; both
            // refer to the same index i.
            if (TextUtils.equals("adv_support", parser.getAttributeName(i))) {
                    advType.setAdvSupport(attrValue);
            }
        }
        return advType;
    }

    /**
     * 判断广告源是否支持
     * @param mid 广告类型源
     * @param sid  广告渠道
     */
    public static boolean isTypeSupported(int mid, int sid) {
        try {
            AdvType adv = typeMap.get(mid);
        // An unknown mid gives null, and the resulting NullPointerException is caught, so the
        // result is false.
        return adv.supportsType(sid);
    } catch (Exception e) {
        return false;
    }
    }

}
