/*
 * Shared storage folder name and a settable static path for saved output.
 */
package valtalio.man.women.photosuit.couplephotosuit.view;

public class Config {
    public static final String FOLDER_NAME = "CouplePhotoSuit";
    public static String savedPath;
}
