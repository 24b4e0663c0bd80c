// Small working replacement of the app's web backend (the real one can't be had here): serves the
// feeds its parsers read, takes the favourite updates, tracking pings and forms it posts, and makes
// plain PNG stand-ins for listing, event, chamber and ad images and for Google's static map. It
// listens on 127.0.0.1:80; stubs/hosts points the app's host names there. Its data is
// stubs/backend.xml, where dates are days relative to the request's date.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Backend
{
	static final String HOST = "http://listings-app.example";
	static final int DEFAULT_PAGE_SIZE = 5;
	static final DateTimeFormatter FEED_DATE = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US);
	private static Backend sInstance;

	public final List<Map<String, String>> chambers = new ArrayList<>();
	public final List<Map<String, String>> categories = new ArrayList<>();
	public final List<Map<String, String>> listings = new ArrayList<>();
	public final List<Map<String, String>> deals = new ArrayList<>();
	public final List<Map<String, String>> events = new ArrayList<>();
	public final List<Map<String, String>> ads = new ArrayList<>();
	/** Requests received, tracking pings among them, each as "script?query". */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** Forms posted to the talk-to-us script, with the query's action. */
	public final List<Map<String, String>> forms = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** While set, every request is answered 503. */
	public volatile boolean down;

	/** The running backend, started on first use with stubs/backend.xml. */
	public static synchronized Backend get() throws IOException
	{
		if (sInstance == null)
		{
			Backend backend = new Backend();
			backend.reset();
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
			server.createContext("/", backend::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			sInstance = backend;
		}
		return sInstance;
	}

	/** Reloads the data file and forgets what was received. */
	public synchronized void reset() throws IOException
	{
		try
		{
			Element root = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder()
					.parse(new File("stubs/backend.xml")).getDocumentElement();
			chambers.clear(); categories.clear(); listings.clear(); deals.clear(); events.clear(); ads.clear();
			NodeList states = root.getElementsByTagName("state");
			for (int i = 0; i < states.getLength(); i++)
			{
				Element state = (Element)states.item(i);
				for (Map<String, String> chamber : read(state, "chamber"))
				{
					chamber.put("stateid", state.getAttribute("id"));
					chamber.put("statename", state.getAttribute("name"));
					chambers.add(chamber);
				}
			}
			categories.addAll(read(root, "category"));
			listings.addAll(read(root, "listing"));
			deals.addAll(read(root, "deal"));
			events.addAll(read(root, "event"));
			ads.addAll(read(root, "ad"));
		}
		catch (Exception e)
		{
			throw new IOException(e);
		}
		requests.clear();
		forms.clear();
		down = false;
	}

	private static List<Map<String, String>> read(Element parent, String tag)
	{
		List<Map<String, String>> out = new ArrayList<>();
		NodeList list = parent.getElementsByTagName(tag);
		for (int i = 0; i < list.getLength(); i++)
		{
			Element e = (Element)list.item(i);
			Map<String, String> record = new LinkedHashMap<>();
			for (int a = 0; a < e.getAttributes().getLength(); a++)
				record.put(e.getAttributes().item(a).getNodeName(), e.getAttributes().item(a).getNodeValue());
			record.put("text", e.getTextContent().trim());
			out.add(record);
		}
		return out;
	}

	public Map<String, String> find(List<Map<String, String>> records, String id)
	{
		for (Map<String, String> record : records)
		{
			if (record.get("id").equals(id))
				return record;
		}
		return null;
	}

	/** Query parameters as a web server reads them: a second "?" stays part of the value before it. */
	static Map<String, String> parameters(String query)
	{
		Map<String, String> out = new LinkedHashMap<>();
		if (query == null)
			return out;
		for (String pair : query.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return out;
	}

	void handle(HttpExchange ex) throws IOException
	{
		try
		{
			String path = ex.getRequestURI().getRawPath();
			String script = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> q = parameters(ex.getRequestURI().getRawQuery());
			requests.add(script + "?" + ex.getRequestURI().getRawQuery());
			if (down)
			{
				send(ex, 503, "text/plain", "Service Unavailable".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			if (script.endsWith("Track.php"))
			{
				sendXml(ex, "<result>1</result>");
				return;
			}
			switch (script)
			{
			case "iChamberList.php": sendXml(ex, chamberList(q)); return;
			case "iCategoryList.php": sendXml(ex, categoryList()); return;
			case "iHomeIcons.php": sendXml(ex, homeIcons()); return;
			case "iBusinessList.php": sendXml(ex, businessList(q)); return;
			case "iBusinessDetail.php": sendXml(ex, businessDetail(q)); return;
			case "iEventList.php": sendXml(ex, eventList(q)); return;
			case "iEventDetail.php": sendXml(ex, eventDetail(q)); return;
			case "iHotDeals.php": sendXml(ex, hotDeals(q)); return;
			case "iAdBanner.php": sendXml(ex, adBanner(q)); return;
			case "iFavoriteUpdate.php": sendXml(ex, favoriteUpdate(q)); return;
			case "iTalkToUs.php":
				Map<String, String> form = parameters(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
				form.put("action", q.get("action"));
				forms.add(form);
				sendXml(ex, "<result>1</result>");
				return;
			case "thumb.php":
				send(ex, 200, "image/png", png(intOr(q.get("w"), 84), intOr(q.get("h"), 96), colour(q.get("src")), false));
				return;
			case "staticmap":
				String[] size = q.getOrDefault("size", "180x140").split("x");
				send(ex, 200, "image/png", png(intOr(size[0], 180), intOr(size[1], 140), 0xE2ECD6, true));
				return;
			}
			if (script.endsWith(".png") && path.matches("/(listimages|affimages|chamberimages|eventimages|adimages)/.*"))
				send(ex, 200, "image/png", png(path.startsWith("/adimages") ? 300 : 120, path.startsWith("/adimages") ? 40 : 90, colour(script), false));
			else
				send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.US_ASCII));
		}
		catch (RuntimeException e)
		{
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static int intOr(String value, int fallback)
	{
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (RuntimeException e)
		{
			return fallback;
		}
	}

	static double doubleOr(String value, double fallback)
	{
		try
		{
			return Double.parseDouble(value);
		}
		catch (RuntimeException e)
		{
			return fallback;
		}
	}

	/** Great-circle distance in miles. */
	static double miles(double lat1, double lon1, double lat2, double lon2)
	{
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static double milesFrom(Map<String, String> q, Map<String, String> record)
	{
		return miles(doubleOr(q.get("latitude"), 0), doubleOr(q.get("longitude"), 0),
				doubleOr(record.get("latitude"), 0), doubleOr(record.get("longitude"), 0));
	}

	/** The request's date ("yyyy-M-d", as the app writes it; a day past the month's end rolls over), else today. */
	static LocalDate requestDate(Map<String, String> q)
	{
		String edate = q.get("edate");
		if (edate == null)
			return LocalDate.now();
		String[] ymd = edate.split("-");
		return LocalDate.of(Integer.parseInt(ymd[0]), 1, 1).plusMonths(Integer.parseInt(ymd[1]) - 1).plusDays(Integer.parseInt(ymd[2]) - 1);
	}

	static String esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** An element with the given name/value attribute pairs (null values left out) and text. */
	static String element(String name, String text, Object... attrs)
	{
		StringBuilder b = new StringBuilder("<").append(name);
		for (int i = 0; i < attrs.length; i += 2)
		{
			if (attrs[i + 1] != null)
				b.append(' ').append(attrs[i]).append("=\"").append(esc(String.valueOf(attrs[i + 1]))).append('"');
		}
		return text == null ? b.append("/>").toString() : b.append('>').append(esc(text)).append("</").append(name).append('>').toString();
	}

	String chamberList(Map<String, String> q)
	{
		StringBuilder b = new StringBuilder("<root>");
		String state = null;
		for (Map<String, String> c : chambers)
		{
			if (!c.get("stateid").equals(state))
			{
				b.append(state == null ? "" : "</state>").append("<state id=\"").append(c.get("stateid"))
						.append("\" statename=\"").append(esc(c.get("statename"))).append("\">");
				state = c.get("stateid");
			}
			b.append(element("chamber", null, "id", c.get("id"), "chambername", c.get("name"),
					"distance", String.format(Locale.US, "%.2f", milesFrom(q, c)), "latitude", c.get("latitude"),
					"longitude", c.get("longitude"), "image", c.get("image"), "hqimage", c.get("hqimage")));
		}
		return b.append(state == null ? "" : "</state>").append("</root>").toString();
	}

	String categoryList()
	{
		StringBuilder b = new StringBuilder("<categories totalpages=\"1\">");
		for (Map<String, String> c : categories)
			b.append(element("category", "", "cid", c.get("id"), "name", c.get("name")));
		return b.append("</categories>").toString();
	}

	String homeIcons()
	{
		StringBuilder b = new StringBuilder("<Items>");
		for (Map<String, String> c : categories)
			b.append(element("Item", null, "Name", c.get("name"), "Icon", c.get("icon"), "Keywords", c.get("id")));
		return b.append("</Items>").toString();
	}

	/** Deals of a listing not expired on the request's date. */
	List<Map<String, String>> currentDeals(String listingId)
	{
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> d : deals)
		{
			if (d.get("listing").equals(listingId) && Integer.parseInt(d.get("expires")) >= 0)
				out.add(d);
		}
		return out;
	}

	/** One page of the records, given as whole elements, under a root with totalpages. */
	static String page(String root, List<String> items, Map<String, String> q)
	{
		int size = "1".equals(q.get("showall")) ? Math.max(1, items.size()) : Math.max(1, intOr(q.get("pgrecord"), DEFAULT_PAGE_SIZE));
		int page = Math.max(1, intOr(q.get("page"), 1));
		StringBuilder b = new StringBuilder("<").append(root).append(" totalpages=\"")
				.append((items.size() + size - 1) / size).append("\">");
		for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++)
			b.append(items.get(i));
		return b.append("</").append(root).append('>').toString();
	}

	String businessList(Map<String, String> q)
	{
		String keyword = q.get("keyword") == null ? null : q.get("keyword").toLowerCase(Locale.US);
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> l : listings)
		{
			if ((q.get("affid") != null && !q.get("affid").equals(l.get("chamber")))
					|| (q.get("cid") != null && !q.get("cid").equals(l.get("category")))
					|| (keyword != null && !(l.get("name").toLowerCase(Locale.US).contains(keyword)
							|| l.get("text").toLowerCase(Locale.US).contains(keyword)))
					|| ("1".equals(q.get("whatshot")) && currentDeals(l.get("id")).isEmpty()))
				continue;
			found.add(l);
		}
		found.sort(Comparator.comparingDouble(l -> milesFrom(q, l)));
		List<String> items = new ArrayList<>();
		for (Map<String, String> l : found)
		{
			items.add(element("item", l.get("text"), "lid", l.get("id"), "name", l.get("name"), "address", l.get("address"),
					"imageurl", l.get("image"), "distance", String.format(Locale.US, "%.2f", milesFrom(q, l)),
					"latitude", l.get("latitude"), "longitude", l.get("longitude"), "level", l.get("level"),
					"favcount", l.get("favcount"), "categoryname", find(categories, l.get("category")).get("name"),
					"category", l.get("category"), "hotdeal", currentDeals(l.get("id")).size()));
		}
		return page("list", items, q);
	}

	static String photo(String name)
	{
		return name == null ? null : name.isEmpty() ? "" : HOST + "/listimages/" + name;
	}

	String businessDetail(Map<String, String> q)
	{
		Map<String, String> l = find(listings, q.get("lid"));
		if (l == null)
			return "<businessinfo/>";
		StringBuilder b = new StringBuilder("<businessinfo>");
		b.append(element("business", null, "phone1", l.get("phone1"), "VideoUrl", l.get("video").isEmpty() ? null : l.get("video"),
				"city", l.get("city"), "state", l.get("state"), "country", "USA", "zip", l.get("zip"),
				"website", l.get("website"), "email", l.get("email"), "Photo1", photo(l.get("photo1")),
				"Photo2", photo(l.get("photo2")), "Photo3", photo(l.get("photo3"))));
		b.append("<deals>");
		for (Map<String, String> d : currentDeals(l.get("id")))
		{
			b.append(element("discount", d.get("text"), "id", d.get("id"), "name", l.get("name"), "discountname", d.get("name"),
					"expirydate", LocalDate.now().plusDays(Integer.parseInt(d.get("expires"))).format(FEED_DATE)));
		}
		return b.append("</deals></businessinfo>").toString();
	}

	String eventList(Map<String, String> q)
	{
		LocalDate date = requestDate(q);
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> e : events)
		{
			if (e.get("chamber").equals(q.get("affid")) && Integer.parseInt(e.get("end")) >= 0)
				found.add(e);
		}
		found.sort(Comparator.comparingInt(e -> Integer.parseInt(e.get("start"))));
		List<String> items = new ArrayList<>();
		for (Map<String, String> e : found)
		{
			items.add(element("event", e.get("text"), "eventid", e.get("id"), "eventname", e.get("name"), "location", e.get("location"),
					"startdate", date.plusDays(Integer.parseInt(e.get("start"))).format(FEED_DATE),
					"enddate", date.plusDays(Integer.parseInt(e.get("end"))).format(FEED_DATE),
					"startime", e.get("starttime"), "endtime", e.get("endtime"), "imageurl", e.get("image"),
					"distance", String.format(Locale.US, "%.2f", milesFrom(q, e)), "displaytime", e.get("displaytime"),
					"latitude", e.get("latitude"), "longitude", e.get("longitude"), "lid", e.get("lid"),
					"isattached", e.get("isattached"), "phoneno", e.get("phone"), "website", e.get("website"), "favcount", e.get("favcount")));
		}
		return page("list", items, q);
	}

	String eventDetail(Map<String, String> q)
	{
		Map<String, String> e = find(events, q.get("id"));
		return e == null ? "<eventdetail/>"
				: element("eventdetail", "", "city", e.get("city"), "state", e.get("state"), "country", "USA", "zip", e.get("zip"));
	}

	String hotDeals(Map<String, String> q)
	{
		LocalDate date = requestDate(q);
		StringBuilder b = new StringBuilder("<list>");
		for (Map<String, String> d : deals)
		{
			Map<String, String> l = find(listings, d.get("listing"));
			if (!l.get("chamber").equals(q.get("affid")) || Integer.parseInt(d.get("expires")) < 0)
				continue;
			b.append(element("discount", d.get("text"), "id", d.get("id"), "discountname", d.get("name"),
					"expirydate", date.plusDays(Integer.parseInt(d.get("expires"))).format(FEED_DATE),
					"categoryname", find(categories, l.get("category")).get("name"), "name", l.get("name"),
					"address", l.get("address"), "imageurl", l.get("image"),
					"distance", String.format(Locale.US, "%.2f", milesFrom(q, l)), "latitude", l.get("latitude"),
					"longitude", l.get("longitude"), "lid", l.get("id"), "level", l.get("level"), "favcount", l.get("favcount")));
		}
		return b.append("</list>").toString();
	}

	String adBanner(Map<String, String> q)
	{
		StringBuilder b = new StringBuilder("<ads>");
		for (Map<String, String> a : ads)
		{
			if (a.get("chamber").equals(q.get("chamber_id")))
				b.append(element("ad", null, "id", a.get("id"), "image", HOST + "/adimages/" + a.get("image"), "website", a.get("website")));
		}
		return b.append("</ads>").toString();
	}

	synchronized String favoriteUpdate(Map<String, String> q)
	{
		Map<String, String> record = q.get("listid") != null ? find(listings, q.get("listid"))
				: q.get("eventid") != null ? find(events, q.get("eventid")) : null;
		if (record == null)
			return "<result>0</result>";
		record.put("favcount", String.valueOf(Integer.parseInt(record.get("favcount")) + intOr(q.get("value"), 0)));
		return "<result>1</result>";
	}

	static void sendXml(HttpExchange ex, String body) throws IOException
	{
		send(ex, 200, "text/xml", ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" + body).getBytes(StandardCharsets.ISO_8859_1));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(body);
		}
	}

	/** A light colour picked from the name, so that different images look different. */
	static int colour(String name)
	{
		int h = name == null ? 0 : name.hashCode();
		return 0x808080 | (h & 0x7F7F7F);
	}

	/** A solid w x h PNG, with a red marker at the centre for a map. */
	static byte[] png(int w, int h, int rgb, boolean marker) throws IOException
	{
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw))
		{
			for (int y = 0; y < h; y++)
			{
				z.write(0);
				for (int x = 0; x < w; x++)
				{
					int c = marker && Math.abs(x - w / 2) < 5 && Math.abs(y - h / 2) < 5 ? 0xD02020 : rgb;
					z.write(c >> 16);
					z.write(c >> 8);
					z.write(c);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte)0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, (byte)(w >> 8), (byte)w, 0, 0, (byte)(h >> 8), (byte)h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException
	{
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		out.write(int4(data.length));
		out.write(typeBytes);
		out.write(data);
		out.write(int4(crc.getValue()));
	}

	static byte[] int4(long v)
	{
		return new byte[] { (byte)(v >> 24), (byte)(v >> 16), (byte)(v >> 8), (byte)v };
	}
}
