package talk.xmpp;

/**
 * What a connection needs: the server's host and port, and the account (user, domain, password).
 */
public class XmppSettings
{
	private String host;
	private int port;
	/**
	 * Host stays null and port 0 until setServer. The account fields start as empty strings rather
	 * than null.
	 */
	private String username = "";
	private String domain = "";
	private String password = "";

	public void setServer(String host, int port)
	{
		this.host = host;
		this.port = port;
	}

	public String getHost()
	{
		return host;
	}

	public int getPort()
	{
		return port;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getUsername()
	{
		return username;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getPassword()
	{
		return password;
	}

	public void setDomain(String domain)
	{
		this.domain = domain;
	}

	public String getDomain()
	{
		return domain;
	}

	/** The account's bare JID, user@domain. */
	public String getUser()
	{
		return username + "@" + domain;
	}
}
