/*
 * Declares an empty public class in the pay package, with no members.
 */
package cn.lc.model.ui.pay;

public class PayManager {
}
