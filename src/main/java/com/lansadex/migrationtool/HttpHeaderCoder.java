/*
 * Turns a string into a form where only ASCII letters and digits stay literal and every other char
 * becomes a six-character %uXXXX escape, and turns such escapes back again. Encoding and decoding
 * are separate static calls with no shared state.
 */
package com.lansadex.migrationtool;


public class HttpHeaderCoder
{

  
  public static String HeaderEncode (String strInput)
  {

 
    
 		
    StringBuffer sbOutput;
    
    int nInputLen		= strInput.length ();
    
    // A capacity of six per input char fits the worst case, where every char is escaped.
    sbOutput = new StringBuffer (nInputLen * 6);
    
    for (int ind = 0; ind < nInputLen; ind++)
    {
    	char ch = strInput.charAt (ind);
    	
      if (IsEncodableChar (ch))
      {
      	
        sbOutput.append (EncodeChar (ch));
      }
      else
      {
      	
        sbOutput.append (ch);
      }
    }
    
    return sbOutput.toString ();    
  }


  public static String EncodeChar (char ch)
  {
  	int lenHexEncoding;
  	// The hex digits are zero-padded to four, so ' ' (0x20) gives "%u0020" and 'é' (0xe9) gives
  	// "%u00e9".
  	String strHexEncoding = Integer.toHexString(ch);
  	
  	lenHexEncoding = strHexEncoding.length();
  	
  	switch (lenHexEncoding)
  	{
  		case 0:
  			return "%u0000";
  		case 1:
  			return "%u000" + strHexEncoding;						
  		case 2:
  			return "%u00" + strHexEncoding;
  		case 3:
  			return "%u0" + strHexEncoding;	
  		case 4:
  			return "%u" + strHexEncoding;	
  		default:
  			return "%u" + strHexEncoding.substring(lenHexEncoding - 5, lenHexEncoding - 1);
  	}
  }


  // Everything except ASCII letters and digits gets encoded
  public static boolean IsEncodableChar (char ch)
  {
    return (ch < '0' || ch > '9')
    && (ch < 'A' || ch > 'Z')
    && (ch < 'a' || ch > 'z');
  }


  public static String HeaderDecode (String strInput)
  {
  	
  	
  	
    int ind = 0;
    StringBuffer sb = new StringBuffer(strInput.length());
    
    while (ind < strInput.length())
    {
      int intCharacter = strInput.charAt(ind);
      switch (intCharacter)
      {
        // A literal '+' decodes to a space; encoded output never holds one, since '+' is escaped
        // as %u002b.
        case '+':
          intCharacter = ' ';
          break;
        
        case '%':
        
        	// A 'u' after '%' reads four hex digits and skips five more chars. Otherwise two hex
        	// digits are read and two skipped, so "%41" decodes to 'A'.
        	if (strInput.charAt(ind+1) == 'u')
        	{
        		intCharacter = Integer.parseInt(strInput.substring(ind + 2, ind + 6), 16);
        		ind+=5;	
        	}
        	else
        	{
	        	intCharacter = Integer.parseInt(strInput.substring(ind + 1, ind + 3), 16);
	          ind += 2;
        			
        	}
        	
        	break;
        default:
          break;
      }
      
      sb.append((char)intCharacter);
      ind ++;

    }
    
    return sb.toString ();
  }
}
