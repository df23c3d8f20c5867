package talk.xmpp;

/**
 * The connection settings, under the name MainApp makes them.
 */
public class ConnectionSettings extends XmppSettings
{
}
