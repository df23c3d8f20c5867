/*
 * Static listener slot that posted runnables call; every controller constructor overwrites it.
 */
package talk.engine;

public class EngineHolder {
    public static EngineListener engine;
}
