// Stand-in for the IAB Open Measurement SDK (a partner build under com.iab.omid.library.mobimagic, never
// published): it measures nothing and never becomes active.
package com.iab.omid.library.mobimagic;

public final class ScriptInjector {
    private ScriptInjector() {
    }

    /** With no measurement there is nothing to inject: the html is given back as it came. */
    public static String injectScriptContentIntoHtml(String script, String html) {
        return html;
    }
}
