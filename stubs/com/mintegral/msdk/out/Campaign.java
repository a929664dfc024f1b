// Stand-in for the Mintegral (Mobvista) ad SDK, which no public registry serves: it loads nothing and
// answers every load with its load-error callback.
package com.mintegral.msdk.out;

public class Campaign {
    private String packageName;
    private String appName;
    private String appDesc;
    private String iconUrl;
    private String imageUrl;
    private double rating;

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public double getRating() {
        return rating;
    }
}
