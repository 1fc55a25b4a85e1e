/*
 * Sends the browser to one of two pages whose names come from resumePage and userPage. thru tries
 * the resume page on the loopback address and falls back to the user page beside the current
 * document; vert shows the user page only when the document was not served locally.
 */
import java.applet.Applet;
import java.io.InputStream;
import java.net.URL;

public class show extends Applet
{
   public void init()
   {
   }

   // Page names are stored reversed and flipped at runtime.
   String resumePage()
   {
      String s = "lmth";
      String t = "";
      s = s + ".";
      s = s + "muser";
      // i runs from 1 to the length reading index length-i, so a 10-character s is copied from
      // index 9 down to 0.
      for (int i = 1; i <= s.length(); i++)
      {
         t = t + s.charAt(s.length()-i);
      }
      return t;
   }

   String userPage()
   {
      String s = "lmth";
      String t = "";
      s = s + ".";
      s = s + "resus";
      for (int i = 1; i <= s.length(); i++)
      {
         t = t + s.charAt(s.length()-i);
      }
      return t;
   }


   public void thru()
   {
      try
      {
         URL url = getDocumentBase();
         int p = url.getPort();
         // getPort gives -1 when the document URL has no explicit port; 80 is the http default.
         if (p < 0) p = 80;
         URL url2 = new URL("http://127.0.0.1:"+p+"/"+this.resumePage());
         try
         {
            InputStream is = url2.openStream();
            is.close();
         }
         catch(Exception e2)
         {
            url2 = new URL(url, userPage());
         }
         getAppletContext().showDocument(url2);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   public void vert()
   {
      try
      {
         URL url = getDocumentBase();
         String h = url.getHost();
         if (h.equals("127.0.0.1")) return;
         if (h.equals("localhost")) return;
         URL url2 = new URL(url, userPage());
         getAppletContext().showDocument(url2);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }
}
