/*
 * Lays MyLogo out at 600x200, draws it over a blue canvas in native graphics mode, and scans every
 * pixel for exact red and exact white. Finding both shows the title's fill and its outline are
 * painted.
 */
package com.eldarel.candysaga;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyLogoTest {

    @Test
    public void titleShowsARedFillRingedInWhite() {
        MyLogo logo = new MyLogo(RuntimeEnvironment.getApplication());
        logo.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        logo.layout(0, 0, 600, 200);
        Bitmap shot = Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        // A blue background means neither red nor white can come from the canvas itself.
        canvas.drawColor(Color.BLUE);
        logo.draw(canvas);
        boolean red = false;
        boolean white = false;
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 600; x++) {
                // Matches use exact equality. Anti-aliased edges blend colours, so at least one
                // fully red and one fully white pixel must exist.
                red |= shot.getPixel(x, y) == Color.RED;
                white |= shot.getPixel(x, y) == Color.WHITE;
            }
        }
        assertTrue("red fill shows", red);
        assertTrue("white outline shows", white);
    }
}
