package talk.xmpp;

/**
 * An XMPP address, node@domain/resource. The empty Jid stands for the server.
 */
public class Jid
{
	private String node;
	private String domain;
	private String resource;

	public Jid()
	{
		this("", "", "");
	}

	/**
	 * Splits at the first '/', then at the first '@' before it; e.g. "a@b/c/d" gives node a,
	 * domain b, resource "c/d". Null parses as the empty Jid.
	 */
	public Jid(String full)
	{
		String rest = full == null ? "" : full;
		int slash = rest.indexOf('/');
		resource = slash < 0 ? "" : rest.substring(slash + 1);
		rest = slash < 0 ? rest : rest.substring(0, slash);
		int at = rest.indexOf('@');
		node = at < 0 ? "" : rest.substring(0, at);
		// With no '@', at is -1, so all of rest becomes the domain.
		domain = rest.substring(at + 1);
	}

	public Jid(String node, String domain, String resource)
	{
		this.node = node == null ? "" : node;
		this.domain = domain == null ? "" : domain;
		this.resource = resource == null ? "" : resource;
	}

	public String getNode()
	{
		return node;
	}

	public String getDomain()
	{
		return domain;
	}

	public String getResource()
	{
		return resource;
	}

	public Jid getBareJid()
	{
		return new Jid(node, domain, "");
	}

	public String toBareString()
	{
		return node.length() == 0 ? domain : node + "@" + domain;
	}

	public String asString()
	{
		String bare = toBareString();
		return resource.length() == 0 ? bare : bare + "/" + resource;
	}

	public String getId()
	{
		return asString();
	}

	/**
	 * The resource is ignored, so "/r" alone counts as empty.
	 */
	public boolean isEmpty()
	{
		return domain.length() == 0 && node.length() == 0;
	}

	public boolean matches(Jid other)
	{
		// Case is ignored in every part, the resource included.
		return other != null && asString().equalsIgnoreCase(other.asString());
	}

	public boolean matchesBare(Jid other)
	{
		return other != null && toBareString().equalsIgnoreCase(other.toBareString());
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof Jid && matches((Jid) other);
	}

	@Override
	public int hashCode()
	{
		// Lowercasing keeps hashCode consistent with the case-insensitive equals.
		return asString().toLowerCase().hashCode();
	}

	@Override
	public String toString()
	{
		return asString();
	}
}
