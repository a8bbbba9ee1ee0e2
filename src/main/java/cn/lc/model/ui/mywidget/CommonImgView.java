/*
 * Declares an empty public class in the widget package, with no members.
 */
package cn.lc.model.ui.mywidget;

public class CommonImgView {
}
