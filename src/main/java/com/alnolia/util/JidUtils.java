package com.alnolia.util;

import talk.xmpp.Jid;

public class JidUtils {

	/**
	 * Returns null for a null Jid or an empty node. A node shorter than three characters makes
	 * substring throw.
	 */
	public static String extractUserId(final Jid userJid)
	{
		assert(userJid != null);
		String userId = null;

		if (userJid != null)
		{
			String nodePrefix = userJid.getNode();
			if (nodePrefix != null && nodePrefix.length() > 0)
			{
				userId = nodePrefix.substring(3); // Drop the "fb_" that toFacebookUserId puts before the id
			}
		}

		return userId;
	}

	public static String toFacebookUserId(final String userId)
	{
		return "fb_" + userId;
	}

}
