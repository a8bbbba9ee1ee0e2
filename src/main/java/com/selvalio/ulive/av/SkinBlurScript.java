/*
 * Wraps a RenderScript kernel loaded from a raw resource that is found by name in the
 * application's package. Each setter writes one script global by its slot index and keeps a
 * Java-side copy. The setters are synchronized with each other. blur runs the kernel from one U8
 * allocation into another after checking that both element types and all dimensions match.
 */
package com.selvalio.ulive.av;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;
import android.renderscript.Type;

public final class SkinBlurScript extends ScriptC {

    private Allocation inputAllocation;
    private int blurRadius;
    private int skinTone;
    private int smoothLevel;
    private float strength;
    private int threshold;
    private int mode;
    private Element allocationElement;
    private Element intElement;
    private Element floatElement;
    private Element u8Element;


    public SkinBlurScript(RenderScript rs) {
        // The resource id is resolved by name at run time, so the script must be packaged as a raw
        // resource under exactly that name.
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources().getIdentifier("ucloud_skinblur", "raw", rs.getApplicationContext().getPackageName()));
    }

    private SkinBlurScript(RenderScript rs, Resources resources, int i) {
        super(rs, resources, i);
        // These Elements are built once for this RenderScript context, so blur can compare element
        // types without creating new objects on each call.
        this.allocationElement = Element.ALLOCATION(rs);
        this.intElement = Element.I32(rs);
        this.floatElement = Element.F32(rs);
        this.u8Element = Element.U8(rs);
    }

    public final synchronized void setInput(Allocation allocation) {
        // Slot numbers 0 to 6 address the script's globals by index, so each one must line up with
        // the position of that variable in the script.
        setVar(0, allocation);
        this.inputAllocation = allocation;
    }

    public final synchronized void setBlurRadius(int i) {
        setVar(1, i);
        this.blurRadius = i;
    }

    public final synchronized void setSkinTone(int i) {
        setVar(2, i);
        this.skinTone = i;
    }

    public final synchronized void setSmoothLevel(int i) {
        setVar(3, i);
        this.smoothLevel = i;
    }

    public final synchronized void setStrength(float f) {
        setVar(4, f);
        this.strength = f;
    }

    public final synchronized void setThreshold(int i) {
        setVar(5, i);
        this.threshold = i;
    }

    public final synchronized void setMode(int i) {
        setVar(6, i);
        this.mode = i;
    }

    /**
     * The input element is checked first and then the output element, and any mismatch throws
     * RSRuntimeException before the kernel runs. Both allocations must agree in count, X, Y and Z,
     * and in whether they have faces and mipmaps.
     */
    public final void blur(Allocation allocation, Allocation allocation2) {
        if (!allocation.getType().getElement().isCompatible(this.u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        } else if (allocation2.getType().getElement().isCompatible(this.u8Element)) {
            Type type = allocation.getType();
            Type type2 = allocation2.getType();
            if (type.getCount() == type2.getCount() && type.getX() == type2.getX() && type.getY() == type2.getY() && type.getZ() == type2.getZ() && type.hasFaces() == type2.hasFaces() && type.hasMipmaps() == type2.hasMipmaps()) {
                // This launches kernel slot 1 over every cell, with no extra usage data and no
                // launch options.
                forEach(1, allocation, allocation2, null, null);
                return;
            }
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        } else {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
    }
}
