/*
 * Holds the paints, path and gradient tables for drawing a shadow, with the shadow colors derived
 * from one base color. The constructor starts from black and builds a dithered fill paint that the
 * blur paint copies.
 */
package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowDrawer {
  /**
   * The four linear stops pair with the four entries of linearColors, and the three radial stops
   * pair with radialColors.
   */
  public static final float[] linearStops = new float[]{0.0F, 0.0F, 0.5F, 1.0F};

  public static final float[] radialStops = new float[]{0.0F, 0.5F, 1.0F};

  public static final int[] linearColors = new int[4];

  public static final int[] radialColors = new int[3];

  public int startColor;

  public int midColor;

  public int endColor;

  public final Path path = new Path();

  public final android.graphics.Paint shadowPaint = new android.graphics.Paint();

  public final android.graphics.Paint borderPaint = new android.graphics.Paint();

  public final android.graphics.Paint fillPaint;
  public final android.graphics.Paint blurPaint;

  public ShadowDrawer() {
    // This can run before fillPaint is assigned because applyColor only touches borderPaint, which
    // its field initializer has already created.
    this.applyColor(Color.BLACK);
    this.shadowPaint.setColor(Color.TRANSPARENT);
    this.fillPaint = new android.graphics.Paint(Paint.DITHER_FLAG);
    this.fillPaint.setStyle(Paint.Style.FILL);
    // Copied after setStyle, so the blur paint also gets the dither flag and the FILL style.
    this.blurPaint = new android.graphics.Paint(this.fillPaint);
  }

  /**
   * Derives the shadow colors from the given color with decreasing alpha.
   */
  public final void applyColor(int color) {
    // Alpha steps of 68, 20 and 0 out of 255 keep the RGB of color and fade it out; borderPaint
    // takes the strongest of the three.
    this.startColor = ColorUtils.setAlphaComponent(color, 68);
    this.midColor = ColorUtils.setAlphaComponent(color, 20);
    this.endColor = ColorUtils.setAlphaComponent(color, 0);
    this.borderPaint.setColor(this.startColor);
  }
}
