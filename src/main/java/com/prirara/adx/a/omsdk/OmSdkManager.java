/*
 * Activates the Omid measurement library once per process and keeps the Partner and the
 * measurement script, read from assets, in static fields. OmidAdSession reads both when it builds
 * a session, so activate must run first or it gets nulls.
 */
package com.prirara.adx.a.omsdk;

import android.content.Context;
import android.util.Log;

import com.iab.omid.library.mobimagic.Omid;
import com.iab.omid.library.mobimagic.adsession.Partner;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * The OMSDK Manager.
 *
 */
public final class OmSdkManager {
    public static final OmSdkManager instance = new OmSdkManager();

    private OmSdkManager() {
    }

   private static Partner partner;

    public final Partner getPartner() {
        return partner;
    }

  private static String omsdkScript;

    public final String getOmsdkScript() {
        return omsdkScript;
    }

   public final void activate(Context context) {
       try {
           // If the library is already active nothing is set here, so partner and script keep
           // whatever an earlier call stored.
           if (!Omid.isActive()) {
               boolean activated =
                       Omid.activateWithOmidApiVersion(Omid.getVersion(), context);
               if (activated) {
                   partner = Partner.createPartner("ExamplePartner", "1.1.3");
                   omsdkScript = this.readOmsdkScript(context);
               } else {
                   Log.e("magic-adx", "OM SDK failed to activate");
               }
           }
       } catch (Throwable ignored) {
       }
   }

    private final String readOmsdkScript(Context context) {
        StringBuilder builder = new StringBuilder();

        // A missing asset or a read failure is swallowed, and the method returns whatever lines
        // were read before it, possibly an empty string.
        try (InputStream inputStream = context.getAssets().open("omsdk-v1.js");
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,
                                                                      Charset.defaultCharset()))) {
            String nextLine =  bufferedReader.readLine();

            while(nextLine != null) {
                // readLine drops line terminators and none are appended, so the lines end up
                // joined back to back.
                builder.append(nextLine);
                nextLine = bufferedReader.readLine();
            }
        } catch (Exception ignored) {
        }

        String script = builder.toString();
        return script;
    }
}
