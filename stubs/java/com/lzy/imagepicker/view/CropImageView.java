// Stand-in for ImagePicker (not served): the crop shapes a caller may ask for.
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
