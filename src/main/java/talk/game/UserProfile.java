/*
 * Holds profile values with a parsed gender and a settable session token.
 */
package talk.game;

public class UserProfile
{

	public UserProfile(String name, String fbId, String jabberId, String vcardHash, String gender, String chips)
	{
		// Arguments are stored by position: fbId goes to emailAddress, jabberId to homeTown and
		// vcardHash to countryCode.
		fullName = name;
		emailAddress = fbId;
		this.homeTown = jabberId;
		this.countryCode = vcardHash;
		// Example: "F" is lowercased to "f" and stored as Gender.Female.
		this.gender = GenderParser.parseGender(gender);
		this.chips = chips;
	}

	public Gender getGender()
	{
		return gender;
	}

	public void setSessionToken(String sessionToken)
	{
		this.sessionToken = sessionToken;
	}

	public String getSessionToken()
	{
		return sessionToken;
	}

	public String fullName;
	public String emailAddress;
	public String homeTown;
	public String countryCode;
	private Gender gender;
	private String sessionToken;
	private String chips;
}
