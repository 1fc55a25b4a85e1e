/*
 * Queries a search endpoint on the applet's own host with a pattern and exposes the results as
 * three parallel string arrays read by index. lookup hands the pattern to contactServlet, which
 * builds the request URL, fetches and parses the XML through readRemoteXml, and refills ipList,
 * nameList and descidList from the attributes of each "node" element. Callers call lookup first,
 * then readSearchCount, then the read*Data methods with indexes below that count. If the URL
 * cannot be built or the reply cannot be read, the arrays are reset to empty, so the count drops
 * to zero.
 */
import java.applet.Applet;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class servletCaller extends Applet
{
   public String v = "servletCaller V3";
   /**
    * The three arrays always have the same length, and index i in each describes the same node;
    * starting empty makes readSearchCount return zero before any lookup.
    */
   String[] ipList = new String[0], nameList = new String[0], descidList = new String[0];

   public void init()
   {
   }

   public String getV()
   {
      return v;
   }

   public void lookup(int port, String pksub)
   {
      contactServlet(port, pksub);
   }

   public int readSearchCount()
   {
      return ipList.length;

   }
   /**
    * There is no bounds check, so an index outside 0 to readSearchCount()-1 throws
    * ArrayIndexOutOfBoundsException.
    */
   public String readIpData(int i)
   {
      return ipList[i];
   }
   public String readNameData(int i)
   {
      return nameList[i];
   }
   public String readDescidData(int i)
   {
      return descidList[i];
   }

   void contactServlet(int port, String patt)
   {
      URL url = getCodeBase();
      // A port of 0 means reuse the code base's port, which is -1 when the code base names none,
      // and URL then takes the protocol default.
      if (port == 0) port = url.getPort();
      String appletHost = url.getHost();
      // An empty host, as with the code base built in main, falls back to the loopback address.
      if (appletHost.equals(""))
      {
         appletHost = "127.0.0.1";
      }
      URL url2 = null;
      try
      {
         // Encoding keeps the pattern from breaking the query string, e.g. "a b&c" is sent as
         // "a+b%26c".
         url2 = new URL(url.getProtocol(), appletHost, port,
          "/ivs/search?pksub="+URLEncoder.encode(patt, "UTF-8") );
      }
      catch(Exception e)
      {
         System.out.println("servletCaller: cannot make URL");
         ipList = new String[0];
         nameList = new String[0];
         descidList = new String[0];
         return;
      }
      String urlString = url2.toString();
      Document doc = readRemoteXml(urlString);
      if (doc == null)
      {
         System.out.println("servletCaller: cannot read URL: "+urlString);
         ipList = new String[0];
         nameList = new String[0];
         descidList = new String[0];
         return;
      }
      NodeList nl = doc.getElementsByTagName("node");
      int searchCount = nl.getLength();
      ipList = new String[searchCount];
      nameList = new String[searchCount];
      descidList = new String[searchCount];
      for (int i = 0; i < searchCount; i++)
      {
         Element el = (Element)nl.item(i);
         ipList[i] = el.getAttribute("ip");
         nameList[i] = el.getAttribute("name");
         descidList[i] = el.getAttribute("descid");
      }
   }

   /**
    * Returns the parsed document, or null on any failure: configuration and SAX errors print a
    * stack trace and leave newDoc null, while I/O and other exceptions return null silently.
    */
   public static Document readRemoteXml(String url)
   {
      Document newDoc = null;
      DocumentBuilderFactory dbf =
       DocumentBuilderFactory.newInstance();
      // Get an instance of the DocumentBuilder class.
      try
      {
         // Keep the parser from resolving external entities and DTDs.
         dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
         dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
         DocumentBuilder db = dbf.newDocumentBuilder();
         // Parse the XML document at the given URL.
         newDoc = db.parse(url);
      }
      catch(ParserConfigurationException pe)
      {
         pe.printStackTrace();
      }
      catch(SAXException se)
      {
         se.printStackTrace();
      }
      catch(Exception ie)
      {
         return null;
      }
      return newDoc;
   }

   void test()
   {
      this.contactServlet(8080, "U");
   }

   public static void main(String[] args) throws Exception
   {
      // Run alone, the applet's code base is an http URL with no host, so the lookup goes to this
      // machine.
      URL codeBase = new URL("http", "", "/");
      // Outside a browser the applet has no stub to supply a code base, so this anonymous subclass
      // supplies one.
      new servletCaller()
      {
         public URL getCodeBase()
         {
            return codeBase;
         }
      }.test();
      System.out.println("done");
   }
}
