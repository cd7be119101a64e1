package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.DatagramConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/*
 * This class sends form data to the game server with HTTP POST requests and parses the responses.
 * 
 */

public class JdtsClient extends Thread
{
  // HTTP POST fields
  private String controllerUrl    = null;
  private String database         = null; /* this is used as "db" field in the data being sent to server*/
  private String module           = null; /* module is used as "mod" field in the form*/
  private String command          = null; /* command is used as "cmd" field value in the form*/
  private String errorCode        = "JDTS_ERR_NONE";

  /* Response & Cookie values */
  private String recordName       = null;
  private String requestPath      = null;
  private String boundary         = null;     
  private boolean multipart       = false;  /* for multi part data */
  private Hashtable formFields = null; // form fields are in key-value pair
  private Hashtable headers       = null; /* key-value pair */
  private Hashtable responseValues  = null; // parsed response values by name
  private MIDlet    midlet          = null;
  private int       requestCount    = 0;
  private int       state           = 0;
  private int       waitCount       = 0;
  private volatile byte[] response  = null;
  private boolean   pending         = false;
  public  boolean   cancelled       = false;
  private volatile boolean done     = false;
  private Exception failure         = null;
  private boolean   handleErrors    = true;

  //Record Store keys for cookies 
  private RecordStore cookieStore   = null;
  /**
   * Static, so all clients share the cookies loaded once from the record store; hardwareId is sent
   * on every request.
   */
  private static String uCookie     = "";
  private static String aCookie     = "";
  private static int hardwareId     = -1;
  /**
   * Record 1 holds the uCookie and record 2 the aCookie; switched to "uac2" when this store cannot
   * be read.
   */
  private static String storeName   = "uac";
  public static DatagramConnection datagramConnection = null;
  public static boolean connectionEnabled = true;

  public JdtsClient(MIDlet midlet)
  {
    this.midlet = midlet;
    responseValues = new Hashtable();
    formFields     = new Hashtable();
    headers        = new Hashtable();
    multipart      = false;
    requestPath    = null;
    state          = 0;
    controllerUrl = midlet.getAppProperty("Controller");
    boundary = "---------------------------JDTS" + Long.toString(Math.abs(new Random(System.currentTimeMillis()).nextLong()), 16);

    // Add basic headers: user agent, app name, version
    addHeader(midlet, "User-Agent", "User-Agent");
    addHeader(midlet, "Accept", "Accept");
    addHeader(midlet, "Accept-Language", "Accept-Language");

    addHeader(midlet, "App-Name", "MIDlet-Name");
    addHeader(midlet, "App-Version", "MIDlet-Version");
    addHeader(midlet, "App-Vendor", "MIDlet-Vendor");
    
    // Only read while uCookie is empty, so normally only the first client touches the store.
    if(uCookie == null || uCookie.equals(""))
    {
      loadCookies();
    }
  }

  /**
   * A new store gets two "null" placeholders so records 1 and 2 exist for saveCookie. On any
   * failure "uac" is deleted and the load retried once under "uac2"; if that fails too, "uac2" is
   * deleted and the cookies keep their current values.
   */
  private void loadCookies() 
  {
    try{
      cookieStore = RecordStore.openRecordStore(storeName, true);
    
      if(cookieStore.getNumRecords() <= 0)
      { 
        cookieStore.addRecord("null".getBytes(), 0, "null".length());
        cookieStore.addRecord("null".getBytes(), 0, "null".length());
      }
      else
      {
    	uCookie = new String(cookieStore.getRecord(1));
        // The placeholder text "null" means no cookie and is kept as the empty string.
        uCookie = (uCookie!=null && !uCookie.trim().equals("null"))? uCookie.trim():"";
        aCookie = new String(cookieStore.getRecord(2));
        aCookie = (aCookie!=null && !aCookie.trim().equals("null"))? aCookie.trim():"";
      }
     }catch(Exception e){
      System.out.println("Exception while reading the records(UCookie, ACookie)" + e);
      if(!storeName.equals("uac2"))
      {
         try {
        	cookieStore.closeRecordStore();
            RecordStore.deleteRecordStore("uac"); 
          } catch(Exception ex){}
       
        storeName = "uac2";
        loadCookies();
      }
      else
    	  try {
          	cookieStore.closeRecordStore();
              RecordStore.deleteRecordStore("uac2"); 
            } catch(Exception ex){}
    } finally {
        // After a retry the store was already closed by the nested call, so this close may throw;
        // that is ignored.
        try {
        cookieStore.closeRecordStore();
        }catch (Exception e){}
      }
  }

