/*
 * A text child whose content sits in a StringBuffer, so Element can append chunks in place or
 * replace the text whole.
 */
package talk.xml;

public class TextNode extends Node
{
	public TextNode(String src)
	{
		text = new StringBuffer(src);
	}

	/**
	 * Copies the buffer's content, so the copy changes independently.
	 */
	public TextNode(TextNode src)
	{
		text = new StringBuffer(src.text);
	}

	/**
	 * Takes ch[0..length).
	 */
	public TextNode(char[] ch, int length)
	{
		text = new StringBuffer();
		text.append(ch, 0, length);
	}

	private StringBuffer text;

	public String getContent()
	{
		return text.toString();
	}

	public void setText(String text)
	{
		this.text = new StringBuffer(text);
	}

	public void appendChars(char[] ch, int length)
	{
		text.append(ch, 0, length);
	}

	public void appendText(String appendText)
	{
		text.append(appendText);
	}

	@Override
	protected boolean isTextNode()
	{
		return true;
	}

	@Override
	protected Element toElement()
	{
		return null;
	}

	@Override
	protected TextNode toText()
	{
		return this;
	}
}
