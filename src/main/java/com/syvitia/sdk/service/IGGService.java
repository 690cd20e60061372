/*
 * Runs HTTP requests off the main thread through one-shot AsyncTasks and hands each result to a
 * listener callback on the UI thread. Every request method builds a fresh client with the same
 * charset and timeout settings. The outcome goes into a HashMap keyed by "statuscode",
 * "rawresponse" and "iggerror", plus "headers" or "file" where needed, and onPostExecute unpacks
 * that map into the listener call. The CGI methods sit on top of postRequest: they take its raw
 * text, drop a fixed 32-character tail and parse the rest as JSON. Instances hold no per-request
 * state, so calls may be made in any order.
 */
package com.syvitia.sdk.service;

import android.os.AsyncTask;
import android.util.Log;

import com.syvitia.sdk.error.IGGError;
import com.syvitia.util.FileHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class IGGService {
    private static String TAG = "IGGService";
    
    /**
     * Receives the outcome of getRequest, postRequest or postFileRequest; statusCode is 0 and
     * rawResponse is null when an exception stopped the request.
     */
    public interface GeneralRequestListener{
        void onGeneralRequestFinished(IGGError iggError, Integer statusCode, String rawResponse);
    }
    
    /**
     * Receives the outcome of the header-returning getRequest overload; headers and rawResponse
     * are both null when the request failed with an exception.
     */
    public interface HeadersRequestListener{
        void onHeadersRequestFinished(IGGError iggError, Header[] headers, String rawResponse);
    }

    /**
     * Receives the result of the CGI methods; result is null whenever iggError reports a failure,
     * while rawResponse still carries whatever text postRequest read.
     */
    public interface CGIRequestListener{
        void onCGIRequestFinished(IGGError iggError, JSONObject result, String rawResponse);
    }
    
    /**
     * Receives the download outcome; file is null unless the stream was written, and rawResponse
     * holds a short status text or an exception message rather than the body.
     */
    public interface DownloadRequestListener{
    	void onDownloadRequestFinished(IGGError iggError, String rawResponse,File file);
    }

    /**
     * Sends a GET with the extra parameters merged into the URL's query string and reports the
     * status code and body. The listener's type picks this overload over the header-returning one,
     * so a bare null listener argument would not compile as ambiguous.
     */
    public void getRequest(final String URL, final HashMap<String, String> parameters, final GeneralRequestListener listener ) {
        AsyncTask<Object, Integer, Object> task = new AsyncTask<Object, Integer, Object>(){
            @Override
            protected Object doInBackground(Object... params) {
                // Each request gets its own client, so no connections or cookies carry over
                // between calls.
                HttpClient httpClient = new DefaultHttpClient();
                httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
                httpClient.getParams().setParameter(HTTP.CONTENT_ENCODING, HTTP.UTF_8);
                httpClient.getParams().setParameter(HTTP.CHARSET_PARAM, HTTP.UTF_8);
                httpClient.getParams().setParameter(HTTP.US_ASCII, HTTP.UTF_8);
                // Reads time out after 10 000 ms and connecting after 30 000 ms; either timeout
                // throws from execute below and ends in the catch as a system error.
                httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 10 * 1000);
                httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000);
                // When parameters is null this is never replaced, so the URL is requested exactly
                // as passed, with no re-encoding.
                String actualURL = URL;
                HashMap<String, Object> map = new HashMap<String, Object>();

                try {
                    if (parameters != null ) {
                        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

                        // Existing query pairs are copied first so they keep their place, and
                        // added names follow in HashMap iteration order, which is unspecified. A
                        // name present in both is sent twice, e.g. "?a=1" plus {a:"2"} gives
                        // "a=1&a=2". An unparsable URL throws URISyntaxException here and is
                        // reported as a system error.
                        List<NameValuePair> urlParameters = URLEncodedUtils.parse(new URI(URL), HTTP.UTF_8);
                        for (NameValuePair nameValuePair : urlParameters) {
                            paramsList.add(nameValuePair);
                        }

                        for (String name : parameters.keySet()) {
                            paramsList.add(new BasicNameValuePair(name, parameters.get(name)));
                        }

                        URI URIObject = new URI(URL);
                        actualURL = URIUtils.createURI(URIObject.getScheme(),
                                URIObject.getHost(),
                                URIObject.getPort(),
                                URIObject.getPath(),
                                URLEncodedUtils.format(paramsList, HTTP.UTF_8),
                                URIObject.getFragment()).toString();
                    }

                    HttpGet httpGet = new HttpGet(actualURL);

                    Log.i(TAG, "Start requesting: " + httpGet.getURI());
                    HttpResponse response = httpClient.execute(httpGet);
                    HttpEntity entity = response.getEntity();
                    Integer statusCode = response.getStatusLine().getStatusCode();
                    // Status and body are stored for every status code, including non-2xx ones;
                    // judging the status is left to the listener.
                    String rawResponse = FileHelper.readStream(entity.getContent());
                    map.put("statuscode", statusCode);
                    map.put("rawresponse", rawResponse);
                    map.put("iggerror", IGGError.NoneError());


                } catch (Exception e) {
                    // Any exception lands here, including timeouts and bad URLs; status 0 and a
                    // null body mark the failure next to the system error.
                    Log.w(TAG, "Exception occured: " + e.getMessage());
                    e.printStackTrace();
                    map.put("statuscode", 0);
                    map.put("rawresponse", null);
                    map.put("iggerror", IGGError.systemError(e));
                }

                return map;
            }

            @Override
            protected void onPostExecute(Object map) {
                // Runs on the UI thread after doInBackground; both paths store an Integer under
                // "statuscode", so unboxing it on the next line cannot meet null.
                HashMap<String,Object> maps=(HashMap<String,Object>)map;
                int statusCode = (Integer)maps.get("statuscode");
                IGGError iggError = (IGGError)maps.get("iggerror");
                String rawResponse = null;
                if(maps.get("rawresponse")!=null){
                	rawResponse = (String)maps.get("rawresponse");
                }
                listener.onGeneralRequestFinished(iggError, statusCode, rawResponse);
            }
        };
        // An AsyncTask instance can execute only once, which is why each call builds a new task.
        task.execute((Void)null);


    }

    /**
     * Performs the same GET and query merge as the overload above. The callback receives every
     * response header, though, and the status code is stored in the map but never passed on.
     */
    public void getRequest(final String URL, final HashMap<String, String> parameters, final HeadersRequestListener listener ) {
        AsyncTask<Object, Integer, Object> task = new AsyncTask<Object, Integer, Object>(){
            @Override
            protected Object doInBackground(Object... params) {
                HttpClient httpClient = new DefaultHttpClient();
                httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
                httpClient.getParams().setParameter(HTTP.CONTENT_ENCODING, HTTP.UTF_8);
                httpClient.getParams().setParameter(HTTP.CHARSET_PARAM, HTTP.UTF_8);
                httpClient.getParams().setParameter(HTTP.US_ASCII, HTTP.UTF_8);
                httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 10 * 1000);
                httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000);
                String actualURL = URL;
                HashMap<String, Object> map = new HashMap<String, Object>();

                try {
                    if (parameters != null ) {
                        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

                        List<NameValuePair> urlParameters = URLEncodedUtils.parse(new URI(URL), HTTP.UTF_8);
                        for (NameValuePair nameValuePair : urlParameters) {
                            paramsList.add(nameValuePair);
                        }

                        for (String name : parameters.keySet()) {
                            paramsList.add(new BasicNameValuePair(name, parameters.get(name)));
                        }

                        URI URIObject = new URI(URL);
                        actualURL = URIUtils.createURI(URIObject.getScheme(),
                                URIObject.getHost(),
                                URIObject.getPort(),
                                URIObject.getPath(),
                                URLEncodedUtils.format(paramsList, HTTP.UTF_8),
                                URIObject.getFragment()).toString();
                    }

                    HttpGet httpGet = new HttpGet(actualURL);


                    Log.i(TAG, "Start requesting: " + httpGet.getURI());
                    HttpResponse response = httpClient.execute(httpGet);
                    HttpEntity entity = response.getEntity();
                    Integer statusCode = response.getStatusLine().getStatusCode();
                    String rawResponse = FileHelper.readStream(entity.getContent());
                    // Returns all headers in the order the response holds them, repeated names
                    // included.
                    Header[] headers = response.getAllHeaders();
                    // Log every response header
                    for (Header header : headers) {  
                    	Log.i("headers", "Key : " + header.getName() + " ,Value : " + header.getValue());
                    }  
                    
                   
                    map.put("statuscode", statusCode);
                    map.put("rawresponse", rawResponse);
                    map.put("iggerror", IGGError.NoneError());
                    // The map entry keeps the same array that was logged above.
                    map.put("headers", headers);

                } catch (Exception e) {
                    Log.w(TAG, "Exception occured: " + e.getMessage());
                    e.printStackTrace();
                    map.put("statuscode", 0);
                    map.put("rawresponse", null);
                    map.put("headers", null);
                    map.put("iggerror", IGGError.systemError(e));
                }

                return map;
            }

            @Override
            protected void onPostExecute(Object map) {
                HashMap<String,Object> maps=(HashMap<String,Object>)map;
                IGGError iggError = (IGGError)maps.get("iggerror");
                String rawResponse = null;
                if(maps.get("rawresponse")!=null){
                	rawResponse = (String)maps.get("rawresponse");
                }
                // Stays null on failure because the catch stores a null "headers" entry.
                Header[] headers=null;
                if(maps.get("headers")!=null){
                	headers = (Header[])maps.get("headers");
                }
                listener.onHeadersRequestFinished(iggError, headers, rawResponse);
            }
        };
        task.execute((Void)null);


    }
    
    
    /**
     * POSTs the parameters as a UTF-8 form-encoded body; when parameters is null no entity is set
     * and the request carries no body.
     */
    public void postRequest(final String URL, final HashMap<String, String> parameters, final GeneralRequestListener listener ) {
        AsyncTask<Object, Integer, Object> task = new AsyncTask<Object, Integer, Object>(){
            @Override
            protected Object doInBackground(Object... params) {
                HttpClient httpClient = new DefaultHttpClient();
                httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
                httpClient.getParams().setParameter(HTTP.CONTENT_ENCODING, HTTP.UTF_8);
                httpClient.getParams().setParameter(HTTP.CHARSET_PARAM, HTTP.UTF_8);
                httpClient.getParams().setParameter(HTTP.US_ASCII, HTTP.UTF_8);
                httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 10 * 1000);
                httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000);

                HashMap<String, Object> map = new HashMap<String, Object>();

                try {
                    // Unlike getRequest, the URL is used as given: a query string already in it
                    // stays in the request line and is not merged into the form body.
                    HttpPost httpPost = new HttpPost(URL);
                    if (parameters != null) {
                        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                        for (String name : parameters.keySet()) {
                            paramsList.add(new BasicNameValuePair(name, parameters.get(name)));
                        }
                        // Pairs follow HashMap iteration order; the entity encodes each name and
                        // value, so spaces become "+".
                        httpPost.setEntity(new UrlEncodedFormEntity(paramsList, HTTP.UTF_8));
                    }

                    Log.i(TAG, "Start requesting: " + httpPost.getRequestLine().getUri());
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    Integer statusCode = response.getStatusLine().getStatusCode();
                    String rawResponse = FileHelper.readStream(entity.getContent());
                    map.put("statuscode", statusCode);
                    map.put("rawresponse", rawResponse);
                    map.put("iggerror", IGGError.NoneError());


                } catch (Exception e) {
                    Log.w(TAG, "Exception occured: " + e.getMessage());
                    // Failures give status 0, a null body and a system error; CGIRequest and
                    // CGIGeneralRequest check that error first.
                    map.put("statuscode", 0);
                    map.put("rawresponse", null);
                    map.put("iggerror", IGGError.systemError(e));
                }

                return map;
            }

            @Override
            protected void onPostExecute(Object map) {
                HashMap<String,Object> maps=(HashMap<String,Object>)map;
                int statusCode = (Integer)maps.get("statuscode");
                IGGError iggError = (IGGError)maps.get("iggerror");
                String rawResponse = null;
                if(maps.get("rawresponse")!=null){
                	rawResponse = (String)maps.get("rawresponse");
                }
                listener.onGeneralRequestFinished(iggError, statusCode, rawResponse);
            }
        };
        task.execute((Void)null);
    }

    /**
     * Takes the payload from the "0" member of "result"; the protected overload does the response
     * checks.
     */
    public void CGIRequest( final String URL, final HashMap<String, String> parameters, final CGIRequestListener listener) {
        CGIRequest(URL, parameters, false, listener);
    }

    /**
     * Returns the whole "result" object instead of its "0" member.
     */
    public void CGIRequestForFlatStruct( final String URL, final HashMap<String, String> parameters, final CGIRequestListener listener) {
        CGIRequest(URL, parameters, true, listener);
    }

    /**
     * Checks a postRequest outcome in a fixed order: transport error, then status 200, then a
     * non-null body, then a length of at least 32 characters. Each failing step reports a remote
     * error with a null result. Only after these checks are the last 32 characters removed, so the
     * length check must come before the substring. A body whose "errCode" is not the string "0"
     * becomes a business error that carries the whole JSON object.
     */
    protected void CGIRequest( final String URL,
            final HashMap<String, String> parameters,
            final boolean isFlatStruct,
            final CGIRequestListener listener) {

        postRequest(URL, parameters, new GeneralRequestListener() {

            @Override
            public void onGeneralRequestFinished(IGGError iggError, Integer statusCode, String rawResponse) {
                if (iggError.isOccurred()) {
                    listener.onCGIRequestFinished(iggError, null, rawResponse);
                } else if (statusCode != HttpStatus.SC_OK) {
                    String description = "The response status code is " + statusCode +  "but not HttpStatus.SC_OK";
                    Log.e(TAG, description );
                    // A non-200 status is reported even when a body was read; the body still goes
                    // to the listener as rawResponse.
                    listener.onCGIRequestFinished(IGGError.remoteError(null, description), null, rawResponse);
                } else if (rawResponse == null) {
                    String description = "Can not read response content";
                    Log.e(TAG, description );
                    listener.onCGIRequestFinished(IGGError.remoteError(null, description), null, rawResponse);
                } else if (rawResponse.length() < 32) {
                    String description = "The length of response content is invalid. Actual length is: " + rawResponse.length();
                    Log.e(TAG, description);
                    listener.onCGIRequestFinished(IGGError.remoteError(null, description), null, rawResponse);
                } else {
                    // The JSON body is followed by 32 trailing characters
                    String result = rawResponse.substring(0, rawResponse.length() - 32 );
                    Log.i(TAG, "result:" + result );
                    try {
                        JSONObject JSON = new JSONObject(result);
                        // getString throws JSONException when the key is absent, and the catch
                        // below reports that as a remote error. A numeric 0 is coerced to "0" and
                        // passes the check.
                        String errCode = JSON.getString("errCode");
                        if (!errCode.equals("0")) {
                        	String description = "API error occured with code: " + errCode; 
                            Log.e(TAG, description);
                            listener.onCGIRequestFinished(IGGError.businessError(null, description, JSON), null, rawResponse);
                        } else {
	                        // In both branches getJSONObject throws if "result", or its "0"
	                        // member, is missing or not an object, so the listener gets a remote
	                        // error instead.
	                        if (isFlatStruct){
	                            listener.onCGIRequestFinished(IGGError.NoneError(), JSON.getJSONObject("result"), rawResponse);
	                        } else {
	                        	listener.onCGIRequestFinished(IGGError.NoneError(), JSON.getJSONObject("result").getJSONObject("0"), rawResponse);	
	                        }
                      }

                    } catch (JSONException e) {
                        // Covers malformed JSON text as well as missing keys, so a remote error
                        // may come from either cause.
                        listener.onCGIRequestFinished(IGGError.remoteError(e), null, rawResponse);
                    }
                }

            }
        });
    }

    /**
     * Works like CGIRequest with fewer checks. The status code is ignored, a null body and a body
     * under 32 characters give the same remote error, and the whole parsed object is returned
     * without looking at errCode. A parse failure is reported here as a system error, not a remote
     * one.
     */
    public void CGIGeneralRequest( final String URL, final HashMap<String, String> parameters, final CGIRequestListener listener) {

        postRequest(URL, parameters, new GeneralRequestListener() {

            @Override
            public void onGeneralRequestFinished(IGGError iggError, Integer statusCode, String rawResponse) {
                if (iggError.isOccurred()) {
                    listener.onCGIRequestFinished(iggError, null, rawResponse);
                 } else if (rawResponse == null || rawResponse.length() < 32) {
                     listener.onCGIRequestFinished(IGGError.remoteError(null, "The length of response content is invalid"), null, rawResponse);
                 } else {
                     // For example, a 50-character body leaves 18 characters to parse.
                     String result = rawResponse.substring(0, rawResponse.length() - 32 );
                     Log.i(TAG, "result:" + result );
                     try {
                    	 JSONObject JSON = new JSONObject(result);
                         listener.onCGIRequestFinished(IGGError.NoneError(), JSON, rawResponse);
                    	 
                     } catch (JSONException e) {
                         listener.onCGIRequestFinished(IGGError.systemError(e), null, rawResponse);
                     }
                 }

            }
        });
    }
    
    /**
     * Uploads one file plus text fields as a multipart POST. parameters must not be null, since it
     * is iterated directly; a null map throws inside the try and reaches the listener as a system
     * error. The file part is sent under fileParameterName with newFileName as its filename,
     * whatever the file is called on disk.
     */
    public void postFileRequest(final String URL, final String pathToOurFile,final String newFileName,final String fileParameterName, final HashMap<String, String> parameters, final GeneralRequestListener listener ) {
        AsyncTask<Object, Integer, Object> task = new AsyncTask<Object, Integer, Object>(){
            @Override
            protected Object doInBackground(Object... params) {
                HttpClient httpClient = new DefaultHttpClient();
                httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
                httpClient.getParams().setParameter(HTTP.CONTENT_ENCODING, HTTP.UTF_8);
                httpClient.getParams().setParameter(HTTP.CHARSET_PARAM, HTTP.UTF_8);
                httpClient.getParams().setParameter(HTTP.US_ASCII, HTTP.UTF_8);
                httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 10 * 1000);
                httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000);

                HashMap<String, Object> map = new HashMap<String, Object>();

                try {
                	Log.i("postFileRequest",pathToOurFile);
                	Log.i("postFileRequest",fileParameterName);
                	Log.i("postFileRequest",newFileName);
                    HttpPost httpPost = new HttpPost(URL);
                	File file = new File(pathToOurFile);
                	//构造Http Multipart POST 内容
                	MultipartEntity mpEntity ;
                	mpEntity= new MultipartEntity();
                	Iterator<Map.Entry<String,String>> iterator=parameters.entrySet().iterator();
                	while(iterator.hasNext()){
                		Map.Entry<String,String> entity=iterator.next(); 
                		ContentBody cbString;
                		// Each field becomes a UTF-8 text part named after its key, in HashMap
                		// iteration order.
                		cbString = new StringBody(entity.getValue(), Charset.forName("UTF-8"));
                		mpEntity.addPart(entity.getKey(), cbString);
                	}

            		// The text after the last dot is passed as the part's MIME type argument; e.g.
            		// "photo.jpg" gives index 6 and "jpg". With no dot, lastIndexOf returns -1, so
            		// index becomes 0 and the whole name is used.
            		int index = newFileName.lastIndexOf(".")+1;
                	String ext=newFileName.substring(index);
                	Log.i("postFileRequest","mimeType:"+ext);
                	ContentBody cbFile = new FileBody(file, newFileName,ext, HTTP.UTF_8);
            		mpEntity.addPart(fileParameterName, cbFile);
            		// The file part is added after all text fields, so it is the last part in the
            		// body.
            		httpPost.setEntity(mpEntity);
                    Log.i(TAG, "postFileRequest executing request " + httpPost.getRequestLine());
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    Integer statusCode = response.getStatusLine().getStatusCode();
                    String rawResponse = FileHelper.readStream(entity.getContent());
                    Log.e("postFileRequest", "rawResponse"+rawResponse);
                    // As in postRequest, the status is stored without being checked; the listener
                    // must judge it.
                    map.put("statuscode", statusCode);
                    map.put("rawresponse", rawResponse);
                    map.put("iggerror", IGGError.NoneError());
                    
                    
                } catch (Exception e) {
                    Log.w(TAG, "Exception occured: " + e.getMessage());
                    map.put("statuscode", 0);
                    map.put("rawresponse", null);
                    map.put("iggerror", IGGError.systemError(e));
                }

                return map;
            }

            @Override
            protected void onPostExecute(Object map) {
                HashMap<String,Object> maps=(HashMap<String,Object>)map;
                int statusCode = (Integer)maps.get("statuscode");
                IGGError iggError = (IGGError)maps.get("iggerror");
                String rawResponse = null;
                if(maps.get("rawresponse")!=null){
                	rawResponse = (String)maps.get("rawresponse");
                }
                listener.onGeneralRequestFinished(iggError, statusCode, rawResponse);
            }
        };
        task.execute((Void)null);
    }
    
    /**
     * Downloads httpURL with HttpURLConnection and writes the stream to fileName under path
     * through FileHelper.writeSDFromInput. Only a Content-Type exactly equal to
     * "application/octet-stream" is written; any other type, including one with parameters, gives
     * a null file with a fixed message. Failures without an exception leave iggError as NoneError,
     * so callers must test file for null to detect them.
     */
    public void DownloadFileRequest( final String httpURL, final String fileName,final String path,final DownloadRequestListener listener) {
        AsyncTask<Object, Integer, Object> task = new AsyncTask<Object, Integer, Object>(){
            @Override
            protected Object doInBackground(Object... params) {
            	InputStream inputStream = null;
            	HashMap<String, Object> map = new HashMap<String, Object>();
            	 try {
            	 URL url = new URL(httpURL);  
            	 /* Open a connection to that URL. */  
            	 HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
        		 // For HTTP error statuses getInputStream throws an IOException, which the
        		 // IOException catch reports as a system error with its message.
        		 inputStream = ucon.getInputStream();
        		 Log.e("DownloadFileRequest", "getContentType=>"+ucon.getContentType());
	             if ("application/octet-stream".equals(ucon.getContentType())){
		             if(inputStream==null){
		            	 //download rquest failed
		            	 map.put("file", null);
		                 map.put("rawresponse", "inputStream is null");
		                 map.put("iggerror", IGGError.NoneError());
		            	 
		             }else{
		            	 // The three outcomes below differ only in file and rawResponse: null file
		            	 // with "download file failed" when writing returns null, and the written
		            	 // file with "success" otherwise.
		            	 File file =FileHelper.writeSDFromInput(path, fileName, inputStream);
		                 if(file==null){
		                	 //download rquest failed
		            		 map.put("file", null);
			                 map.put("rawresponse", "download file failed");
			                 map.put("iggerror", IGGError.NoneError());
		                 }
		                 else{
		                	 map.put("file", file);
			                 map.put("rawresponse", "success");
			                 map.put("iggerror", IGGError.NoneError());
		                 }
		            	 
		             }

	             }else{
	            	 //download rquest failed
            		 map.put("file", null);
	                 map.put("rawresponse", "download file failed,ContentType:text/html");
	                 map.put("iggerror", IGGError.NoneError());
	             }            	 
            }catch (MalformedURLException e1) {
                // Reached when the URL cannot be parsed or names an unsupported protocol; the
                // message becomes rawResponse.
                Log.e(TAG, "MalformedURLException occured: " + e1.getMessage());
                map.put("file", null);
                map.put("rawresponse", e1.getMessage());
                map.put("iggerror", IGGError.systemError(e1));
            }catch (IOException e) {
                Log.e(TAG, "IOException occured: " + e.getMessage());
                map.put("file", null);
                map.put("rawresponse", e.getMessage());
                map.put("iggerror", IGGError.systemError(e));
            }finally{
            	// The stream is closed on every path. A failure to close replaces whatever was
            	// recorded, including a written file, with a system error and no file.
            	if(inputStream!=null){
		     	    try {
		     		   inputStream.close();
		     	    } catch (IOException e) {
		                Log.e(TAG, "inputStream occured: " + e.getMessage());
		                map.put("file", null);
		                map.put("rawresponse", e.getMessage());
		                map.put("iggerror", IGGError.systemError(e));
			        }
            	}
            }
                return map;
            }

			@Override
            protected void onPostExecute(Object map) {
                // The map has no status code here; the outcome is carried only by iggError,
                // rawResponse and file.
                HashMap<String,Object> maps=(HashMap<String,Object>)map;
                    IGGError iggError = (IGGError)maps.get("iggerror");
                    String rawResponse = null;
                    if(maps.get("rawresponse")!=null){
                    	rawResponse = (String)maps.get("rawresponse");
                    }
                    File file=null;
                    if(maps.get("file")!=null){
                    	file = (File)maps.get("file");
                    }
                    listener.onDownloadRequestFinished(iggError, rawResponse,file);
            }
        };
        
        // As with the other tasks, a fresh instance is needed because an AsyncTask runs only once.
        task.execute((Void)null);
    	
    	
    	
    
    }

}
