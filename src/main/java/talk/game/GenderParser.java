/*
 * Maps gender text to Gender, ignoring case: male or m gives Male, female or f gives Female, and
 * anything else gives Unknown.
 */
package talk.game;

public class GenderParser
{

	public GenderParser()
	{
	}

	public static Gender parseGender(String gender)
	{
		Gender genderEnum = Gender.Unknown;
		// Null is checked before toLowerCase, so it cannot throw.
		if(gender == null || gender.length() == 0)
			return Gender.Unknown;
		gender = gender.toLowerCase();
		if(gender.equalsIgnoreCase("male") || gender.equalsIgnoreCase("m"))
			genderEnum = Gender.Male;
		else
		if(gender.equalsIgnoreCase("female") || gender.equalsIgnoreCase("f"))
			genderEnum = Gender.Female;
		return genderEnum;
	}
}
