// Stand-in for the web server that serves the applets' page, the pages they go to and the ivs
// search servlet: a small server on the JDK's own HTTP server. /ivs/search answers the nodes of a
// node list file whose key holds pksub; any other path is a file under a web root.
// Run: java stubs/SearchServer.java PORT NODES WEBROOT
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class SearchServer
{
   /** Starts the server on port (0: any free port); nodes holds one "key ip name descid" a line. */
   public static HttpServer start(int port, Path nodes, Path root) throws IOException
   {
      HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
      server.createContext("/", exchange ->
      {
         String path = exchange.getRequestURI().getPath();
         String query = exchange.getRequestURI().getRawQuery();
         int status = 200;
         byte[] body;
         if (path.equals("/ivs/search"))
         {
            String pksub = "";
            for (String pair : query == null ? new String[0] : query.split("&"))
            {
               if (pair.startsWith("pksub="))
               {
                  pksub = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
               }
            }
            StringBuilder xml = new StringBuilder("<nodes>");
            for (String line : Files.readAllLines(nodes))
            {
               String[] f = line.trim().split("\\s+");
               if (f.length == 4 && f[0].contains(pksub))
               {
                  xml.append("<node ip=\"" + f[1] + "\" name=\"" + f[2] + "\" descid=\"" + f[3] + "\"/>");
               }
            }
            body = xml.append("</nodes>").toString().getBytes(StandardCharsets.UTF_8);
         }
         else
         {
            Path file = root.resolve(path.substring(1));
            if (Files.isRegularFile(file))
            {
               body = Files.readAllBytes(file);
            }
            else
            {
               status = 404;
               body = new byte[0];
            }
         }
         exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
         try (OutputStream out = exchange.getResponseBody())
         {
            out.write(body);
         }
      });
      server.start();
      return server;
   }

   public static void main(String[] args) throws IOException
   {
      HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]), Path.of(args[2]));
      System.out.println("SearchServer on port " + server.getAddress().getPort());
   }
}
