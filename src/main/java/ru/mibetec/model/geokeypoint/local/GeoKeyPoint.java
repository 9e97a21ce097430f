/*
 * Holds an immutable pair of a map point and its title; neither is checked, so either may be null
 * as given.
 */
package ru.mibetec.model.geokeypoint.local;

import ru.mibetec.base.model.location.GeoPoint;

/** A place shown on a map as a key point (where time slots start), with its name. */
public final class GeoKeyPoint {
  private final GeoPoint point;

  private final String title;

  public GeoKeyPoint(GeoPoint point, String title) {
    this.point = point;
    this.title = title;
  }

  public GeoPoint getPoint() {
    return point;
  }

  public String getTitle() {
    return title;
  }
}
