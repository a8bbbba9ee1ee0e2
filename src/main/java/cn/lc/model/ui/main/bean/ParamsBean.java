/*
 * Carries one string-keyed parameter map, which is null until assigned.
 */
package cn.lc.model.ui.main.bean;

import java.util.Map;

public class ParamsBean {
    public Map<String, Object> params;
}
