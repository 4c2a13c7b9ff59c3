/*
 * Declares four int constants numbered 0 through 3, with _all as 0.
 */
package maps.GPS.offlinemaps.FreeGPS;

public class BR {
  public static final int _all = 0;

  public static final int includingz = 1;

  public static final int includus = 2;

  public static final int onClickClass = 3;
}
