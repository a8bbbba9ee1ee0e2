/*
 * Upload result response. Data gives the stored file's URL, name and path as the server returns
 * them.
 */
package cn.lc.model.ui.mine.bean;

import cn.lc.model.framework.base.BaseResponse;

public class UploadBean extends BaseResponse {
    public Data data;

    public class Data {
        public String fileUrl;
        public String fileName;
        public String filePath;
    }

}
