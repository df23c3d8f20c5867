/*
 * An empty public class with no fields or methods.
 */
package talk.game;

public class Placeholder {
}
