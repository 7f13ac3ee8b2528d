/*
 * Stand-in for the web hosts the toolkit's programs fetch from (Flickr's REST service and photo
 * hosts, Google's map tile hosts, other web pages), which this machine cannot reach. It is one
 * HTTP server on 127.0.0.1 that the programs reach as their HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), and it answers from a folder:
 *
 *   photos.txt   one photo a line: id date(yyyy-mm-dd) tag,tag,... title...  (# starts a comment)
 *   photos/ID.jpg  the photo, served for every size of that photo
 *   tokens.txt   valid auth tokens: token nsid username full name
 *   files/HOST/PATH[?QUERY]   anything else, e.g. files/mt3.google.com/mt?n=404&zoom=0&v=w2.8&x=1&y=2
 *
 * The REST methods answered are flickr.photos.search (tags, any of them), flickr.interestingness.getList
 * (the photos of that date) and flickr.auth.checkToken; pages of per_page photos end with an empty
 * page. Any other method gets stat="fail".
 *
 * java -cp ... standin.WebStandIn FOLDER PORT
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebStandIn implements HttpHandler {
  private final File root;

  public WebStandIn(File root) {
    this.root = root;
  }

  public static HttpServer start(File root, int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", new WebStandIn(root));
    server.start();
    return server;
  }

  public static void main(String[] args) throws IOException {
    HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
    System.out.println("Web stand-in on 127.0.0.1:" + server.getAddress().getPort() + " serving " + args[0]);
  }

  public void handle(HttpExchange ex) throws IOException {
    URI uri = ex.getRequestURI();
    String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
    System.out.println(ex.getRequestMethod() + " " + uri);
    if (uri.getPath().equals("/services/rest/")) {
      reply(ex, 200, "text/xml", rest(query(uri)).getBytes("UTF-8"));
      return;
    }
    File file;
    if (host.endsWith("static.flickr.com"))
      file = new File(root, "photos/" + new File(uri.getPath()).getName().split("_")[0] + ".jpg");
    else
      file = new File(root, "files/" + host + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
    if (file.isFile())
      reply(ex, 200, Files.probeContentType(file.toPath()), Files.readAllBytes(file.toPath()));
    else
      reply(ex, 404, "text/plain", ("not found: " + uri).getBytes("UTF-8"));
  }

  private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
    ex.sendResponseHeaders(status, body.length);
    OutputStream out = ex.getResponseBody();
    out.write(body);
    out.close();
  }

  private static Map<String, String> query(URI uri) throws IOException {
    Map<String, String> q = new HashMap<String, String>();
    if (uri.getRawQuery() != null) {
      for (String pair : uri.getRawQuery().split("&")) {
        int eq = pair.indexOf('=');
        if (eq > 0)
          q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      }
    }
    return q;
  }

  String rest(Map<String, String> q) throws IOException {
    String method = q.get("method");
    if ("flickr.auth.checkToken".equals(method)) {
      for (String[] t : lines("tokens.txt")) {
        if (t[0].equals(q.get("auth_token")))
          return "<rsp stat=\"ok\"><auth><token>" + t[0] + "</token><perms>read</perms><user nsid=\"" + t[1]
              + "\" username=\"" + t[2] + "\" fullname=\"" + join(t, 3) + "\"/></auth></rsp>";
      }
      return fail(98, "Invalid auth token");
    }
    List<String[]> found = new ArrayList<String[]>();
    if ("flickr.photos.search".equals(method)) {
      List<String> tags = Arrays.asList(q.containsKey("tags") ? q.get("tags").toLowerCase().split(",") : new String[0]);
      for (String[] p : lines("photos.txt")) {
        for (String tag : p[2].toLowerCase().split(","))
          if (tags.contains(tag)) {
            found.add(p);
            break;
          }
      }
    } else if ("flickr.interestingness.getList".equals(method)) {
      for (String[] p : lines("photos.txt"))
        if (p[1].equals(q.get("date")))
          found.add(p);
    } else {
      return fail(112, "Method \"" + method + "\" not found");
    }
    int perPage = q.containsKey("per_page") ? Integer.parseInt(q.get("per_page")) : 100;
    int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
    int pages = (found.size() + perPage - 1) / perPage;
    boolean originals = q.containsKey("extras") && q.get("extras").contains("original_format");
    StringBuilder s = new StringBuilder("<rsp stat=\"ok\"><photos page=\"" + page + "\" pages=\"" + pages
        + "\" perpage=\"" + perPage + "\" total=\"" + found.size() + "\">");
    for (int i = (page - 1) * perPage; i >= 0 && i < Math.min(found.size(), page * perPage); i++) {
      String[] p = found.get(i);
      // secrets are 10 hex digits, made from the id
      String secret = String.format("%010x", p[0].hashCode() & 0xffffffffL);
      s.append("<photo id=\"" + p[0] + "\" owner=\"standin\" secret=\"" + secret + "\" server=\"1\" farm=\"1\" title=\""
          + xml(join(p, 3)) + "\" ispublic=\"1\" isfriend=\"0\" isfamily=\"0\""
          + (originals ? " originalsecret=\"" + new StringBuilder(secret).reverse() + "\" originalformat=\"jpg\"" : "") + "/>");
    }
    return s.append("</photos></rsp>").toString();
  }

  private static String fail(int code, String msg) {
    return "<rsp stat=\"fail\"><err code=\"" + code + "\" msg=\"" + xml(msg) + "\"/></rsp>";
  }

  /** The lines of a file of the folder split at white space, comments and blank lines left out. */
  private List<String[]> lines(String name) throws IOException {
    List<String[]> lines = new ArrayList<String[]>();
    File f = new File(root, name);
    if (f.exists()) {
      for (String line : Files.readAllLines(f.toPath())) {
        line = line.replaceAll("#.*", "").trim();
        if (line.length() > 0)
          lines.add(line.split("\\s+"));
      }
    }
    return lines;
  }

  private static String join(String[] words, int from) {
    StringBuilder s = new StringBuilder();
    for (int i = from; i < words.length; i++)
      s.append(i > from ? " " : "").append(words[i]);
    return s.toString();
  }

  private static String xml(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }
}
