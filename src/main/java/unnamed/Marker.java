/*
 * An immutable dot for the overlay, made of its centre, radius and colour in float canvas units.
 * MainActivityTest reads small markers placed at pocket spots.
 */
package unnamed;

public final class Marker {
    public final float x;
    public final float y;
    public final float radius;
    public final int color;

    public Marker(float x, float y, float radius, int color) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.color = color;
    }
}
