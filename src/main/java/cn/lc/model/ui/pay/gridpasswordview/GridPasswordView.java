/*
 * An EditText that draws its own six-cell grid in place of its text. A length filter caps input at
 * LENGTH, and the watcher reports every change and a full entry to OnPasswordChangedListener.
 * onDraw paints each cell as a box holding a dot or, when visible, the plain character.
 * setPasswordType sets both the keyboard and whether characters show.
 */
package cn.lc.model.ui.pay.gridpasswordview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * 格子密码输入框：6格，每格一位，密文显示为圆点
 */
public class GridPasswordView extends AppCompatEditText implements PasswordView {
    private static final int LENGTH = 6;
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PasswordType type = PasswordType.NUMBER;
    private boolean visible;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filters also apply to setText, so setPassword with a longer string keeps only the first
        // six characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setTextColor(Color.TRANSPARENT);
        setBackgroundColor(Color.WHITE);
        line.setColor(Color.rgb(0xBD, 0xBD, 0xBD));
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(2);
        dot.setColor(Color.rgb(0x33, 0x33, 0x33));
        dot.setTextAlign(Paint.Align.CENTER);
        setPasswordType(PasswordType.NUMBER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onTextChanged(s.toString());
                    // Since the filter caps the text at six, reaching six means the entry is
                    // complete; deleting and retyping the last character fires onInputFinish
                    // again.
                    if (s.length() == LENGTH) {
                        listener.onInputFinish(s.toString());
                    }
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onDraw doesn't call super, so the boxes and dots are all the view shows. Cells split the
        // width evenly: at 600 by 100, each cell is 100 wide, dots have radius 10 at y 50, and
        // visible characters use size 50 with the baseline at y 68.
        float cell = (float) getWidth() / LENGTH;
        float height = getHeight();
        dot.setTextSize(height / 2);
        String password = getPassWord();
        for (int i = 0; i < LENGTH; i++) {
            // Boxes run from y 1 to height - 1 so the 2-pixel stroke, centred on the edge, isn't
            // clipped at the top and bottom.
            canvas.drawRect(i * cell, 1, (i + 1) * cell, height - 1, line);
            if (i < password.length()) {
                if (visible) {
                    canvas.drawText(password.substring(i, i + 1), i * cell + cell / 2, height * 0.68f, dot);
                } else {
                    canvas.drawCircle(i * cell + cell / 2, height / 2, height / 10, dot);
                }
            }
        }
    }

    @Override
    public void setPassword(String password) {
        setText(password);
    }

    @Override
    public String getPassWord() {
        return getText() == null ? "" : getText().toString();
    }

    @Override
    public void clearPassword() {
        setText("");
    }

    @Override
    public void setPasswordType(PasswordType type) {
        this.type = type;
        visible = type == PasswordType.TEXTVISIBLE;
        // NUMBER opens a numeric password keyboard; any other type, TEXTVISIBLE included, uses
        // text password input.
        setInputType(type == PasswordType.NUMBER ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        invalidate();
    }

    @Override
    public void setPasswordVisibility(boolean display) {
        // Changes only how cells are drawn, not the input type.
        visible = display;
        invalidate();
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!visible);
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }
}
