/*
 * Tests whether a longitude/latitude point lies outside a fixed bounding box or inside fixed
 * polygons, and measures flat-earth distances between two points. The static block builds the
 * polygons once, as lists of (longitude, latitude) pairs. isCoordinateExcluded checks the box
 * first and then the two polygon groups through isInPolygons, which uses ray casting. The distance
 * methods scale differences in degrees to metres with a radius that depends on latitude.
 */
package com.fenrano.api;

import android.location.Location;
import android.util.Pair;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class GeoUtils
{
  private static List<Pair<Double, Double>> taiwanPolygon;
  private static List<Pair<Double, Double>> kinmenPolygon;
  private static List<List<Pair<Double, Double>>> taiwanPolygons;
  private static List<Pair<Double, Double>> japanPolygon;
  private static List<List<Pair<Double, Double>>> japanPolygons;
  private static final double a = 6.378245E06;
  private static final double ee = 0.006693421622965943;
  private static int flag;
  private static final double pi = 3.141592653589793D;

  static
  {
    // Each Pair holds (longitude, latitude), which isInPolygons reads as first = x and second = y.
    // The last point links back to the first, so no closing point is repeated.
    List taiwanPoints = Arrays.asList(new Object[] { new Pair(Double.valueOf(121.600456D), Double.valueOf(25.522615D)), new Pair(Double.valueOf(122.424431D), Double.valueOf(24.866503D)), new Pair(Double.valueOf(121.336784D), Double.valueOf(21.053744D)), new Pair(Double.valueOf(119.425163D), Double.valueOf(23.684774D)) });
    taiwanPolygon = taiwanPoints;
    List kinmenPoints = Arrays.asList(new Object[] { new Pair(Double.valueOf(118.187034D), Double.valueOf(24.435898D)), new Pair(Double.valueOf(118.436286D), Double.valueOf(24.547123D)), new Pair(Double.valueOf(118.520744D), Double.valueOf(24.42652D)), new Pair(Double.valueOf(118.254325D), Double.valueOf(24.362735D)) });
    kinmenPolygon = kinmenPoints;
    // Both polygons are checked in one isInPolygons call and share one crossing set.
    taiwanPolygons = Arrays.asList(new List[] { taiwanPoints, kinmenPoints });
    List japanPoints = Arrays.asList(new Object[] { new Pair(Double.valueOf(140.52269000000001D), Double.valueOf(45.644768D)), new Pair(Double.valueOf(149.179916D), Double.valueOf(45.644768D)), new Pair(Double.valueOf(144.785385D), Double.valueOf(35.817813D)), new Pair(Double.valueOf(130.63499500000001D), Double.valueOf(29.343875D)), new Pair(Double.valueOf(127.470932D), Double.valueOf(32.768800000000002D)) });
    japanPolygon = japanPoints;
    japanPolygons = Arrays.asList(new List[] { japanPoints });
  }

  public static double calcdistance(double longitude1, double latitude1, double longitude2, double latitude2)
  {
    // The radius and the east-west scale both come from the first point's latitude, so swapping
    // the two points can change the result slightly.
    double latRadians = latitude1 * 3.141592653589793D / 180.0D;
    // earth radius interpolated between the polar and the equatorial value by latitude
    double radius = 6356725.0D + 21412.0D * (90.0D - Math.abs(latitude1)) / 90.0D;
    double deltaLonRadians = longitude2 * 3.141592653589793D / 180.0D - longitude1 * 3.141592653589793D / 180.0D;
    double parallelRadius = radius * Math.cos(latRadians);
    double dy = (latitude2 * 3.141592653589793D / 180.0D - latRadians) * radius;
    // Example: two points at latitude 0 one degree of longitude apart give radius 6378137,
    // deltaLonRadians 0.0174533 and dy 0, so about 111319 metres.
    return Math.sqrt(dy * dy + deltaLonRadians * parallelRadius * (deltaLonRadians * parallelRadius));
  }

  /**
   * Returns signed {east, north} offsets in metres from point 1 to point 2, using the same terms
   * as calcdistance, whose result is the hypotenuse of these two values.
   */
  public static double[] calcdistanceDxDy(double longitude1, double latitude1, double longitude2, double latitude2)
  {
    double[] result = new double[2];
    double latRadians = latitude1 * 3.141592653589793D / 180.0D;
    double radius = 6356725.0D + 21412.0D * (90.0D - Math.abs(latitude1)) / 90.0D;
    double deltaLonRadians = longitude2 * 3.141592653589793D / 180.0D - longitude1 * 3.141592653589793D / 180.0D;
    result[0] = (radius * Math.cos(latRadians) * deltaLonRadians);
    result[1] = ((latitude2 * 3.141592653589793D / 180.0D - latRadians) * radius);
    return result;
  }

  // Ray casting: counts the distinct crossings of a ray going north from the point with the polygon edges
  private static boolean isInPolygons(double longitude, double latitude, List<List<Pair<Double, Double>>> polygons)
  {
    HashSet<Pair<Double, Double>> crossings = new HashSet<Pair<Double, Double>>();
    Iterator<List<Pair<Double, Double>>> iterator = polygons.iterator();
    while (iterator.hasNext())
    {
      List<Pair<Double, Double>> polygon = iterator.next();
      int size = polygon.size();
      for (int index = 0; index < size; index++)
      {
        int nextIndex = (index == size - 1) ? 0 : index + 1;
        double nextX = polygon.get(nextIndex).first.doubleValue();
        double x = polygon.get(index).first.doubleValue();
        double nextY = polygon.get(nextIndex).second.doubleValue();
        double y = polygon.get(index).second.doubleValue();
        // Goes on only when at least one endpoint is north of the point; an edge that lies wholly
        // south of the point or level with it cannot meet a ray going north.
        if (!(latitude >= y) || !(latitude >= nextY))
        {
          double toNext = nextX - longitude;
          double fromCurrent = longitude - x;
          // The product is negative only when the point's longitude lies outside the edge's span;
          // a longitude on an endpoint counts as inside the span.
          if (!(toNext * fromCurrent < 0.0D))
          {
            double width = nextX - x;
            // Edges narrower than about 1e-7 degrees are skipped, which avoids dividing by a
            // near-zero width.
            if (!(Math.abs(width) < 1.0000000116860974E-07D))
            {
              // Interpolates the edge's latitude at the point's longitude; the weights toNext and
              // fromCurrent sum to width.
              double crossY = (toNext * y + fromCurrent * nextY) / width;
              // Example: for (121.0, 24.0) in the Taiwan polygon, only the edge from (119.425163,
              // 23.684774) to (121.600456, 25.522615) passes these tests, and it crosses at about
              // 25.015. One crossing is odd, so the point is inside.
              if (crossY > latitude && (crossY - y) * (nextY - crossY) >= 0.0D)
                crossings.add(new Pair<Double, Double>(longitude, crossY));
            }
          }
        }
      }
    }
    return crossings.size() % 2 == 1;
  }

  public static boolean isCoordinateExcluded(double longitude, double latitude)
  {
    // The tests short-circuit: the box test runs first, and the polygon tests run only for points
    // inside the box.
    return outOfChina(longitude, latitude) || isInTaiwan(longitude, latitude) || isInJapan(longitude, latitude);
  }

  public static boolean isInJapan(double longitude, double latitude)
  {
    return isInPolygons(longitude, latitude, japanPolygons);
  }

  public static boolean isInTaiwan(double longitude, double latitude)
  {
    return isInPolygons(longitude, latitude, taiwanPolygons);
  }

  public static boolean isLocationExcluded(Location location)
  {
    if (location == null)
      return false;
    return isCoordinateExcluded(location.getLongitude(), location.getLatitude());
  }

  public static boolean hasExcludedLocation(LocationRecord record)
  {
    // A null record gives false, and a record whose location is null also gives false through
    // isLocationExcluded.
    if (record == null)
      return false;
    return isLocationExcluded(record.getLocation());
  }

  // bounding box check only
  public static boolean outOfChina(double longitude, double latitude)
  {
    // The bounds are exclusive, so a point exactly on 72.004 or 55.8271 counts as inside. Example:
    // longitude 139.69 exceeds 137.8347, so the result is true whatever the latitude.
    return (longitude < 72.004D) || (longitude > 137.8347D) || (latitude < 0.8293D) || (latitude > 55.8271D);
  }

  private static double transformLat(double x, double y)
  {
    // Sums a quadratic polynomial in x and y, a square-root term in |x| and three groups of sine
    // terms, each group scaled by 2/3; it keeps no state.
    return -100.0D + 2.0D * x + 3.0D * y + 0.2D * y * y + 0.1D * x * y + 0.2D * Math.sqrt(Math.abs(x)) + 2.0D * (20.0D * Math.sin(6.0D * x * 3.141592653589793D) + 20.0D * Math.sin(2.0D * x * 3.141592653589793D)) / 3.0D + 2.0D * (20.0D * Math.sin(y * 3.141592653589793D) + 40.0D * Math.sin(y / 3.0D * 3.141592653589793D)) / 3.0D + 2.0D * (160.0D * Math.sin(y / 12.0D * 3.141592653589793D) + 320.0D * Math.sin(y * 3.141592653589793D / 30.0D)) / 3.0D;
  }

  private static double transformLon(double x, double y)
  {
    // Has the same structure as transformLat with its own coefficients, but its last two sine
    // groups depend only on x.
    return 300.0D + 1.0D * x + 2.0D * y + 0.1D * x * x + 0.1D * x * y + 0.1D * Math.sqrt(Math.abs(x)) + 2.0D * (20.0D * Math.sin(6.0D * x * 3.141592653589793D) + 20.0D * Math.sin(2.0D * x * 3.141592653589793D)) / 3.0D + 2.0D * (20.0D * Math.sin(x * 3.141592653589793D) + 40.0D * Math.sin(x / 3.0D * 3.141592653589793D)) / 3.0D + 2.0D * (150.0D * Math.sin(x / 12.0D * 3.141592653589793D) + 300.0D * Math.sin(x / 30.0D * 3.141592653589793D)) / 3.0D;
  }
}
