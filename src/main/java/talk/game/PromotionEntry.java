/*
 * Holds one promoted app's name, image URL and app link, as parsed by GamePromotionsTask; each may
 * be null.
 */
package talk.game;

public class PromotionEntry
{

	public PromotionEntry(String name, String imageUrl, String appLink)
	{
		setName(name);
		setImageUrl(imageUrl);
		setAppLink(appLink);
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public void setAppLink(String appLink)
	{
		this.appLink = appLink;
	}

	private String name;
	private String imageUrl;
	private String appLink;
}
