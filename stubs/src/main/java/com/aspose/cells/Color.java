// Replaces, for this project, the workbook library the report code was written against (no registry serves it).
package com.aspose.cells;

/** An RGB colour for cell fills and chart parts. */
public class Color {
  final int r, g, b;

  private Color(int r, int g, int b) {
    this.r = r;
    this.g = g;
    this.b = b;
  }

  public static Color fromArgb(int r, int g, int b) {
    return new Color(r, g, b);
  }

  public static Color getWhite() {
    return new Color(255, 255, 255);
  }

  public static Color getGray() {
    return new Color(128, 128, 128);
  }

  byte[] rgb() {
    return new byte[] { (byte) r, (byte) g, (byte) b };
  }
}
