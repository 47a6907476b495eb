package image.beauty.com.imagebeauty.model;

/**
 * One face contour point in the coordinates of the beauty editor's image view.
 */
public class BeautyPoint {
    public float x;
    public float y;

    public BeautyPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
