package talk.xmpp;

/**
 * The same constants as XmppConstants, under the name some callers use.
 */
public class Constants extends XmppConstants
{
}
