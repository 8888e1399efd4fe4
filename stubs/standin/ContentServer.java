/*
 * Stand-in for the joke app's content server and the two guestbook addresses
 * (joke.example/e/m/index.php, site.example/e/m/memberdo.php): it answers the requests the app sends
 * in the reply format the app's parsers read.
 * It listens on 127.0.0.1 only, reads its categories, groups, items, comments and guestbook messages
 * from data.txt beside this class and computes every reply from that data and from what it was sent.
 * Votes, comments and messages are kept for the server's lifetime.
 * Run: java -cp target/classes standin.ContentServer PORT [--version N]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class ContentServer {
	// 一个组: G|id|标题|类型|分类|顺序|发布时间|说明
	private static class Group {
		int id, type, cat, order;
		String title, pubdate, desc;
		ArrayList<Item> items = new ArrayList<Item>();
	}

	// 一条笑话: I|id|标题|作者|发布时间|收藏|支持|反对|分享|新|有图|正文
	private static class Item {
		int id, group, favor, support, oppose, share, isnew;
		boolean img;
		String title, author, pubdate, desc;
		// 评论 {id, 用户, 内容, 时间}, 最新的在前
		ArrayList<String[]> comments = new ArrayList<String[]>();
	}

	private HttpServer server;
	private ExecutorService pool;
	private String base;
	private int version;
	private byte[] logo, img;
	private final ArrayList<String[]> cats = new ArrayList<String[]>();
	private final LinkedHashMap<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
	private final HashMap<Integer, Item> items = new HashMap<Integer, Item>();
	// 留言 {姓名, 时间, 内容}, 最新的在前
	private final ArrayList<String[]> gbook = new ArrayList<String[]>();
	private int commentId = 0;

	public static ContentServer start(int port, int newestVersionCode) throws IOException {
		ContentServer s = new ContentServer();
		s.version = newestVersionCode;
		s.load();
		s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		s.server.createContext("/", s::handle);
		s.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin");
			t.setDaemon(true);
			return t;
		});
		s.server.setExecutor(s.pool);
		s.server.start();
		s.base = "http://127.0.0.1:" + s.server.getAddress().getPort() + "/";
		return s;
	}

	public String baseUrl() {
		return base;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int ver = 0;
		if (args.length > 2 && args[1].equals("--version"))
			ver = Integer.parseInt(args[2]);
		System.out.println(start(Integer.parseInt(args[0]), ver).baseUrl());
	}

	private void load() throws IOException {
		logo = resource("logo.png");
		img = resource("img.png");
		BufferedReader in = new BufferedReader(new InputStreamReader(
				getClass().getResourceAsStream("data.txt"), StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "C":
				cats.add(new String[] { f[1], f[2], f[3] });
				break;
			case "G": {
				Group g = new Group();
				g.id = Integer.parseInt(f[1]);
				g.title = f[2];
				g.type = Integer.parseInt(f[3]);
				g.cat = Integer.parseInt(f[4]);
				g.order = Integer.parseInt(f[5]);
				g.pubdate = f[6];
				g.desc = f[7];
				groups.put(g.id, g);
				break;
			}
			case "I": {
				Item it = new Item();
				it.id = Integer.parseInt(f[1]);
				it.group = it.id / 1000;
				it.title = f[2];
				it.author = f[3];
				it.pubdate = f[4];
				it.favor = Integer.parseInt(f[5]);
				it.support = Integer.parseInt(f[6]);
				it.oppose = Integer.parseInt(f[7]);
				it.share = Integer.parseInt(f[8]);
				it.isnew = Integer.parseInt(f[9]);
				it.img = f[10].equals("1");
				it.desc = f[11];
				items.put(it.id, it);
				groups.get(it.group).items.add(it);
				break;
			}
			case "R":
				items.get(Integer.parseInt(f[1])).comments.add(0,
						new String[] { String.valueOf(++commentId), f[2], f[4], f[3] });
				break;
			case "M":
				gbook.add(0, new String[] { f[1], f[2], f[3] });
				break;
			}
		}
		in.close();
	}

	private byte[] resource(String name) throws IOException {
		InputStream in = getClass().getResourceAsStream(name);
		byte[] data = in.readAllBytes();
		in.close();
		return data;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			// 经代理来的请求是绝对地址, 只看路径
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (path.equals("/") && ex.getRequestMethod().equals("POST")) {
				Map<String, String> form = form(body, false);
				String xml = answer(Integer.parseInt(form.get("key")), form.get("value"));
				if (xml == null)
					send(ex, 404, "text/plain", new byte[0]);
				else
					send(ex, 200, "application/x-gzip", gzip(xml));
			} else if (path.startsWith("/logo/")) {
				send(ex, 200, "image/png", logo);
			} else if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", img);
			} else if (path.startsWith("/update/")) {
				// The update download is 4096 + version bytes of a repeating arithmetic pattern,
				// not an installable package, unlike the app's content server, which serves a real
				// update file. The app's download of the file named in the type 8 reply can run,
				// but installing the result cannot succeed.
				byte[] apk = new byte[4096 + version];
				for (int i = 0; i < apk.length; i++)
					apk[i] = (byte) (i * 31 + version);
				send(ex, 200, "application/vnd.android.package-archive", apk);
			} else if (path.startsWith("/web/")) {
				Group g = groups.get(Integer.parseInt(path.substring(5).replace(".html", "")));
				if (g == null)
					send(ex, 404, "text/plain", new byte[0]);
				else
					html(ex, "<h1>" + esc(g.title) + "</h1><p>" + esc(g.title) + " (组 " + g.id + ") 的网页</p>", g.title);
			} else if (path.equals("/e/m/index.php")) {
				StringBuilder sb = new StringBuilder("<h3>留言板</h3>");
				synchronized (this) {
					for (String[] m : gbook)
						sb.append("<div><b>").append(esc(m[0])).append("</b> ").append(m[1])
								.append("<p>").append(esc(m[2])).append("</p></div>");
				}
				html(ex, sb.toString(), "留言板");
			} else if (path.equals("/e/m/memberdo.php") && ex.getRequestMethod().equals("POST")) {
				Map<String, String> form = form(body, true);
				if ("AddGbook".equals(form.get("enews"))) {
					synchronized (this) {
						gbook.add(0, new String[] { form.get("name"), now(), form.get("lytext") });
					}
				}
				html(ex, "<p>留言成功</p>", "留言板");
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} finally {
			ex.close();
		}
	}

	// 把 value 拆成各项; 例如 "1|101|2|" 得到 {1, 101, 2}
	private synchronized String answer(int key, String value) {
		String[] v = value.split("\\|");
		StringBuilder sb = new StringBuilder();
		switch (key) {
		case 1429: {
			int type = Integer.parseInt(v[0]);
			if (type == 1 || type == 2 || type == 3) {
				Group g = groups.get(Integer.parseInt(v[1]));
				List<Item> list = g.items;
				int p = Integer.parseInt(v[type == 2 ? 3 : 2]);
				if (type == 3) {
					int last = pages(list.size(), 10);
					for (Item it : slice(list, p - 1, 20)) {
						int index = list.indexOf(it), page = index / 10 + 1, place = index % 10;
						// 顺序不是 1 的组, 阅读器从后往前显示: 页和页内位置都按显示的算
						if (g.order != 1) {
							place = Math.min(10, list.size() - (page - 1) * 10) - 1 - place;
							page = last - page + 1;
						}
						sb.append("<item>");
						el(sb, "id", it.id);
						el(sb, "groupid", it.group);
						el(sb, "title", it.title);
						el(sb, "pubdate", it.pubdate);
						el(sb, "packetpos", page);
						el(sb, "itempos", place);
						sb.append("</item>");
					}
					return page(sb, p, pages(list.size(), 20));
				}
				int count = pages(list.size(), 10);
				if (type == 2) {
					int max = Integer.parseInt(v[2]);
					list = new ArrayList<Item>(list);
					list.sort(Comparator.comparingInt((Item it) -> it.support).reversed());
					count = Math.min(count, max);
					if (p > max)
						list = new ArrayList<Item>();
				}
				for (Item it : slice(list, p - 1, 10))
					item(sb, it);
				return page(sb, p, count);
			} else if (type == 4) {
				for (String[] c : cats) {
					sb.append("<item>");
					el(sb, "id", c[0]);
					el(sb, "title", c[1]);
					el(sb, "desc", c[2]);
					sb.append("</item>");
				}
				return page(sb, 1, 1);
			} else if (type == 5) {
				int c = Integer.parseInt(v[1]), p = Integer.parseInt(v[2]);
				ArrayList<Group> list = new ArrayList<Group>();
				for (Group g : groups.values())
					if (c == 20 || c == 22 || g.cat == c)
						list.add(g);
				if (c == 20)
					list.sort(Comparator.comparingInt((Group g) -> g.order).thenComparingInt(g -> g.id));
				else if (c == 22)
					list.sort(Comparator.comparing((Group g) -> g.pubdate).reversed());
				for (Group g : slice(list, p - 1, 5))
					group(sb, g);
				return page(sb, p, pages(list.size(), 5));
			} else if (type == 7) {
				for (Group g : groups.values())
					group(sb, g);
				return page(sb, 1, 1);
			} else if (type == 8) {
				String file = "ksjoke-" + version + ".apk";
				sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><version>");
				el(sb, "versioncode", version);
				el(sb, "description", "新版本 " + version + "：修正了一些问题，笑话更多了。");
				el(sb, "url", base + "update/" + file);
				el(sb, "filename", file);
				return sb.append("</version>").toString();
			}
			return null;
		}
		case 1435: {
			// ID|USER|TEXT|, USER 和 TEXT 是 URL 编码的
			items.get(Integer.parseInt(v[0])).comments.add(0, new String[] { String.valueOf(++commentId),
					URLDecoder.decode(v[1], StandardCharsets.UTF_8),
					URLDecoder.decode(v[2], StandardCharsets.UTF_8), now() });
			return rss(sb);
		}
		case 1437: {
			Item it = items.get(Integer.parseInt(v[0]));
			if (it != null)
				item(sb, it);
			return rss(sb);
		}
		case 1438: {
			// ID=F|ID=F|...; F 1 支持, 2 反对, 3 收藏, 4 分享, 其余不计
			for (String pair : v) {
				int i = pair.indexOf('=');
				Item it = items.get(Integer.parseInt(pair.substring(0, i)));
				if (it == null)
					continue;
				switch (Integer.parseInt(pair.substring(i + 1))) {
				case 1: it.support++; break;
				case 2: it.oppose++; break;
				case 3: it.favor++; break;
				case 4: it.share++; break;
				}
			}
			return rss(sb);
		}
		case 1440: {
			// ID|P, P 从 0 开始
			List<String[]> list = items.get(Integer.parseInt(v[0])).comments;
			int p = Integer.parseInt(v[1]);
			for (String[] c : slice(list, p, 10)) {
				sb.append("<item>");
				el(sb, "id", c[0]);
				el(sb, "username", c[1]);
				el(sb, "content", c[2]);
				el(sb, "pubdate", c[3]);
				sb.append("</item>");
			}
			return page(sb, p, pages(list.size(), 10));
		}
		}
		return null;
	}

	private void item(StringBuilder sb, Item it) {
		sb.append("<item>");
		el(sb, "id", it.id);
		el(sb, "groupid", it.group);
		el(sb, "title", it.title);
		el(sb, "desc", it.desc);
		el(sb, "author", it.author);
		el(sb, "pubdate", it.pubdate);
		el(sb, "link", "");
		el(sb, "imgurl", it.img ? base + "img/" + it.id + ".png" : "");
		el(sb, "weburl", "");
		el(sb, "favor", it.favor);
		el(sb, "support", it.support);
		el(sb, "oppose", it.oppose);
		el(sb, "share", it.share);
		el(sb, "comment", it.comments.size());
		el(sb, "new", it.isnew);
		sb.append("</item>");
	}

	private void group(StringBuilder sb, Group g) {
		sb.append("<item>");
		el(sb, "id", g.id);
		el(sb, "title", g.title);
		el(sb, "desc", g.desc);
		el(sb, "logourl", base + "logo/" + g.id + ".png");
		el(sb, "count", g.items.size());
		el(sb, "pcount", Math.max(1, pages(g.items.size(), 10)));
		el(sb, "order", g.order);
		el(sb, "type", g.type);
		el(sb, "pubdate", g.pubdate);
		sb.append("</item>");
	}

	// 第 p 页 (从 0 开始), 每页 size 个; 超出末尾时为空
	private static <T> List<T> slice(List<T> list, int p, int size) {
		int from = Math.max(0, Math.min(list.size(), p * size));
		return list.subList(from, Math.min(list.size(), from + size));
	}

	private static int pages(int n, int size) {
		return (n + size - 1) / size;
	}

	private static String page(StringBuilder sb, int pos, int count) {
		sb.append("<pginfo>");
		el(sb, "pos", pos);
		el(sb, "count", count);
		return rss(sb.append("</pginfo>"));
	}

	private static String rss(CharSequence body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><rss><channel>" + body + "</channel></rss>";
	}

	private static void el(StringBuilder sb, String tag, Object text) {
		sb.append('<').append(tag).append('>').append(esc(String.valueOf(text))).append("</").append(tag).append('>');
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	// 表单: 可能以 "?" 开头; 每对只在第一个 "=" 处分开
	private static Map<String, String> form(String body, boolean decode) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (String pair : body.replaceFirst("^\\?", "").split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				String v = pair.substring(i + 1);
				map.put(pair.substring(0, i), decode ? URLDecoder.decode(v, StandardCharsets.UTF_8) : v);
			}
		}
		return map;
	}

	private static byte[] gzip(String text) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(out);
		gz.write(text.getBytes(StandardCharsets.UTF_8));
		gz.close();
		return out.toByteArray();
	}

	private static void html(HttpExchange ex, String body, String title) throws IOException {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
				+ "</title></head><body>" + body + "</body></html>";
		send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		ex.getResponseBody().write(data);
	}
}
