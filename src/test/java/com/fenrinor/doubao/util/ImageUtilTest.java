/*
 * Checks ImageUtil's two croppers on a 100 by 60 red bitmap whose left 20 columns are blue.
 */
package com.fenrinor.doubao.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The round avatar and the rounded pictures: corners are transparent, the picture stays inside. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilTest {

	@Test
	public void roundPicturesHaveTransparentCorners() {
		Bitmap source = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.RED);
		for (int x = 0; x < 20; x++) {
			for (int y = 0; y < 60; y++) {
				source.setPixel(x, y, Color.BLUE);
			}
		}
		// The round bitmap is a square on the shorter side, taken from the centre. The offset is
		// (100 - 60) / 2 = 20, so the blue columns 0 to 19 are cut away and even x = 3 is red.
		Bitmap round = ImageUtil.toRoundBitmap(source);
		assertEquals(60, round.getWidth());
		assertEquals(60, round.getHeight());
		for (int[] corner : new int[][] { { 0, 0 }, { 59, 0 }, { 0, 59 }, { 59, 59 } }) {
			assertEquals(0, Color.alpha(round.getPixel(corner[0], corner[1])));
		}
		assertEquals(Color.RED, round.getPixel(30, 30));
		assertEquals(Color.RED, round.getPixel(3, 30));

		// The rounded-corner copy keeps the full 100 width. Only the corners within the radius of
		// 20 become transparent, while the edge midpoints keep the source colours, blue on the
		// left and red elsewhere.
		Bitmap rounded = ImageUtil.getRoundedCornerBitmap(source, 20);
		assertEquals(100, rounded.getWidth());
		assertEquals(0, Color.alpha(rounded.getPixel(0, 0)));
		assertEquals(0, Color.alpha(rounded.getPixel(99, 59)));
		assertEquals(Color.BLUE, rounded.getPixel(0, 30));
		assertEquals(Color.RED, rounded.getPixel(50, 0));
		assertEquals(Color.RED, rounded.getPixel(99, 30));
	}
}
