/*
 * Pulls an error message out of a server JSON reply. It returns null when the reply has neither
 * "error" nor "errors", otherwise the "error" text. When "errors" is present, its first entry's
 * "detail" replaces that text, falling back to "".
 */
package com.sydanex.tech.testbest.net;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetResutDateUtil {
	
	public static String isResultError(JSONObject result) throws JSONException {
		String errorMessage = null;
        if (result.has("error")) {
        	errorMessage = result.optString("error");
		}
        
        if (result.has("errors")) {
        	JSONArray errorsObject = result.optJSONArray("errors");
        	if (errorsObject == null) {
				errorMessage = "";
			}else {
				// Throws JSONException when the array is empty or its first element isn't an
				// object.
				errorMessage = errorsObject.getJSONObject(0).optString("detail");
				if (TextUtils.isEmpty(errorMessage)) {
					errorMessage = "";
				}
			}
		}
        return errorMessage;
     }

}
