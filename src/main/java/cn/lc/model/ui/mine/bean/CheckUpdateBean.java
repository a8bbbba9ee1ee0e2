/*
 * Holds the parsed reply of an update check: the data object wraps one ApiVersion record that
 * describes a released build, with its version, numeric code, change text, must-update flag and
 * file paths.
 */
package cn.lc.model.ui.mine.bean;

import cn.lc.model.framework.base.BaseResponse;

public class CheckUpdateBean extends BaseResponse {

    public Data data;

    public class Data {
        public ApiVersion apiVersion;
    }

    public class ApiVersion {
        public String createTime;
        public String id;
        public String isMust;
        public String version;
        public String appType;
        public int code;
        public String content;
        public String isMustLabel;
        public String filePath;
        public String absFilePath;
    }

}
