/*
 * Callback interface that receives an integer level with a float value.
 */
package app.actions;

public interface LevelListener {
    void onLevelChanged(int level, float value);
}
