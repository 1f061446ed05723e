// Stand-in for the Baidu BCS cloud-store SDK, which no registry serves: the HTTP method a
// generated URL is meant for.
package com.baidu.inf.iis.bcs.http;

public enum HttpMethodName {
	POST
}
