package com.qihoo360.base.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the encrypted package list at which ChargeController cuts the recent apps. That list and
 * its decoder are not part of this build, so the list is empty and the recents are kept whole.
 */
public class EncryptedResourceReader {

    public static List<String> readPackageList(Context context) {
        return new ArrayList<String>();
    }
}
