package talk.game;

/**
 * Holds the profile fields; gender is parsed once, when the profile is built.
 */
public class UserProfile
{

	public UserProfile(String name, String emailId, String homeTown, String countryCode, String gender, String userId)
	{
		fullName = name;
		emailAddress = emailId;
		this.homeTown = homeTown;
		this.countryCode = countryCode;
		// An unrecognised value becomes Unknown.
		this.gender = GenderParser.parseGender(gender);
		this.userId = userId;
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
	private String userId;
}
