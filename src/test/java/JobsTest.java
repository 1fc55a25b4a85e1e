/*
 * Drives each applet call through AppletPage.load against one SearchServer that is started once
 * for the class, with a temporary node list and web root. startServer must run first, because
 * every test reads the shared port and page URL it sets. The search test reads back node counts
 * and fields after lookup. The main test captures printed output, and the page tests compare the
 * URL the stub last recorded as shown.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each job of the three applets, called as the page's script calls them, against the stubs. */
public class JobsTest
{
   @ClassRule
   public static TemporaryFolder dir = new TemporaryFolder();
   static Path nodes, root;
   static HttpServer server;
   static int port;
   static String page;

   @BeforeClass
   public static void startServer() throws Exception
   {
      // The search key "A" matches kA1 and xA3. "k&" must match only k&4, so the & has to reach
      // the server encoded rather than split the query into another pair.
      nodes = Files.write(dir.getRoot().toPath().resolve("nodes.txt"),
       List.of("kA1 127.0.0.1 one d1", "kB2 127.0.0.2 two d2", "xA3 127.0.0.3 three d3",
       "k&4 127.0.0.4 four d4"));
      root = dir.newFolder("root").toPath();
      Files.createDirectory(root.resolve("app"));
      // This is the file the probe test expects to find at app/here.txt.
      Files.writeString(root.resolve("app/here.txt"), "x");
      // Port 0 lets the system choose a free port, and the bound port is read back so the page URL
      // can name it.
      server = SearchServer.start(0, nodes, root);
      port = server.getAddress().getPort();
      page = "http://127.0.0.1:" + port + "/app/page.html";
   }

   @AfterClass
   public static void stopServer()
   {
      server.stop(0);
   }

   /**
    * Binds a free port and closes it at once, so a lookup against it is expected to fail to
    * connect.
    */
   static int deadPort() throws Exception
   {
      try (ServerSocket s = new ServerSocket(0))
      {
         return s.getLocalPort();
      }
   }

   @Test
   public void searchReadsMatchingNodesAndFailuresLeaveNone() throws Exception
   {
      // Port 0 is expected to reach the page's own server, since the two matches come back.
      servletCaller caller = AppletPage.load(new servletCaller(), page);
      caller.lookup(0, "A");
      assertEquals(2, caller.readSearchCount());
      assertEquals("127.0.0.1 one d1", caller.readIpData(0) + " " + caller.readNameData(0) + " "
       + caller.readDescidData(0));
      assertEquals("127.0.0.3 three d3", caller.readIpData(1) + " " + caller.readNameData(1) + " "
       + caller.readDescidData(1));
      caller.lookup(0, "k&");
      assertEquals(1, caller.readSearchCount());
      assertEquals("four", caller.readNameData(0));
      // A failed lookup must leave the count at 0 rather than keep the previous results.
      caller.lookup(deadPort(), "A");
      assertEquals(0, caller.readSearchCount());
      caller.lookup(port, "A");
      // Results are refilled first so that the count of 0 shows the -5 port cleared them.
      caller.lookup(-5, "A");
      assertEquals(0, caller.readSearchCount());
   }

   static String runMain() throws Exception
   {
      PrintStream out = System.out;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      // Output is restored in finally even if main throws, so later tests still print to the
      // console.
      System.setOut(new PrintStream(bytes, true));
      try
      {
         servletCaller.main(new String[0]);
      }
      finally
      {
         System.setOut(out);
      }
      return bytes.toString();
   }

   @Test
   public void commandLineCheckAsksPort8080OfThisMachine() throws Exception
   {
      String nl = System.lineSeparator();
      // The first call expects nothing listening on 8080. Once a server runs there, "done" is the
      // only line printed.
      assertEquals("servletCaller: cannot read URL: http://127.0.0.1:8080/ivs/search?pksub=U" + nl
       + "done" + nl, runMain());
      HttpServer on8080 = SearchServer.start(8080, nodes, root);
      try
      {
         assertEquals("done" + nl, runMain());
      }
      finally
      {
         on8080.stop(0);
      }
   }

   @Test
   public void thruShowsResumePageWhenServedElseUserPage() throws Exception
   {
      show applet = AppletPage.load(new show(), page);
      applet.thru();
      assertEquals(new URL(new URL(page), applet.userPage()).toString(), String.valueOf(AppletPage.shown));
      // The resume page is written under the web root, so it is served from the server root rather
      // than from the app folder.
      Path resume = Files.writeString(root.resolve(applet.resumePage()), "r");
      try
      {
         applet.thru();
         assertEquals("http://127.0.0.1:" + port + "/" + applet.resumePage(), String.valueOf(AppletPage.shown));
      }
      finally
      {
         Files.delete(resume);
      }
   }

   @Test
   public void vertShowsUserPageOnlyForOtherHosts() throws Exception
   {
      AppletPage.load(new show(), page).vert();
      assertNull(AppletPage.shown);
      AppletPage.load(new show(), "http://localhost:" + port + "/app/page.html").vert();
      assertNull(AppletPage.shown);
      String far = "http://far.example/app/page.html";
      show applet = AppletPage.load(new show(), far);
      applet.vert();
      assertEquals(new URL(new URL(far), applet.userPage()).toString(), String.valueOf(AppletPage.shown));
   }

   @Test
   public void probeAnswersPageWhenServedElseAltpage() throws Exception
   {
      showif applet = AppletPage.load(new showif(), page);
      assertEquals("yes.html", applet.thruifelse(port, "app/here.txt", "yes.html", "no.html"));
      // The path is accepted with or without a leading slash, and a 404 for gone.txt selects the
      // alternate page.
      assertEquals("yes.html", applet.thruifelse(port, "/app/here.txt", "yes.html", "no.html"));
      assertEquals("no.html", applet.thruifelse(port, "/app/gone.txt", "yes.html", "no.html"));
   }
}