  /**
   * Add post field
   */
  public synchronized void addField(String fieldName, Object value)
  {
    // Null values are skipped, leaving the field out of the form.
    if(value == null) return;
    formFields.put(fieldName, value.toString());
  }

  public String getErrorCode()
  {
    return errorCode;
  }
  public Object getValue(String field)
  {
    return responseValues.get(field);
  }

  /**
   * Clears per-request state only; cookies, headers, db, mod, cmd and the URL are kept.
   */
  public void reset()
  {
    if(!formFields.isEmpty()) 
    {
        formFields.clear();
    }

    if(!responseValues.isEmpty()) 
    { 
        responseValues.clear();
    }

    cancelled = false;
    requestPath = null;
    recordName = null;

    errorCode = "JDTS_ERR_NONE";
  }

  /**
   * Runs execute() on a new thread and waits for it. A failed request is rethrown with the error
   * code it recorded; one that has not ended after the whole period is reported as
   * JDTS_ERR_TIMEOUT.
   */
  public void sendAndWait() throws Exception
  {
    response = null;
    done = false;
    failure = null;
    waitCount = 0;
    handleErrors = true;
    /* Start thread */
    startThread();
    
    // At most 50 one-second sleeps, about 50 s before timing out.
    while(!done && waitCount++ < 50)
    {
      try{
        Thread.sleep(1000);
      }catch(Exception e){

      }
    }

    if(failure != null)
      throw failure;
    if(response == null && !cancelled  && !done && waitCount >= 50)
    {
    	setError("JDTS_ERR_TIMEOUT");
    	throw new Exception("No response from server");
    } 
  }
  /**
   * Stores the passed cookies that differ from the current ones.
   * @param uCookieNew value of newly set ucookie
   * @param aCookieNew value of newly set acookie
   * @return true if ucookie was changed and stored
   * @throws Exception
   */
  public boolean setCookies(String uCookieNew, String aCookieNew) throws Exception
  {
	boolean uCookieModified = false;
    try
    {
      // Empty, "null" or unchanged values are not written.
      if(!(uCookieNew == null || uCookieNew.equals("") || uCookieNew.equals("null")) && !(uCookieNew.equals(uCookie)))
      {
        // The in-memory cookie changes only after the record store write succeeds.
        if(saveCookie(1, uCookieNew))
        {
          uCookie = uCookieNew;  
          uCookieModified = true;
        }
      }
      if(!(aCookieNew == null || aCookieNew.equals("") || aCookieNew.equals("null")) && !(aCookieNew.equals(aCookie)))
      {
        if(saveCookie(2, aCookieNew))
          aCookie = aCookieNew;
      }
    }catch(Exception e){
      System.out.println("Exception inside UAJDTS2.setCookies(): Exec: " + e);
      throw e;
    }
    return uCookieModified;
  }
  
