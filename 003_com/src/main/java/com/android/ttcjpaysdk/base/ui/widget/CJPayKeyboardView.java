/*
 * Draws a password keypad on top of the standard KeyboardView rendering and turns key presses into
 * callbacks. After super.onDraw, onDraw walks every key and repaints the special ones by their
 * first code: -10, -4, -300, -5 and -500 get a shared background drawable, -10 and -4 also get a
 * text label, -5 gets the delete icon, and -500 may get a banner bitmap. onKey maps the same codes
 * to the KeyboardInputListener and KeyboardDoneListener set through setOnKeyListener and
 * setOnDoneListener, and ordinary keys become one character each. The delete icon's bounds are
 * computed once and kept in iconBounds for later frames.
 */
package com.android.ttcjpaysdk.base.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.android.ttcjpaysdk.base.settings.bean.InsuranceConfiguration;
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils;
import com.alralin.empay.R;

import java.util.List;

/**
 * 输入密码键盘
 */
public class CJPayKeyboardView extends KeyboardView implements KeyboardView.OnKeyboardActionListener {
    /**
     * Shared by every label draw; drawKeyLabel sets the text size before each use, so one key's
     * size does not leak into the next.
     */
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Controls both the -10 key's label and whether that key sends "X"; it starts true and nothing
     * in this class changes it.
     */
    private boolean showXKey = true;
    /**
     * Computed once by drawKeyIcon from the first key it draws and reused on every frame
     * afterwards.
     */
    private Rect iconBounds;
    private Bitmap insuranceBitmap;
    private InsuranceConfiguration insuranceConfiguration;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only key.codes[0] is checked, so a key is matched by its primary code, and the special
        // keys are painted over what super.onDraw already drew.
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        for (Keyboard.Key key : keys) {
            if (key.codes[0] == -10) {
                drawKeyBackground(key, canvas);
                if (showXKey) {
                    // 22dp text with no horizontal shift, drawn only while showXKey is true.
                    drawKeyLabel(key, canvas, ScreenUtils.dp2px(getContext(), 22), 0);
                }
            }

            if (key.codes[0] == -4) {
                drawKeyBackground(key, canvas);
                // The -4 label is shifted right by a third of the key width; for a 300px key that
                // is 100px past the centre.
                drawKeyLabel(key, canvas, ScreenUtils.dp2px(getContext(), 16), (int) (key.width / 3));
            }

            if (key.codes[0] == -300) {
                drawKeyBackground(key, canvas);
            }

            if (key.codes[0] == -5) {
                drawKeyBackground(key, canvas);
                drawKeyIcon(key, canvas, getResources().getDrawable(R.drawable.cj_pay_icon_pwd_delete));
            }

            // 底部保险 banner
            if (key.codes[0] == -500) {
                drawKeyBackground(key,canvas);
                // The banner needs both a configuration with show set and a loaded bitmap;
                // drawInsuranceBanner returns quietly when the bitmap is null.
                if(insuranceConfiguration != null && insuranceConfiguration.show) {
                    drawInsuranceBanner(canvas,insuranceBitmap);
                }

            }
        }
    }



    private void drawKeyBackground(Keyboard.Key key, Canvas canvas) {
        // Stretched to exactly fill the key's rectangle.
        Drawable background = getResources().getDrawable(R.drawable.cj_pay_bg_pwd_delete_and_empty_key_board);
        background.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        background.draw(canvas);
    }

    private void drawInsuranceBanner(Canvas canvas,Bitmap bitmap) {
        if (getContext() == null) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        // Sized 182dp by 12dp and placed 15dp from the top of the canvas, centred on the screen
        // width rather than on the key; with a 1080px screen and a width of 546px, x = (1080 -
        // 546) / 2 = 267.
        int width = ScreenUtils.dp2px(getContext(), 182);
        int height = ScreenUtils.dp2px(getContext(), 12);

        int x = (ScreenUtils.getScreenWidth(getContext()) - width) / 2;
        int y = ScreenUtils.dp2px(getContext(), 15);

        Drawable insurance = new BitmapDrawable(getContext().getResources(), bitmap);
        insurance.setBounds(x, y, x + width, y + height);

        insurance.draw(canvas);
    }

    private void drawKeyIcon(Keyboard.Key key, Canvas canvas, Drawable icon) {
        if (icon == null) {
            return;
        }

        // Scales the icon to fit inside the key while keeping its aspect ratio, then centres it.
        // Example: a 60x40 icon on a 50-wide key gives width 50 and height 50 / 60 * 40 = 33.
        // Width is checked first, so height is capped only when the width already fits.
        if (iconBounds == null || iconBounds.isEmpty()) {
            int intrinsicWidth = icon.getIntrinsicWidth();
            int intrinsicHeight = icon.getIntrinsicHeight();

            int finalWidth = intrinsicWidth;
            int finalHeight = intrinsicHeight;

            if (finalWidth > key.width) {
                finalWidth = key.width;
                finalHeight = (int) (finalWidth * 1.0f / intrinsicWidth * intrinsicHeight);
            } else if (finalHeight > key.height) {
                finalHeight = key.height;
                finalWidth = (int) (finalHeight * 1.0f / intrinsicHeight * intrinsicWidth);
            }

            int centerX = key.x + key.width / 2 - finalWidth / 2;
            int centerY = key.y + key.height / 2 - finalHeight / 2;
            iconBounds = new Rect(centerX, centerY, centerX + finalWidth, centerY + finalHeight);
        }

        // An icon without a positive intrinsic size yields an empty rect, so nothing is drawn and
        // the bounds are recomputed on the next frame.
        if (iconBounds != null && !iconBounds.isEmpty()) {
            icon.setBounds(iconBounds);
            icon.draw(canvas);
        }
    }

    private void drawKeyLabel(Keyboard.Key key, Canvas canvas, int size, int rightPadding) {
        if (key.label != null) {
            textPaint.setTextSize(size);

            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Places the baseline so the full font-metric height is centred vertically: with top
            // -20, bottom 5, key.y 0 and height 100, textY = 50 + 12.5 - 5 = 57.5. The paint keeps
            // its default left alignment, so the text starts at the key's centre plus
            // rightPadding.
            final double textY = key.y + key.height / 2.0 + (fontMetrics.bottom - fontMetrics.top) / 2.0f - fontMetrics.bottom;
            canvas.drawText(key.label.toString(), key.x + key.width / 2 + rightPadding, (float) textY, textPaint);
        }
    }

    public CJPayKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        //底部banner insurance  为不可点击状态
        if ( primaryCode == -500){
            return ;
        }

        if (primaryCode == -10) {
            // The X key is handled before the null-listener guard and does nothing when showXKey
            // is false or no input listener is set.
            if (showXKey && keyListener != null) {
                keyListener.onCharInput("X");
            }
            return;
        }

        if (keyListener == null) {
            return;
        }

        if (primaryCode == -5) {
            keyListener.onDelete();
            return;
        }

        if (primaryCode == -4) {
            // Done goes to its own listener but still requires an input listener, because of the
            // guard above.
            if (doneListener != null) {
                doneListener.onDone();
            }
            return;
        }

        // -300 is a blank key; every other code is sent as the char with that value, e.g. 48
        // becomes "0".
        if (primaryCode != -300) {
            String key = String.valueOf((char) primaryCode);
            keyListener.onCharInput(key);
        }
    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }

    /**
     * Both stay null until set; onKey then drops the matching events.
     */
    private KeyboardInputListener keyListener;
    private KeyboardDoneListener doneListener;

    public void setOnKeyListener(KeyboardInputListener listener) {
        this.keyListener = listener;
    }

    public void setOnDoneListener(KeyboardDoneListener listener) {
        this.doneListener = listener;
    }

    public interface KeyboardInputListener {
        void onCharInput(String input);

        void onDelete();
    }

    public interface KeyboardDoneListener {
        void onDone();
    }
}
