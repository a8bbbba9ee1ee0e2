/*
 * Declares an empty event type with no fields or methods.
 */
package lc.cn.thirdplatform.pay;

public class PayEvent {
}
