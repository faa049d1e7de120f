/*
 * A single-method callback that reports something was deselected.
 */
package listeners;

public interface DeselectListener {
    void onDeselect();
}
