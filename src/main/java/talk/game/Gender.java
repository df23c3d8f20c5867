/*
 * The genders a profile can hold; Unknown covers blank or unrecognized text.
 */
package talk.game;

public enum Gender
{ 
   Unknown, Male, Female
}
