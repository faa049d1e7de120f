package valtalio.man.women.photosuit.couplephotosuit.view;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects for the picture an ImageView shows. Each replaces the filter of the one before,
 * and the view draws through it, so the effect shows in whatever is drawn from the view.
 */
public class ImageEffects {

    /** The photo as it is. */
    public static void applyEffect0(ImageView imageView) {
        imageView.clearColorFilter();
    }

    /** Black and white. */
    public static void applyEffect1(ImageView imageView) {
        saturate(imageView, 0f);
    }

    /** Sepia. */
    public static void applyEffect2(ImageView imageView) {
        tone(imageView, 1.0f, 0.89f, 0.71f);
    }

    /** Negative. */
    public static void applyEffect3(ImageView imageView) {
        scale(imageView, -1f, -1f, -1f, 255f);
    }

    /** Vivid colours. */
    public static void applyEffect4(ImageView imageView) {
        saturate(imageView, 2f);
    }

    /** Pale colours. */
    public static void applyEffect5(ImageView imageView) {
        saturate(imageView, 0.4f);
    }

    /** Warm. */
    public static void applyEffect6(ImageView imageView) {
        scale(imageView, 1.2f, 1.0f, 0.8f, 0f);
    }

    /** Cool. */
    public static void applyEffect7(ImageView imageView) {
        scale(imageView, 0.8f, 1.0f, 1.2f, 0f);
    }

    /** Brighter. */
    public static void applyEffect8(ImageView imageView) {
        scale(imageView, 1f, 1f, 1f, 40f);
    }

    /** Darker. */
    public static void applyEffect9(ImageView imageView) {
        scale(imageView, 0.7f, 0.7f, 0.7f, 0f);
    }

    /** More contrast. */
    public static void applyEffect10(ImageView imageView) {
        scale(imageView, 1.5f, 1.5f, 1.5f, -64f);
    }

    /** Faded. */
    public static void applyEffect11(ImageView imageView) {
        scale(imageView, 0.6f, 0.6f, 0.6f, 80f);
    }

    /** Blue tone. */
    public static void applyEffect12(ImageView imageView) {
        tone(imageView, 0.7f, 0.85f, 1.2f);
    }

    /** Green tone. */
    public static void applyEffect13(ImageView imageView) {
        tone(imageView, 0.8f, 1.1f, 0.8f);
    }

    /** Rose. */
    public static void applyEffect14(ImageView imageView) {
        scale(imageView, 1.2f, 0.85f, 1.1f, 0f);
    }

    /** Gold tone. */
    public static void applyEffect15(ImageView imageView) {
        tone(imageView, 1.2f, 1.0f, 0.6f);
    }

    /** Lime. */
    public static void applyEffect16(ImageView imageView) {
        scale(imageView, 0.9f, 1.2f, 0.7f, 10f);
    }

    /** Purple tone. */
    public static void applyEffect17(ImageView imageView) {
        tone(imageView, 1.0f, 0.7f, 1.2f);
    }

    /** Red and blue swapped. */
    public static void applyEffect18(ImageView imageView) {
        apply(imageView, new ColorMatrix(new float[]{0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0}));
    }

    private static void apply(ImageView imageView, ColorMatrix matrix) {
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /** Multiplies each channel by its factor and adds offset (0..255) to all three. */
    private static void scale(ImageView imageView, float red, float green, float blue, float offset) {
        apply(imageView, new ColorMatrix(new float[]{
                red, 0, 0, 0, offset,
                0, green, 0, 0, offset,
                0, 0, blue, 0, offset,
                0, 0, 0, 1, 0}));
    }

    private static void saturate(ImageView imageView, float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        apply(imageView, matrix);
    }

    /** Black and white, then tinted by the channel factors. */
    private static void tone(ImageView imageView, float red, float green, float blue) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        ColorMatrix tint = new ColorMatrix();
        tint.setScale(red, green, blue, 1f);
        matrix.postConcat(tint);
        apply(imageView, matrix);
    }
}
