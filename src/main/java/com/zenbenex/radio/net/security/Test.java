/*
 * Manual check that prints to standard output. test signs a POST request whose URL has two query
 * parameters, using a consumer that has a token. It then works through a password scheme: the MD5
 * hashes of password;salt, of the client secret and of a timestamp are XORed together, Base64
 * encoded, decoded again and XORed with the same two hashes to recover the password hash.
 * byteArrayToString formats bytes as unsigned decimals for the printouts.
 */
package com.zenbenex.radio.net.security;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.MessageDigest;

public class Test {

	
	   /**
     * Creates a request object for the specified URL.
     *
     * @param url The URL to request
     * @return the request object
     * @throws java.io.IOException if an IO error occurs
     */
    protected static HttpRequest createRequest(String url) throws IOException {
        // openConnection only configures the connection and does not connect it, so the adapter
        // can still set the Authorization header.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setAllowUserInteraction(false);
        connection.setRequestProperty("Content-Length", "0");
        return new HttpURLConnectionRequestAdapter(connection);
    }
    
    /**
     * Masks away the sign extension, e.g. byte -1 becomes 255 and -128 becomes 128.
     */
    public static int unsignedToBytes(byte b) {
        return b & 0xFF;
      }
	
   public static void test() {

        Consumer consumer = new Consumer("test_\"client\"_id", "test_client_secret");

        // Setting a token makes access_token part of both the signature and the header.
        consumer.setToken("user_token");

        
        try {
            /* sign a request to a URL with query parameters */
            HttpRequest request = createRequest(
                    "http://twitter.com/oauth/request_token?param1=val1&param2=val2");

            
            
            // Signs with query parameters param1 and param2; failures are only printed, and the
            // password part below still runs.
            consumer.sign(request);

           
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
			e.printStackTrace();
		}
        
        final String password = "super_user_password";
        final String salt = "super_salt";
        String passString = password + ';'+ salt;
        String clientSecret = consumer.getClientSecret();
        String timestamp = "1398161821";
        System.out.println("password: "+ password);
        System.out.println("salt: "+ salt);
        System.out.println("passString: "+ passString);
        System.out.println("clientSecret: "+ clientSecret);
      
        System.out.println("timestamp: "+ timestamp);
        
        

        MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		
		byte[] passwordBytes = passString.getBytes("UTF-8");
		byte[] clientSecretBytes = clientSecret.getBytes("UTF-8");
		byte[] timestampBytes = timestamp.getBytes("UTF-8");
		byte[] testBytes = password.getBytes("UTF-8");
		
		
		System.out.println("testBytes = passString.getBytes(\"UTF-8\"): "
	              + testBytes.length + "| " + byteArrayToString(testBytes));
		
		System.out.println("passwordBytes = passString.getBytes(\"UTF-8\"): "
	              + byteArrayToString(passwordBytes));
		
		System.out.println("clientSecretBytes = clientSecret.getBytes(\"UTF-8\"): "
	              + byteArrayToString(clientSecretBytes));
		System.out.println("timestampBytes = timestamp.getBytes(\"UTF-8\"): "
	              + byteArrayToString(timestampBytes));
		
		// digest resets md after each call, so one instance yields three independent 16-byte
		// hashes.
		byte[] passwordHash = md.digest(passwordBytes);
		byte[] clientSecretHash = md.digest(clientSecretBytes);
		byte[] timestampHash = md.digest(timestampBytes);
	
		System.out.println("passwordHash: " +byteArrayToString(passwordHash));
		System.out.println("clientSecretHash: " +byteArrayToString(clientSecretHash));
		System.out.println("timestampHash: " +byteArrayToString(timestampHash));
	
		
		byte[] xorResult = new byte[passwordHash.length];
		for(int i=0 ; i < passwordHash.length ; i++){
			// XOR of the three hashes; for single bytes 5, 3 and 6 this gives 5^3^6 = 0.
			xorResult[i] = (byte) (passwordHash[i] ^ clientSecretHash[i] ^ timestampHash[i]);
		}
		
		String requestPassword = Signature.base64Encode(xorResult);
		
		System.out.println("xorResult: " +byteArrayToString(xorResult));
		System.out.println("requestPassword = base64Encode(xorResult): "+requestPassword);
		// trim removes the newline that Base64.encode appended, before percent-encoding.
		System.out.println("%(requestPassword): "+Auth.percentEncode(requestPassword.trim()));
		System.out.println("%(requestPassword): "+Auth.percentEncode("qwe=="+"\n"));
		System.out.println("requestPasswordBytes = base64Decode(requestPassword): "+byteArrayToString(Signature.base64Decode(requestPassword.trim())));
		
		
		System.out.println("sending to server");
		
		
		byte[] requestPasswordBytes = Signature.base64Decode(requestPassword);
		System.out.println("requestPasswordBytes = base64Decode(requestPassword): "+byteArrayToString(requestPasswordBytes));
		byte[] inversePasswordHashBytes = new byte[requestPasswordBytes.length];
		// XORing again with the same client secret and timestamp hashes cancels them, since
		// x^a^b^a^b = x; the byte 0 from above becomes 0^3^6 = 5, so this recovers passwordHash.
		for(int i=0 ; i < requestPasswordBytes.length ; i++){
			inversePasswordHashBytes[i] = (byte) (requestPasswordBytes[i] ^ clientSecretHash[i] ^ timestampHash[i]);
		}
		System.out.println("inversePasswordHashBytes: "+byteArrayToString(inversePasswordHashBytes));
		// Base64 of the recovered hash, which matches the encoding of passwordHash itself.
		String serverPasswordHashString = Signature.base64Encode(inversePasswordHashBytes);
		System.out.println("serverPasswordHashString = base64Encode(inversePasswodrHashBytes): "+serverPasswordHashString);
		
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
   }
   
   /**
    * Writes each byte as an unsigned decimal followed by a space, e.g. bytes -1 and 16 print as
    * 255 16 with a trailing space.
    */
   private static String byteArrayToString(byte[] data){
	   StringBuilder sb = new StringBuilder();
	   for(int i=0; i < data.length ; i++){
		   sb.append(Integer.toString(unsignedToBytes(data[i]))+" ");
	   }
	   return sb.toString();
   }
	
}