  /**
   * Adds db, mod, cmd, stored cookies and hardwareId to the form, posts it, then either saves the
   * body in a record store named after requestPath or parses it into responseValues. The form,
   * multipart and requestPath are cleared even on failure, so each request must add its fields
   * again.
   */
  public byte[] execute(boolean handleErrors) throws Exception {
    String failureReason = "";
    
    state = 1;

    // The next form field is required to communicate
    // with the jdts servlet.
    addField("db", database);
    addField("mod", module);
    addField("cmd", command);

    // If there is a previously stored uCookie, add it onto the form.
    if (uCookie != null && !uCookie.equals(""))
      addField("uCookie", uCookie);
      
    // If there is a previously stored aCookie, add it onto the form.
    if (aCookie != null && !aCookie.equals(""))
      addField("aCookie", aCookie);
      
    addField("hardwareId", Integer.toString(hardwareId));
    
    responseValues.clear();
    
    String postUrl = controllerUrl;
     
    // A non-null requestPath must not be empty, since its first character is read.
    if (requestPath != null) {
      
      // Strip off the "file" part of the URL - i.e. everything to the right of the last slash
      // (unless this is part of the hostname part of the URL)
      int i = postUrl.lastIndexOf('/');
      if (i != -1 && i != 6) {
        postUrl = postUrl.substring(0, i);
      }
      
      // Now concatenate the supplied "file" to the URL
      if (requestPath.charAt(0) == '/')
        postUrl += requestPath;
      else
        postUrl += "/" + requestPath;
    }
    
    // Send the request
    try {
      response = postRequest(postUrl);
      requestCount++;
      
      // For HTTP file download, store content as new record store
      if (response != null) {
        if (requestPath != null) {
          // Extract filename from requestPath and use for recordName
          recordName = requestPath;
          // Searching from length-2 skips a trailing slash: "a/b/c.bin" gives "c.bin", "a/dir/"
          // gives "dir/".
          int lastSlash = recordName.lastIndexOf('/', recordName.length() - 2);
          if (lastSlash != -1)
            recordName = recordName.substring(lastSlash + 1);
          try {
            // Delete old record store (if any), then create a new one with the same
            // name and add the new content.
            RecordStore.deleteRecordStore(recordName);
          } catch (RecordStoreException rse) {
            // Probably didn't exist - just ignore it
          }

          RecordStore rs = RecordStore.openRecordStore(recordName, true);
          try {
            rs.addRecord(response, 0, response.length);
          } finally {
            rs.closeRecordStore();
          }
        } 
        else
        {
          // Parse data into responseValues
         if (handleErrors)
          {
            parseResponse(new String(response));
            
            String error = (String)getValue("ERROR");
            if(error != null)
            {
            	// The server's ERROR text is rethrown and recorded as JDTS_ERR_HTTP below, unless an
            	// e field already set the error code.
            	throw new Exception(error);
            }
            
            // Only a changed uCookie repeats the request. The fields are still in the form here,
            // so the repeat sends them with the new cookie; it runs on this thread, before this
            // request ends. The repeat sees an unchanged cookie and does not repeat again.
            if(setCookies((String)getValue("mUCookie"), (String)getValue("mACookie")))
            {
            	// Cookie changed: send the request again
	            execute(handleErrors);
            }
          }
        }
        
        // Response received with content
        state = 3;
      }
    } 
    catch (Exception e) 
    {
    	// Keeps the code that postRequest or saveCookie recorded; other failures are HTTP errors.
    	if(errorCode.equals("JDTS_ERR_NONE"))
    		setError("JDTS_ERR_HTTP");
    	// Rethrow to pass the exception out of the function.
    	throw e;
    } 
    finally
    {
      formFields.clear();
      multipart = false;
      requestPath = null;
    }
    
    return response;
  }
  
  private void startThread()
  {
      // Runs execute() on a separate thread
      new Thread(this).start();
  }
  
  public void run()
  {  
    try {
      // Uses the field set by sendAndWait, which is always true there.
      execute(handleErrors);
    } catch (Exception e) {
      // Errors are recorded in errorCode, and sendAndWait rethrows the exception
      failure = e;
    }
    // Set once the request and any repeat have ended, also after a failure or a cancel, which
    // ends the wait in sendAndWait.
    done = true;
  } 
  
  public synchronized void setCommand(String newCommand)
  {
    command = newCommand;
  }
  
  public synchronized void setControllerUrl(String newUrl)
  {
    this.controllerUrl = newUrl;
  }
  
  public synchronized void setDatabase(String newDatabase)
  {
    database = newDatabase;
  }

