/*
 * Draws the loaded home screen's decor view into an ARGB bitmap. Native graphics mode makes the
 * canvas paint real pixels. It saves the bitmap as a PNG and prints a one-line summary of the
 * grid, puzzle count and loading text.
 */
package com.eldarel.candysaga;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): launches the app's launcher activity, prints what the home screen shows and
 * writes target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeStart {
    @Test
    public void start() throws Exception {
        HomeActivity home = Host.launchHome();
        View root = home.getWindow().getDecorView();
        // The decor view has a size only after launchHome's layout, and the bitmap takes that
        // size.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/screenshots/home.png");
        // mkdirs creates target/screenshots when it is missing. Otherwise opening the stream would
        // fail.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the image.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen: " + home.gridView.getCount() + " levels in the grid, "
                + HomeActivity.puzzleData.size() + " puzzles loaded, loading text "
                + (home.gameLoadingTv.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + "; screenshot " + file.getAbsolutePath());
    }
}
