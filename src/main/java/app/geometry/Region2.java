/*
 * Holds a label, four edge values and a padding, all set once by the constructor and read back
 * only through getters, since the class has no setters.
 */
package app.geometry;

public class Region2 {

  private int top;

  private int right;

  private int bottom;

  private int left;

  private int padding;

  private String label;


  /**
   * Edges follow the label in top, right, bottom, left order.
   */
  public Region2(String label, int top, int right, int bottom, int left, int padding) {
    this.label = label;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    this.left = left;
    this.padding = padding;
  }

  public int getRight() {
    return right;
  }

  public int getPadding() {
    return padding;
  }

  public int getLeft() {
    return left;
  }


  public int getBottom() {
    return bottom;
  }


  public String getLabel() {
    return label;
  }


  public int getTop() {
    return top;
  }
}
