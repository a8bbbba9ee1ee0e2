/*
 * Shape of the latest-version reply: data.apiVersion holds the display version, the numeric code
 * compared with the installed versionCode, release notes and the download path.
 */
package cn.lc.model.framework.version;

import cn.lc.model.framework.base.BaseResponse;

/**
 * 服务器上的最新版本
 */
public class VersionBean extends BaseResponse {
    public Data data;

    public static class Data {
        public ApiVersion apiVersion;
    }

    public static class ApiVersion {
        public String version;
        public int code;
        public String isMust;
        public String content;
        public String absFilePath;
    }
}
