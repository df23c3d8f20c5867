package talk.xmpp;

/**
 * The connection settings, under the name HeartsSession takes them.
 */
public class XmppConnection extends XmppSettings
{
}
