/*
 * Plays one shot from a JSON ball list along a direction at a power and reports the outcome.
 */
package unnamed;

import org.json.JSONArray;

public interface ShotSimulator {
    RayResult simulateShot(JSONArray ballsJson, double dirX, double dirY, double power, boolean playingSolids, boolean eightAllowed);
}
