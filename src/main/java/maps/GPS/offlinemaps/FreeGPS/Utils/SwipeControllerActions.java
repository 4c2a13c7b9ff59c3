package maps.GPS.offlinemaps.FreeGPS.Utils;

/**
 * What a list does with a row that SwipeController saw swiped right.
 */
public interface SwipeControllerActions {

    void onRightClicked(int position);
}
