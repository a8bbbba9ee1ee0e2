/*
 * Serializable row model for one body measurement: a display name, its value, a hint for when the
 * value is empty, a unit suffix and the parameter name paraName.
 */
package cn.lc.model.ui.body.bean;

import java.io.Serializable;

public class BodyBean implements Serializable{
    public String hint;
    public String name;
    public String value;
    public String paraName;
    /**
     * Defaults to empty, so beans built with the four-argument constructor append nothing after
     * the value or hint in BodyAdapter.
     */
    public String unit="";
    public BodyBean(String paraName, String name, String value, String hint) {
        this.paraName = paraName;
        this.name = name;
        this.value = value;
        this.hint = hint;
    }

    public BodyBean(String paraName, String name, String value, String hint,String unit) {
        this.paraName = paraName;
        this.name = name;
        this.value = value;
        this.hint = hint;
        this.unit = unit;
    }
}
