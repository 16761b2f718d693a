/*
 * Sends requests to one API endpoint whose URL comes from string resources: a GET with a
 * URL-encoded query, a form-encoded POST, or a multipart POST that can carry JPEG files. Each
 * request method first appends a Version pair to the caller's list and removes pairs with empty
 * values. It then builds a new DefaultHttpClient with credentials for port 80 and timeouts from
 * createParams. The returned int is the HTTP status code, or a negative code when building,
 * sending or reading fails. The text results go to the shared fields responseBody and
 * errorMessage, which the next call overwrites, so read them before reusing the instance.
 */
package com.welsalio.net;

import android.content.Context;
import android.net.ParseException;

import com.welsalio.R;
import com.welsalio.util.AppLogger;
import com.welsalio.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class HttpHelper {
    /**
     * Set to the exception message when sending fails, to formatError text when reading the body
     * fails, and to the response status line on success; each request clears it first.
     */
    private String errorMessage = "";
	/**
	 * Body text of the last request: reset to null by multipartPost and post and to an empty
	 * string by get, which leaves it empty when the body is saved as an image instead.
	 */
	public String responseBody = null;

	/**
	 * Passes an empty, non-null image name, so createParams(false) applies the 5 s connect and 10
	 * s socket timeouts.
	 */
	public int get(Context context, List<NameValuePair> params)
	{
		return this.get(context, params, "",false);
	}

	/**
	 * Returns the HTTP status, or -1 if a text part cannot be encoded; send failures give -3 for
	 * protocol, -2 for I/O and -5 for anything else, and body-read failures give -2, -3 and -5 for
	 * I/O, parse and other errors.
	 */
	public int multipartPost(Context context, List<NameValuePair> params, String imageFileDir, ArrayList<String> imageFileNames)
	{
        params.add(new BasicNameValuePair("Version", "Version"));
		AppLogger.logMessage("MultipartPost Start:" + params.toString());
        // Walks backward so that removing an element does not shift the indexes still to be
        // visited.
        for(int i = params.size() - 1; i > 0; i--)
        {
            NameValuePair pair =  params.get(i);
            if(AppUtils.isNullOrEmpty(pair.getValue()))
            {
            	AppLogger.logMessage("MultipartPost Delete " + pair.getName());
                params.remove(i);
            }
        }
         // Clears the previous call's results so that a failure leaves no stale body or message
         // behind.
         responseBody = null;
        int status = -1;
        errorMessage ="";

        HttpPost httpPost = new HttpPost(context.getString(R.string.future_api));
                    
        MultipartEntity entity= new MultipartEntity(
        		HttpMultipartMode.BROWSER_COMPATIBLE);

        // The entity is attached before its parts are added; the request holds this same object,
        // so the parts added below are still sent.
        httpPost.setEntity(entity);

        try{
           	// Each remaining pair becomes a UTF-8 text part under its own name.
           	for (int index = 0; index < params.size(); index++) {
        		entity.addPart(params.get(index).getName(), new StringBody(params.get(index).getValue(), Charset.forName(HTTP.UTF_8)));
        	}

            if (imageFileNames != null){
                for (int index = 0; index < imageFileNames.size(); index++) {
                	AppLogger.logMessage("ImageFileName = " + imageFileNames.get(index));
        			String path = imageFileDir + "/" + imageFileNames.get(index);
        			// Names without a .jpg or .jpeg ending, in all lower or all upper case, get
        			// .jpg appended: directory d with name a gives d/a.jpg, b.JPEG stays d/b.JPEG,
        			// and b.Jpg becomes d/b.Jpg.jpg.
        			if(!imageFileNames.get(index).endsWith(".jpg") 
        				&& !imageFileNames.get(index).endsWith(".JPG")
        				&& !imageFileNames.get(index).endsWith(".jpeg") 
        				&& !imageFileNames.get(index).endsWith(".JPEG"))
        			{       				
        				path += ".jpg";
        			}
                	AppLogger.logMessage("image path : "+ path);
        			File imageFile = new File(path);
        			if(imageFile.exists())
        			{
        				// Every image uses the part name ImageBody, so several files produce
        				// repeated parts with that one name.
        				entity.addPart("ImageBody", new FileBody(imageFile));
        			}
        			else
        			{
        				// Falls back to the raw name as a full path; when neither file exists the
        				// image is skipped and no error code results.
        				imageFile = new File(imageFileNames.get(index));
        				if(imageFile.exists())
        				{
        					entity.addPart("ImageBody", new FileBody(imageFile));
        				}
        			}
                }
            }

        } catch (UnsupportedEncodingException e) {
        	
            errorMessage = e.getMessage();
            AppLogger.logMessage("MultipartPost(StringBody)" + errorMessage);
        	
        	return -1;
        }
        
        // Uploads use the 20000 ms connect and socket timeouts.
        HttpParams httpParameters = createParams(true);
             
        DefaultHttpClient client = new DefaultHttpClient(httpParameters);
        HttpResponse httpResponse;
        
        // The credentials are scoped to the host named in resources on port 80, so they answer
        // challenges from that host and port only.
        UsernamePasswordCredentials creds 
        	= new UsernamePasswordCredentials(context.getString(R.string.auth_user),context.getString(R.string.auth_passwd));
        AuthScope authScope 
    		= new AuthScope(context.getString(R.string.auth_scope), 80);
        ((DefaultHttpClient)client).getCredentialsProvider().setCredentials(authScope, creds);
	    try {
	        httpResponse = client.execute(httpPost);
	    
	    } catch (ClientProtocolException e) {
            errorMessage = e.getMessage();
            AppLogger.logMessage("MultipartPost(client.execute) ClientProtocolException" + errorMessage);
            // A send failure shuts the connection manager down here, because the finally block
            // below only covers the body read.
            client.getConnectionManager().shutdown();
            return -3;
        } catch (IOException e) {
            errorMessage = e.getMessage();
            AppLogger.logMessage("MultipartPost(client.execute) IOException" + errorMessage);
            client.getConnectionManager().shutdown();
            return -2;
	    } catch (Exception e) {
            errorMessage = e.getMessage();
            AppLogger.logMessage("MultipartPost(client.execute) Exception" + errorMessage);
            client.getConnectionManager().shutdown();
            return -5;                
	    }
        
        AppLogger.logMessage("MultipartPost(httpResponse) start");
        
        // Any status, 500 included, is returned unchanged; only thrown exceptions produce negative
        // codes.
        status = httpResponse.getStatusLine().getStatusCode();
        
        HttpEntity responseEntity = httpResponse.getEntity();
        try {
            // The body is read as text even for error statuses, so callers can inspect the
            // server's error reply.
            responseBody = EntityUtils.toString(responseEntity);
            responseEntity.consumeContent();
            
        } catch (IOException e) {
            this.errorMessage = formatError(e, httpResponse.getStatusLine().toString());
            AppLogger.logMessage("MultipartPost(EntityUtils.toString) IOException" + errorMessage);
            return -2;
        } catch (ParseException e) {
            this.errorMessage = formatError(e, httpResponse.getStatusLine().toString());
            AppLogger.logMessage("MultipartPost(EntityUtils.toString) ParseException" + errorMessage);
            return -3;
        } catch (Exception e) {
            this.errorMessage = formatError(e, httpResponse.getStatusLine().toString());
            AppLogger.logMessage("MultipartPost(EntityUtils.toString) Exception" + errorMessage);
            return -5;
        } finally {
            // Runs on success and on each early return from the read, closing this call's client.
            client.getConnectionManager().shutdown();
        }
        // On success errorMessage holds the status line, so a non-200 result still has readable
        // text.
        this.errorMessage = httpResponse.getStatusLine().toString();
        AppLogger.logMessage("MultipartPost OK statusCode=" + String.valueOf(status) + ":"+ httpResponse.getStatusLine().toString());
		return status;
	}
	
	/**
	 * Returns the status, or -1, -2 and -5 for protocol, I/O and other send failures and -2, -3
	 * and -5 for I/O, parse and other read failures. A non-empty imageFileName with a 200 reply
	 * streams the body to a file through AppUtils.saveJpegStream, passing getNaisho through.
	 */
	public int get(Context context, List<NameValuePair> params, String imageFileName, boolean getNaisho) 
	{
        params.add(new BasicNameValuePair("Version", "200"));
		AppLogger.logMessage("Get Start:" + params.toString());
		responseBody = "";
        for(int i = params.size() - 1; i >= 0; i--)
        {
            NameValuePair pair =  params.get(i);
            if(AppUtils.isNullOrEmpty(pair.getValue()))
            {
            	AppLogger.logMessage("Get Delete " + pair.getName());
                params.remove(i);
            }
        }
        
        int status = -1;
        errorMessage ="";

        HttpParams httpParameters = null;
        
        // A null image name selects the 20000 ms timeouts; any non-null name, including the empty
        // one from the two-argument get, selects 5000 ms to connect and 10000 ms between reads.
        if(imageFileName == null){
        	 httpParameters = createParams(true);
        }
        else {
        	 httpParameters = createParams(false);
        }
             
        DefaultHttpClient client = new DefaultHttpClient(httpParameters);
        HttpResponse httpResponse = null;
        
        UsernamePasswordCredentials creds 
        	= new UsernamePasswordCredentials(context.getString(R.string.auth_user),context.getString(R.string.auth_passwd));
        AuthScope authScope 
    		= new AuthScope(context.getString(R.string.auth_scope), 80);
        ((DefaultHttpClient)client).getCredentialsProvider().setCredentials(authScope, creds);
               
	    try {
	    	// Parameters go in the query string, form-encoded as UTF-8: the pairs UserID=a b and
	    	// Version=200 give ?UserID=a+b&Version=200.
	    	String url = context.getString(R.string.future_api) + "?" + URLEncodedUtils.format(params,	HTTP.UTF_8);

	    	
	        HttpGet httpGet = new HttpGet(url);

	        httpResponse = client.execute(httpGet);
	       
	    } catch (ClientProtocolException e) {
            errorMessage = e.getMessage();
            AppLogger.logMessage("Get(client.execute) ClientProtocolException " + errorMessage);
            return -1;
        } catch (IOException e) {
            errorMessage = e.getMessage();
            AppLogger.logMessage("Get(client.execute) IOException " + errorMessage);
            return -2;
	    } catch (Throwable e) {
           errorMessage = e.getMessage();
           AppLogger.logMessage("Get(client.execute) Exception " + errorMessage);
           return -5;                
	    }
        
        AppLogger.logMessage("Get(httpResponse) start");
        
        status = httpResponse.getStatusLine().getStatusCode();
        
        HttpEntity responseEntity = httpResponse.getEntity();
        try {
        	// Only a 200 is saved as an image; any other status takes the text branch, so the
        	// error body lands in responseBody.
        	if(!AppUtils.isNullOrEmpty(imageFileName) && status == HttpStatus.SC_OK){
                AppUtils.saveJpegStream(context, responseEntity.getContent(),imageFileName, getNaisho);
        	}else{
        		this.responseBody = EntityUtils.toString(responseEntity);
        	}
            responseEntity.consumeContent();
            
        } catch (IOException e) {
            this.errorMessage = formatError(e, httpResponse.getStatusLine().toString());
            AppLogger.logMessage("Get(EntityUtils.toString) IOException" + errorMessage);
            return -2;
        } catch (ParseException e) {
            this.errorMessage = formatError(e, httpResponse.getStatusLine().toString());
            
            AppLogger.logMessage("Get(EntityUtils.toString) ParseException" + errorMessage);
            return -3;
        } catch (Throwable e) {
            this.errorMessage = formatError(e, httpResponse.getStatusLine().toString());
            AppLogger.logMessage("Get(EntityUtils.toString) Exception" + errorMessage);
            return -5;
        } finally {
            client.getConnectionManager().shutdown();
        }
        this.errorMessage = httpResponse.getStatusLine().toString();
        
        AppLogger.logMessage("httpHelper.Get OK statusCode=" + status + ":"+ httpResponse.getStatusLine().toString());
		return status;
	}
	
	/**
	 * Follows the same steps as multipartPost, but sends the pairs as a URL-encoded UTF-8 body
	 * with the short timeouts; a body parse failure returns -4 here instead of -3.
	 */
	public int post(Context context, List<NameValuePair> params) 
	{
        params.add(new BasicNameValuePair("Version", "200"));
		AppLogger.logMessage("Post Start;" + params.toString());
        for(int i = params.size() - 1; i > 0; i--)
        {
            NameValuePair pair =  params.get(i);
            if(AppUtils.isNullOrEmpty(pair.getValue()))
            {
            	AppLogger.logMessage("Post Delete " + pair.getName());
                params.remove(i);
            }
        }
		
       this.responseBody = null;
        int status = -1;
        this.errorMessage ="";

        HttpPost httpPost = new HttpPost(context.getString(R.string.future_api));

        try {
           httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            // Returns -1, since status is not yet set, with errorMessage left empty.
            return status;
        } 
        HttpParams httpParameters = createParams(false);
             
        DefaultHttpClient client = new DefaultHttpClient(httpParameters);
        HttpResponse httpResponse = null;
        
        UsernamePasswordCredentials creds 
        	= new UsernamePasswordCredentials(context.getString(R.string.auth_user),context.getString(R.string.auth_passwd));
        AuthScope authScope 
    		= new AuthScope(context.getString(R.string.auth_scope), 80);
        ((DefaultHttpClient)client).getCredentialsProvider().setCredentials(authScope, creds);
	    try {
			httpResponse = client.execute(httpPost); 
		} catch (ClientProtocolException e) {
            this.errorMessage = e.getMessage();
            AppLogger.logMessage("Post(client.execute) ClientProtocolException" + errorMessage);
            return -3;
        } catch (IOException e) {
            this.errorMessage = e.getMessage();
            AppLogger.logMessage("Post(client.execute) IOException" + errorMessage);
            return -2;
	    } catch (Exception e) {
           this.errorMessage = e.getMessage();
            AppLogger.logMessage("Post(client.execute) Exception" + errorMessage);
           return -5;                
	    }
        

        AppLogger.logMessage("Post(httpResponse) start");
        
        status = httpResponse.getStatusLine().getStatusCode();
        
        HttpEntity responseEntity = httpResponse.getEntity();
        try {
            this.responseBody = EntityUtils.toString(responseEntity);
            responseEntity.consumeContent();
            
        } catch (IOException e) {
           this.errorMessage = formatError(e, httpResponse.getStatusLine().toString());
            AppLogger.logMessage("Post(EntityUtils.toString) IOException" + errorMessage);
            return -2;
        } catch (ParseException e) {
            this.errorMessage = formatError(e, httpResponse.getStatusLine().toString());
            AppLogger.logMessage("Post(EntityUtils.toString) ParseException" + errorMessage);
            return -4;
        } catch (Exception e) {
           this.errorMessage = formatError(e, httpResponse.getStatusLine().toString());
           AppLogger.logMessage("Post(EntityUtils.toString) Exception" + errorMessage);
           return -5;
        } finally {
            // Shuts the client down after the body read, whether it succeeded or returned early.
            client.getConnectionManager().shutdown();
        }
        this.errorMessage = httpResponse.getStatusLine().toString();
        AppLogger.logMessage("Post OK statusCode=" + String.valueOf(status) + ":" + httpResponse.getStatusLine().toString());

		return status;
	}

    // true selects the longer connection and socket timeouts
    private static HttpParams createParams(boolean isConnect) {
        final HttpParams httpParams = new BasicHttpParams();
        // Values are in milliseconds: true gives 20000 for both timeouts, false gives 5000 to
        // connect and 10000 between reads.
        HttpConnectionParams.setConnectionTimeout(httpParams, (isConnect) ?  20000 :  5000);
        HttpConnectionParams.setSoTimeout(httpParams, (isConnect) ?  20000  : 10000);
        return httpParams;
    }

    /**
     * Joins the exception message and the status line with a colon: message x with line HTTP/1.1
     * 200 OK gives x:HTTP/1.1 200 OK.
     */
    private static String formatError(Throwable exception, String reason){
    	
    	return String.format("%s:%s", exception.getMessage(), reason);
    }
    
}
