/*
 * Horizontal LinearLayout of tab views that draws a colored indicator under the selected child.
 * Callers set selectedPosition and positionOffset, and onDraw slides and color-blends the
 * indicator toward the next tab as the offset grows from 0 to 1. Colors come from colorizer, or
 * from defaultColorizer when colorizer is null.
 */
package app.ui.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import jp.co.minovan.kakushin.anpi.views.SlidingTabLayout;

public class SlidingTabStrip extends LinearLayout {

    public final int bottomBorderThickness;
    public final Paint bottomBorderPaint;

    public final int indicatorThickness;
    public final Paint indicatorPaint;

    public final int borderColor;

    public final SimpleTabColorizer defaultColorizer;

    public SlidingTabLayout.TabColorizer colorizer;

    public int selectedPosition;
    public float positionOffset;

    public SlidingTabStrip(Context context) {
        super(context, null);
        // ViewGroups skip onDraw by default; without this call the indicator is never drawn.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        final int themeForegroundColor = outValue.data;
        // Border color is the theme foreground at alpha 38 of 255, about 15% opacity.
        borderColor = Color.argb(38, Color.red(themeForegroundColor),
                Color.green(themeForegroundColor),
                Color.blue(themeForegroundColor));

        defaultColorizer = new SimpleTabColorizer();
        // With one default color, the modulo below always picks index 0, so no blending happens.
        defaultColorizer.indicatorColors = new int[]{Color.rgb(0x33, 0xB5, 0xE5)};

        bottomBorderThickness = (int) (0 * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(borderColor);

        // 3 dp in pixels: at density 2.0 the indicator is 6 px tall.
        indicatorThickness = (int) (3 * density);
        indicatorPaint = new Paint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final SlidingTabLayout.TabColorizer tabColorizer = colorizer != null
                ? colorizer
                : defaultColorizer;

        if (childCount > 0) {
            // selectedPosition must be a valid child index, or getChildAt returns null and getLeft
            // fails.
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();

            // Any colorizer that is not a SimpleTabColorizer fails this cast.
            final SimpleTabColorizer simpleColorizer = (SimpleTabColorizer) tabColorizer;
            // Colors repeat by position: with 3 colors, tab 4 uses index 1.
            int color = simpleColorizer.indicatorColors[selectedPosition % simpleColorizer.indicatorColors.length];
            // Sliding and blending apply only while moving toward an existing next tab; the last
            // tab never slides.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = simpleColorizer.indicatorColors[(selectedPosition + 1) % simpleColorizer.indicatorColors.length];
                if (color != nextColor) {
                    // Blend the two indicator colors by the scroll offset
                    final float inverseRatio = 1f - positionOffset;
                    // Each channel mixes linearly: red going from 200 to 0 at offset 0.25 gives
                    // 0*0.25 + 200*0.75 = 150.
                    float r = (Color.red(nextColor) * positionOffset) + (Color.red(color) * inverseRatio);
                    float g = (Color.green(nextColor) * positionOffset) + (Color.green(color) * inverseRatio);
                    float b = (Color.blue(nextColor) * positionOffset) + (Color.blue(color) * inverseRatio);
                    color = Color.rgb((int) r, (int) g, (int) b);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Edges interpolate the same way: left 0, next left 100 and offset 0.3 give 30.
                left = (int) (positionOffset * nextTitle.getLeft() +
                        (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() +
                        (1.0f - positionOffset) * right);
            }

            indicatorPaint.setColor(color);
            canvas.drawRect(left, height - indicatorThickness, right,
                    height, indicatorPaint);
        }
        // thin border at bottom
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height,
                bottomBorderPaint);
    }

    public static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        public int[] indicatorColors;
    }

}
