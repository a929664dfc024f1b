/*
 * Parsed ad-server response: a status code, an expiry value and the ad payload, mapped by Gson. It
 * also holds a local arrival time that AdxRequestManager stamps and uses for cache age. equals,
 * hashCode and toString cover all four fields.
 */
package com.prirara.adx.action;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AdxResult {

  @SerializedName("ret")
  private int ret;
  @SerializedName("expired")
  private int expired;
  @SerializedName("result")
  private AdResult result;
  private long responseTime;

  public AdxResult(int ret, int expired, AdResult result, long responseTime) {
    this.ret = ret;
    this.expired = expired;
    this.result = result;
    this.responseTime = responseTime;
  }

  public final int getRet() {
    return ret;
  }

  /**
   * Each set bit in skipMask replaces an argument with its default: 1 sets ret to 0, 2 sets
   * expired to 0, 4 sets result to a new empty AdResult, and 8 sets responseTime to 0.
   */
  public AdxResult(int ret, int expired, AdResult result, long responseTime, int skipMask, DefaultConstructorMarker marker) {
    this((skipMask & 1) != 0 ? 0 : ret, (skipMask & 2) != 0 ? 0 : expired, (skipMask & 4) != 0 ? new AdResult() : result, (skipMask &
        8) != 0 ? 0L : responseTime);
  }

  public final AdResult getResult() {
    return result;
  }

  public final void setResponseTime(long responseTime) {
    this.responseTime = responseTime;
  }

  public final long getResponseTime() {
    return responseTime;
  }

  /**
   * Mask 15 sets all four bits, so this yields ret 0, expired 0, an empty AdResult and time 0.
   */
  public AdxResult() {
    this(0, 0, null, 0, 15, null);
  }

  @Override
  public boolean equals(Object obj) {
    if (this != obj) {
      if (obj instanceof AdxResult) {
        AdxResult other = (AdxResult) obj;
        if ((ret == other.ret ? 1 : 0) != 0 && (expired == other.expired ? 1 : 0) != 0
            && (result == null ? other.result == null : result.equals(other.result))) {
          // responseTime takes part in equality, so the same payload stamped at two different
          // times compares unequal.
          if (responseTime == other.responseTime) {
            return true;
          }
          return false;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int hashCode = ((ret * 31) + expired) * 31;
    AdResult adResult = result;
    // The long is folded by XOR of its high and low 32 bits, the same way Long.hashCode works.
    return ((hashCode + (adResult != null ? adResult.hashCode() : 0)) * 31) + ((int) (responseTime ^ (responseTime >>> 32)));
  }

  @Override
  public String toString() {
    return "AdxResult(ret=" + ret + ", expired=" + expired + ", result=" + result + ", responseTime=" + responseTime + ")";
  }
}