  public synchronized void setModule(String newModule)
  {
    module = newModule;
  }
  
  /**
   * Joins name and value without a separator: (2, "x:", "5") gives arg2=x:5. A null value adds
   * nothing; reusing a number replaces the earlier argument.
   */
  public void addArgument(int argumentNumber, String argumentName, String argumentValue) {
    if (argumentValue == null)
      return;
    
    String key = "arg" + argumentNumber;
    String paramValue = argumentName + argumentValue;
    formFields.put(key, paramValue);
  }
  
  private void addHeader(MIDlet midlet, String key, String property)
  {
    String value = midlet.getAppProperty(property);
    if (value != null) {
      headers.put(key, value);
    }
 }
  
  /**
   * Index of the first character at or after offset that appears in search, or -1. A negative
   * offset counts as 0, so a -1 from indexOf can be passed straight in.
   */
  private int indexOfAny(String string, String search, int offset)
  {
    offset = Math.max(0, offset);
    for (int i = offset; i < string.length(); i++) {
      if (search.indexOf(string.charAt(i)) != -1)
        return i;
    }
    
    return -1;
  }
  
  /**
   * Type letters: i Integer, l Long, b Boolean, v the text "null", e a string also kept as
   * errorCode; any other letter keeps the text. Bad numbers throw NumberFormatException.
   */
  private Object parseValue(String value, char type)
  {
    // Return parsed value
    if (type == 'i') return new Integer(Integer.parseInt(value));
    else if (type == 'l') return new Long(Long.parseLong(value));
    else if (type == 'b') {
      // Only 'true' or '1' count as true; any other text is false.
      if (value.equals("true") || value.equals("1"))
        return new Boolean(true);
      return new Boolean(false);
    } else if (type == 'v') return "null";
    else if ( type == 'e'){
        this.errorCode = value;
        return value;
    }
    // Default to string value
    return value;
  }
  
  /**
   * Element types match parseValue for i, l and b; every other letter uses String[].
   */
  private Object[] newValueArray(char type, int count)
  {
    if (type == 'i') return new Integer[count];
    else if (type == 'l') return new Long[count];
    else if (type == 'b') return new Boolean[count];
    else return new String[count];
    
  }
  
