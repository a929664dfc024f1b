package com.prirara.module.sdk.keep;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.prirara.module.kit.ModuleKit;

@Keep
public class AdAction implements ModuleKit {


    private Builder build;

    private AdAction(Builder builder) {
        this.build = builder;
    }

    public int getAction() {
        return build.action;
    }

    public int getMid() {
        return build.mid;
    }

    public int getPid() {
        return build.pid;
    }

    public int getSid() {
        return build.sid;
    }

    public String getKey() {
        return TextUtils.isEmpty(build.key) ? "" : build.key;
    }

    public int getNet() {
        return build.net;
    }


    public int getResult() {
        return build.result;
    }


    public int getCode() {
        return build.code;
    }

    public long getTook() {
        return build.took;
    }

    public int getSource() {
        return build.source;
    }

    public String getVersion() {
        return TextUtils.isEmpty(build.version) ? "1.0.0.1" : build.version;
    }

    public String getCid() {
        return TextUtils.isEmpty(build.cid) ? "104488" : build.cid;
    }


    public int getVip() {
        return build.vip;
    }


    public int getAdType() {
        return build.adType;
    }

    public String getTemplate() {
        return TextUtils.isEmpty(build.template) ? "" : build.template;
    }

    public String getNetworkId() {
        return TextUtils.isEmpty(build.networkId) ? "" : build.networkId;
    }

    @Override
    public String toString() {
        return build.toString();
    }


    public static final class Builder {
        private int action;
        private int mid;
        private int pid;
        private int sid;
        private String key;
        private int net;
        private int result;
        private int code;
        private long took;
        private int source;
        private String version;
        private String cid;
        private int vip;
        private int adType;
        private String template;
        private String networkId;


        public Builder setAction(int action) {
            this.action = action;
            return this;
        }

        public Builder setMid(int mid) {
            this.mid = mid;
            return this;
        }

        public Builder setPid(int pid) {
            this.pid = pid;
            return this;
        }

        public Builder setSid(int sid) {
            this.sid = sid;
            return this;
        }


        public Builder setKey(String key) {
            this.key = key;
            return this;
        }


        public Builder setNet(int net) {
            this.net = net;
            return this;
        }

        public Builder setResult(int result) {
            this.result = result;
            return this;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setTook(long took) {
            this.took = took;
            return this;

        }

        public Builder setSource(int source) {
            this.source = source;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setCid(String cid) {
            this.cid = cid;
            return this;
        }


        public Builder setVip(int vip) {
            this.vip = vip;
            return this;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setTemplate(String template) {
            this.template = template;
            return this;
        }

        public Builder setNetworkId(String networkId) {
            this.networkId = networkId;
            return this;
        }

        public AdAction build() {
            return new AdAction(this);

        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

}
