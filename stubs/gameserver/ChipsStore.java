/*
 * Part of the stand-in game server (GameServer): the chips of a purchase whose receipt the server
 * accepted. The product's line in products.txt gives them (the number its title starts with); they
 * are added to the buyer's money, and the new balance is pushed with its message as a money update
 * (hearts:iq:updatemoney), as after a match.
 */
package gameserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

class ChipsStore
{
	private final GameServer server;
	private final String productsFile;

	ChipsStore(GameServer server, String productsFile)
	{
		this.server = server;
		this.productsFile = productsFile;
	}

	/** Lines of the data file: platform sku icon-url chips title-rest. */
	void grant(GameServer.Session s, String sku) throws IOException
	{
		for (String line : Files.readAllLines(Paths.get(productsFile), StandardCharsets.UTF_8))
		{
			String[] f = line.trim().split("\\s+", 5);
			if (f.length == 5 && f[1].equals(sku) && f[3].matches("\\d+"))
			{
				String[] p = server.profiles.computeIfAbsent(s.getUser(), u -> new String[] { u.substring(0, Math.max(0, u.indexOf('@'))), "male", "1000" });
				p[2] = String.valueOf(Long.parseLong(p[2]) + Long.parseLong(f[3]));
				s.push("hearts:iq:updatemoney", "<money>" + p[2] + "</money><message>You bought " + GameServer.esc(f[3] + " " + f[4]) + "</message>");
				return;
			}
		}
	}
}