  /**
   * Sends one POST and returns the body, or null when cancelled. A status other than 200 or 100
   * fails as JDTS_ERR_HTTP, other failures as JDTS_ERR_NETWORK unless a timeout or HTTP error is
   * already recorded.
   */
  private byte[] postRequest(String url) throws Exception {
    HttpConnection hc = null;
    InputStream in    = null;
    OutputStream out  = null;
    byte[] response   = null;
    
    try {
    	hc = (HttpConnection) Connector.open(url);
      hc.setRequestMethod(HttpConnection.POST);
      
      // Set common headers - content type specifies form data to indicate
      // that the data is form encoded.
      hc.setRequestProperty("Connection", "close");
      
      if (!multipart) 
      {
        hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      }
      else 
      {
        hc.setRequestProperty("Content-Type", "multipart/form-data, boundary=" + boundary);
      }
      
      // Set other headers
      Enumeration keys = headers.keys();
      while (keys.hasMoreElements())
      {
        String key = (String) keys.nextElement();
        String value = (String) headers.get(key);
        hc.setRequestProperty(key, value);
      }
      
      // A file download (requestPath set) sends no body.
      if(requestPath == null)
      {
         out = hc.openOutputStream();
         if(!multipart) 
         {
           String key = null;
           // Get the field keys.
           Enumeration enumeration = formFields.keys();
           // Keys and values are written as they are, in Hashtable order, so they must already be
           // form-encoded.
           boolean done = !enumeration.hasMoreElements();
           while (!done)
           {
               key = (String)enumeration.nextElement();
               String value = (String)formFields.get(key);
               
               // Add key/value pair to form.
               out.write(key.getBytes());
               out.write('=');
               out.write(value.getBytes());
               
               // If more elements exist for this form, add an
               // ampersand to the form.  Otherwise, finish the
               // loop.
               if (enumeration.hasMoreElements()) out.write('&');
               else done = true;
           }
         }  // end - if(!multipart)
         else // This is a multipart form
         {
             // Message body
             Enumeration enumeration = formFields.keys();
             while (enumeration.hasMoreElements())
             {
               String key = (String)enumeration.nextElement();
               Object value = formFields.get(key);

               if (value instanceof String) {
                 out.write((
                   "--" + boundary + "\r\n" +
                   "Content-Disposition: form-data; " +
                   "name=\"" + key + "\"" + "\r\n" + "\r\n" + value + "\r\n"
                 ).getBytes());
               }
               else {

                 out.write(key.getBytes());
                 out.write((byte[])value);
                 out.write("\r\n".getBytes());
               }

             }

             // Closing delimiter: the boundary followed by "--".
             out.write(("--" + boundary + "--").getBytes());
         }
      } // End - if(requestPath == null)
      
      // Open the input stream so we can read the responses (i.e. Form Data) from the servlet.
      in = hc.openInputStream();
      
      if ( (hc.getResponseCode() == HttpConnection.HTTP_OK) || (hc.getResponseCode() == 100) )
      {
        int size = (int)hc.getLength(); // Bytes to read, or -1 if unknown
        
        /**** IF NO LENGTH AVAILABLE FROM THE SERVER ****/
        if(size == -1){
            // Unknown length: reads to end of stream one byte at a time, checking cancelled before
            // each byte.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int nextByte;
            
            while ((nextByte = in.read()) != -1) {
                if (cancelled) {
                    response = null;
                    state = 3;
                    setError("JDTS_ERR_REQUEST_CANCELLED");
                    break;
                }
                bos.write(nextByte);
            }
            
            if(!cancelled){
                response = bos.toByteArray();
            }
        }
        /**** ELSE: LENGTH IS AVAILABLE FROM THE SERVER ****/
        else {
            
            // Known length: the buffer is exactly size bytes; an early end of stream leaves the
            // rest as zeros.
            response = new byte[size];
            int offset = 0;
            int nbytes = 0;
           
            // May only retrieve a few bytes at a time
            while (offset < size)
            {
              if (cancelled) {
                response = null;
                state = 3;
                setError("JDTS_ERR_REQUEST_CANCELLED");
                break;
              }
              nbytes = in.read(response, offset, size - offset);
              if (nbytes == -1) break;
              offset += nbytes;
            }
        }
      } else { 
        state = 2;
        // With a timeout already recorded nothing is thrown and the null response is returned.
        if(!errorCode.equals("JDTS_ERR_TIMEOUT")){
        	errorCode = "JDTS_ERR_HTTP";
        	throw new IOException();
        }
      }
    } catch (Exception e) {
    	state = 2;
    	// Keeps the more specific timeout or HTTP code; only other failures become
    	// JDTS_ERR_NETWORK.
    	if(!(errorCode.equals("JDTS_ERR_TIMEOUT") || errorCode.equals("JDTS_ERR_HTTP"))){
	      errorCode = "JDTS_ERR_NETWORK";
    	}
      throw e;
    } finally {
      try {
        if (out != null)
          out.close();
      } finally {
        try {
          if (in != null)
            in.close();
        } finally {
          if(hc != null) 
            hc.close();
        }
      }
    }

    return response;
  }
  
  /**
   * Read a response string and parse it into fields.
   * @param text The response string
   */
  public void parseResponse(
    String text) throws Exception {
    // Expects "#<count>" and a two-character line break, then count fields each starting with '#'.
    // Text without that header parses nothing.
    String  type = "";
    int size = 0;
    // The header "#<count>" gives the number of fields that follow
    int start = text.indexOf("#");
    int end = indexOfAny(text, "\r\n=", start);
    int[] offset = new int[1];
    if (start != -1 && end != -1)
    {
      size = Integer.parseInt(text.substring(start + 1, end));
      offset[0] = end + 2;
    }
    for (int i = 0; i < size; i++)
    {
      offset[0] = text.indexOf("#", offset[0]);
      parseField(text, offset);
    }
  }

