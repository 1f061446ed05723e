// Stand-in for the Baidu BCS cloud-store SDK, which no registry serves: what to build a URL
// for. The method and sign condition are ignored, as the stand-in does not sign.
package com.baidu.inf.iis.bcs.request;

import com.baidu.inf.iis.bcs.auth.BCSSignCondition;
import com.baidu.inf.iis.bcs.http.HttpMethodName;

public class GenerateUrlRequest {

	private final String bucket;
	private final String object;

	public GenerateUrlRequest(HttpMethodName method, String bucket, String object) {
		this.bucket = bucket;
		this.object = object;
	}

	public void setBcsSignCondition(BCSSignCondition signCondition) {
	}

	public String getBucket() {
		return bucket;
	}

	public String getObject() {
		return object;
	}
}
