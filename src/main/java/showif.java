/*
 * Probes a path on the applet's host at the given port and returns page if it opens, otherwise
 * altpage.
 */
import java.applet.Applet;
import java.io.InputStream;
import java.net.URL;

public class showif extends Applet
{
   public void init()
   {
   }

   public String thruifelse(int port, String test, String page, String altpage)
   {
      URL sourceURL = null;
      URL u = null;
      try
      {
         // Adds a leading slash so the path joins the host, e.g. "status" becomes "/status".
         if (!test.startsWith("/"))
         {
            test = "/"+test;
         }
         sourceURL = getCodeBase();
         String host = sourceURL.getHost();

         u = new URL("http", host, port, test);

         InputStream is = u.openStream();
         is.close();
         u = new URL(sourceURL, page);
         return page;
      }
      catch (Exception ex)
      {
         // Any failure, including a null test or a refused connection, ends here and yields
         // altpage.
         try
         {
            u = new URL(sourceURL, altpage);
            return altpage;
         }
         catch (Exception ex2)
         {
            ex2.printStackTrace();
            return altpage;
         }
      }
   }
}
