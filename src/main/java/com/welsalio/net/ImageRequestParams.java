/*
 * Builds a new mutable list of four pairs for request set 209: the stored security token, then
 * user ID, then image ID. The list must stay mutable because HttpHelper's request methods append a
 * Version pair and remove pairs with empty values.
 */
package com.welsalio.net;

import android.content.Context;

import com.welsalio.util.AppPreferences;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class ImageRequestParams {
    public static ArrayList<NameValuePair> build(Context context, String userId, String imageId) {
        final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("RequestSet", "209"));
        params.add(new BasicNameValuePair("St",AppPreferences.getSecurityToken(context)));
        params.add(new BasicNameValuePair("UserID", userId));
        params.add(new BasicNameValuePair("ImageID", imageId));
      
    	return params;
    }	
    
}
