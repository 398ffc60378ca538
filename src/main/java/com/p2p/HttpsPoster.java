/*
 * Sends five signing fields from SignParams as a JSON body in an HTTPS POST to the URL they carry,
 * and returns the response body as one string. A status of 300 or more, or any I/O failure, is
 * thrown to the caller after open streams are closed.
 */
package com.p2p;

import com.xm.sdk.log.XMLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpsPoster {
	public static String postSignedRequest(SignParams params) throws Exception {
		JSONObject json=new JSONObject();
		try {
			json.put("sign_ts", params.getTimestamp());
			json.put("app_key", params.getAppKey());
			json.put("sign", params.getSign());
			json.put("sn",params.getSn());
			json.put("did", params.getDid());
		} catch (JSONException e) {
			// The exception is only printed, so the body then holds whatever fields were put
			// before it.
			e.printStackTrace();
		}
		String data=json.toString();
		SSLContext sslContext = SSLContext.getInstance("SSL"); 
		// Passing null key and trust managers makes the context use the platform defaults for
		// both.
		sslContext.init(null, null, new SecureRandom());
		SSLSocketFactory sslFactory = sslContext.getSocketFactory();
		URL url = new URL(params.getUrl());
		HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
		conn.setSSLSocketFactory(sslFactory);	
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Accept-Charset", "utf-8");
		conn.setRequestProperty("Content-Length", String.valueOf(data.length()));
		conn.setRequestProperty("Content-Type", "application/json");
		conn.connect();
		OutputStream os=null;
		InputStream is = null;
		InputStreamReader tmpReader=null;
		BufferedReader in = null;
		try {
			os= conn.getOutputStream();
			os.write(data.getBytes("utf-8"));
			os.close();
			
			if (conn.getResponseCode() >= 300)
			{
				throw new Exception("https post failed, response code " + conn.getResponseCode());
			}
			
			XMLog.log("response wake " + conn.getResponseCode());
			is = conn.getInputStream();

	        tmpReader=new InputStreamReader(is, "utf-8");
			in= new BufferedReader(tmpReader);
			String line = null;
			StringBuffer buffer = new StringBuffer();
			// Lines are joined without their line breaks.
			while ((line = in.readLine()) != null) {
			   buffer.append(line);
			}
			os.close();
			if(is!=null) {
				is.close();
			}
			tmpReader.close();
			in.close();
			
			String response=buffer.toString();
			return response;
		
		} catch (Throwable e) {
			// Closes whatever was opened, in the same order as the normal path, then rethrows the
			// original error.
			if(os!=null) {
				os.close();
			}
			if(is!=null) {
				is.close();
			}
			if(tmpReader!=null) {
				tmpReader.close();
			}
			if(in!=null) {
				in.close();
			}
			throw e;
		}
	}
}