  /**
   * Field layout: '#', type letter, optional "[n]", value length, '=', then exactly that many
   * characters. "#i8=SCORE=12" stores SCORE as Integer 12.
   */
  private Object parseField(
    String text,
    int[] offset) throws Exception
  {
    // Identify value type, size and name
    int position = offset[0];
    char type = text.charAt(position + 1);
    position += 2;
    int count = 0;
    if (text.charAt(position) == '[')
    {
      int end = text.indexOf(']', position);
      if (end == -1) throw new Exception("Missing ']'");
      count = Integer.parseInt(text.substring(position + 1, end));
      position = end + 1;
    }
    // Use special method for reading the size of the data.
    // Length must be exact.
    int equalSign = text.indexOf("=", position);
    if (equalSign == -1) throw new Exception("Missing '='");
    int size = Integer.parseInt(text.substring(position, equalSign));
    position = equalSign + 1;
    
    // Save offset to next field and extract current field data
    offset[0] = indexOfAny(text, "\r\n", position + size);
    // Points at the '#' after the line break that ends this value, or -1 after the last field.
    offset[0] = text.indexOf("#", offset[0]);
    
    // Generate value and put into table or array
    String value = text.substring(position, position + size);
    int equalsSign = value.indexOf("=");
    // A value without '=' is returned but not stored; array elements are read this way.
    if(equalsSign == -1) // Normal Parsing
      return parseValue(value, type); // parseValue implements the specific types.
    else{       // Parsing VARnames like ACTION=333
      String name = value.substring(0, equalsSign);
      // "#i[2]7=SCORES=" followed by "#i1=4" and "#i2=12" stores SCORES as {4, 12}. Each element
      // must use the array's type letter or storing it into the array fails.
      if (count == 0) // Normal storing
      {
    	value = value.substring(equalsSign + 1).trim();
    	// An empty value stores nothing and returns a placeholder Object.
    	if(value == null || value.length() == 0)
    		return new Object();
        Object val = parseValue(value, type);
        if(val != null)
        	storeValue(name, val);
        return val;
      }
      else
      {
        // Create value array
        Object[] values = newValueArray(type, count);
        // Parse each value in our array
        for(int i=0; i<count; i++)
        {
          values[i] = parseField(text, offset);
        }
        // Store array in table         
        storeValue(name, values);
        return values;
      }      
    }
  }
  
  private void storeValue(String name, Object value)
  {
	  responseValues.put(name, value);
  }
  
  private void setError(String error)
  {
     errorCode = error;
  }

  /**
   * Writes cookie key (1 = uCookie, 2 = aCookie) into an existing store. With exactly key-1
   * records the cookie is appended and gets id key; otherwise record key is overwritten. Returns
   * false only for a null store or cookie; failures set JDTS_ERR_STORE_COOKIE and rethrow.
   */
  public boolean saveCookie(int key, String cookie) throws Exception
  {
	  boolean done = false;
	  try {
		  cookieStore = RecordStore.openRecordStore(storeName, false);

		    if(cookieStore != null && cookie != null)
		    {
		      if(cookieStore.getNumRecords() == key-1)
		      {
		        cookieStore.addRecord(cookie.trim().getBytes(), 0, cookie.trim().length());
		      }
		      else
		      {
		        cookieStore.setRecord(key, cookie.trim().getBytes(), 0, cookie.trim().length());
		      }
		      done = true;
		    }
		    else
		    {
		      setError("JDTS_ERR_STORE_COOKIE");
		    }
	  } catch(Exception e)
	    {
	      // Leave the old state as it is
	      setError("JDTS_ERR_STORE_COOKIE");
	      throw e;
	    }
	  finally
	  {
	    try{
	    cookieStore.closeRecordStore();
	    }catch (Exception e) {}
	  }
	  return done;
  }
}
