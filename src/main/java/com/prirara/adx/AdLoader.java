/*
 * Builds and starts ad requests. Builder wraps an ad unit id in a new AdRequestSpec and records
 * the native, banner and general listeners on it. builder() hands that same spec object to a new
 * AdLoader. loadAd passes the spec to the shared AdxRequestManager, which fetches or reuses a
 * response and routes it to those listeners.
 */
package com.prirara.adx;

import android.content.Context;

import com.prirara.adx.action.AdRequestSpec;
import com.prirara.adx.action.AdxRequestManager;
import com.prirara.adx.format.AdListener;
import com.prirara.adx.format.OnAdViewLoadListener;
import com.prirara.adx.format.OnNativeAdLoadListener;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class AdLoader {

  private Context context;
  private AdRequestSpec requestSpec;

  private AdLoader(Context context, AdRequestSpec requestSpec) {
    this.context = context;
    this.requestSpec = requestSpec;
  }

  public void loadAd() throws UnsupportedEncodingException, JSONException {
    AdxRequestManager.Companion.getInstance().requestAd(context, requestSpec);
  }

  public static class Builder {

    private Context context;
    private AdRequestSpec requestSpec;

    public Builder(Context context, String adUnitId) {
      // Each builder starts from its own spec, so listeners set through one builder never reach
      // another.
      this(context, new AdRequestSpec(adUnitId));
    }

    private Builder(Context context, AdRequestSpec requestSpec) {
      this.context = context;
      this.requestSpec = requestSpec;
    }

    public Builder forNativeAd(OnNativeAdLoadListener listener) {
      requestSpec.setNativeListener(listener);
      return this;
    }

    public Builder forAdView(OnAdViewLoadListener listener) {
      requestSpec.setAdViewListener(listener);
      return this;
    }

    public Builder withAdListener(AdListener listener) {
      requestSpec.setAdListener(listener);
      return this;
    }


    /**
     * The loader keeps a reference to this builder's spec, so listener changes made through the
     * builder after this call still reach the loader.
     */
    public AdLoader builder() {
      return new AdLoader(context, requestSpec);
    }
  }
}
