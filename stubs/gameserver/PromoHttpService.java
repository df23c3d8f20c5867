/*
 * Stand-in for the two outside HTTPS services the promotion code calls, which can't be had here:
 * the promotion service (notify-service.example:8080/NotificationServiceV2/getNotifications) and
 * the referral service (referral.example:8080/AdService/AdService), HTTPS handlers on the game
 * server's web side (WebServer), which the client reaches as its HTTPS proxy, so the code's host
 * names stay.
 * The promotion service reads the request in com.lorvevel.serial's binary format and answers the promotion its data file (promotions.txt beside this file) holds for the
 * request's app name, as a PopupData struct in that format; an app name without one gets 204. The
 * referral service keeps each install report it gets.
 */
package gameserver;

import com.lorvevel.serial.ListValue;
import com.lorvevel.serial.SerialObject;
import com.lorvevel.serial.StringValue;
import com.lorvevel.serial.StructFactory;
import com.lorvevel.serial.StructNode;
import com.lorvevel.serial.Widget;
import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PromoHttpService
{
	/** The struct code the client's codec builds a PopupData from. */
	static final int POPUP_DATA = -11;

	private final Map<String, String[]> promotions = new HashMap<>();
	private final List<Map<String, String>> referrals = new CopyOnWriteArrayList<>();

	public PromoHttpService(WebServer web, String dataFile) throws IOException
	{
		try (BufferedReader in = new BufferedReader(new FileReader(dataFile, StandardCharsets.UTF_8)))
		{
			for (String line; (line = in.readLine()) != null;)
			{
				if (!line.startsWith("#") && line.contains("|"))
				{
					String[] f = line.split("\\|", -1);
					promotions.put(f[0], f);
				}
			}
		}
		web.addTlsHandler("/NotificationServiceV2/getNotifications", this::notifications);
		web.addTlsHandler("/AdService/AdService", this::referral);
	}

	/** The install reports received, each as its query's names and values. */
	public List<Map<String, String>> getReferrals()
	{
		return referrals;
	}

	private void notifications(HttpExchange exchange) throws IOException
	{
		Widget request = (Widget) SerialObject.read(new DataInputStream(exchange.getRequestBody()), new StructFactory());
		String[] promotion = promotions.get(query(exchange).get("appname"));
		if (request == null || promotion == null)
		{
			answer(exchange, 204, null);
			return;
		}
		// The fields of a PopupData: id .. delay, the six option resources (none), target package .. end hour.
		final ListValue fields = new ListValue();
		for (int i = 1; i < promotion.length; i++)
		{
			fields.add(new StringValue(promotion[i]));
			if (i == 11)
				for (int j = 0; j < 6; j++)
					fields.add(null);
		}
		StructFactory popups = new StructFactory()
		{
			@Override
			public int getTypeCode(StructNode node)
			{
				return POPUP_DATA;
			}

			@Override
			public ListValue getChildren(StructNode node)
			{
				return fields;
			}
		};
		ListValue list = new ListValue();
		list.add(new StructNode()
		{
		});
		Widget response = new Widget();
		response.caption = request.caption;
		response.icon = list.serialize(popups);
		answer(exchange, 200, response.serialize(popups));
	}

	private void referral(HttpExchange exchange) throws IOException
	{
		referrals.add(query(exchange));
		answer(exchange, 200, null);
	}

	private static Map<String, String> query(HttpExchange exchange)
	{
		Map<String, String> values = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return values;
	}

	private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
		if (body != null)
		{
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		}
		exchange.close();
	}
}
