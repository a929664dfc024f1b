/*
 * Reads an Android system property by running the getprop command and taking the first line it
 * prints, then uses that to parse a MIUI version number. Neither lookup throws on failure.
 * getSystemProperty returns null after an IOException, and getMiuiVersion returns -1 when the
 * property is missing or cannot be parsed.
 */
package com.prirara.module.permission.vendor;

import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class RomInfo {
    public static final RomInfo INSTANCE = new RomInfo();

    // Parses the number after the first character of the MIUI version name; -1 if unavailable.
    public final int getMiuiVersion() {
        String version = getSystemProperty("ro.miui.ui.version.name");
        if (version != null) {
            try {
                // Drops the first character and parses the rest, so "V12" gives 12; an empty value
                // makes substring throw and a non-numeric rest makes parseInt throw, and the catch
                // turns both into -1.
                String substring = version.substring(1);
                Intrinsics.checkExpressionValueIsNotNull(substring, "(this as java.lang.String).substring(startIndex)");
                return Integer.parseInt(substring);
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    public final String getSystemProperty(String propName) {
        Intrinsics.checkParameterIsNotNull(propName, "propName");
        BufferedReader input = null;
        try {
            // Each call starts a separate getprop process and reads only its standard output.
            Process process = Runtime.getRuntime().exec("getprop " + propName);
            Intrinsics.checkExpressionValueIsNotNull(process, "p");
            input = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String result = input.readLine();
            Intrinsics.checkExpressionValueIsNotNull(result, "input.readLine()");
            try {
                input.close();
            } catch (IOException ignored) {}

            return result;
        } catch (IOException e) {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {

                }

                return (String) null;
            } else {
                return (String) null;
            }
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {

                }
            }

        }
    }

    private RomInfo() {
    }
}
