package cn.lc.model.ui.citys;

import cn.lc.model.framework.base.BaseResponse;

import java.util.List;
import java.util.Map;

/**
 * Response whose data maps each key string to a list of strings.
 */
public class CityBean extends BaseResponse{
    public Map<String, List<String>> data;
}
