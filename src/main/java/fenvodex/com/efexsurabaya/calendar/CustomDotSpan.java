package fenvodex.com.efexsurabaya.calendar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

import java.util.ArrayList;

/**
 * Class handles showing a dot in the calendar view
 */
public class CustomDotSpan implements LineBackgroundSpan {

    public static final float DEFAULT_RADIUS = 3;
    private final float radius;
    private final ArrayList<Integer> colors;

    public CustomDotSpan() {
        this.radius = DEFAULT_RADIUS;
        this.colors = new ArrayList<>();
    }

    public CustomDotSpan(ArrayList<Integer> colors) {
        this.radius = DEFAULT_RADIUS;
        this.colors = colors;
    }

    public CustomDotSpan(float radius) {
        this.radius = radius;
        this.colors = new ArrayList<>();
    }

    public CustomDotSpan(float radius, ArrayList<Integer> colors) {
        this.radius = radius;
        this.colors = colors;
    }

    @Override
    public void drawBackground(
            Canvas c, Paint p, int left, int right, int top, int baseline, int bottom,
            CharSequence charSequence, int start, int end, int lineNum
    ) {
        // Draw the specified number of dots at the bottom of the date number, one for each colour
        for(int i = 0; i < colors.size(); ++i) {
            // Calculate the x position of the dot
            float dotX = (left + right) * (i + 1) / (colors.size() + 1);
            p.setColor(colors.get(i));
            c.drawCircle(dotX, bottom + radius, radius, p);
        }
    }
}
