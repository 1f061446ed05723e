/*
 * Builds HttpRequest objects from a ParamsList and reads their results. getMethod adds string
 * parameters to the URL as a URL-encoded query. postMethod sends them as multipart parts, together
 * with stream and file parts. Both turn header parameters into request headers. The caller then
 * passes the request to getRequestResult, which returns null unless the response is OK.
 */
package com.iss.httpclient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import com.github.kevinsawicki.http.HttpRequest;
import com.github.kevinsawicki.http.HttpRequest.HttpRequestException;
import com.iss.httpclient.ParamsList.FileParameter;
import com.iss.httpclient.ParamsList.HeaderParameter;
import com.iss.httpclient.ParamsList.InputStreamParameter;
import com.iss.httpclient.ParamsList.Parameter;
import com.iss.httpclient.ParamsList.StringParameter;

/**
 * 
 * JAVA HTTPCLIENT请求工具类
 * 
 * 
 * */
public class HttpRequestUtil {
	/**
	 * 构建请求参数列表
	 * 
	 * @return
	 */
	public static ParamsList newParams() {
		return new ParamsList();
	}

	/**
	 * Turns the checked UnsupportedEncodingException into the library's unchecked
	 * HttpRequestException; UTF-8 is a standard charset, so this path is not expected to run.
	 */
	private static String encodeParam(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new HttpRequestException(e);
		}
	}

	/**
	 * 构建GET请求
	 * 
	 * @param url
	 * @param paramsList
	 * @return
	 * @throws HttpRequestException
	 */
	public static HttpRequest getMethod(String url, ParamsList paramsList) throws HttpRequestException {
		String baseUrl = url.toString();
		List<HeaderParameter> headerList = new ArrayList<HeaderParameter>();
		StringBuilder result = new StringBuilder(baseUrl);
		// get方法处理参数
		if (paramsList != null && paramsList.size() > 0) {
			if (baseUrl.indexOf(':') + 2 == baseUrl.lastIndexOf('/')) {
				result.append('/');
			}
			// With no '?' one is added; if a query already exists and does not end in '&', an '&'
			// is added so the new pairs join it; a '?' as the last character needs nothing.
			final int queryStart = baseUrl.indexOf('?');
			final int lastChar = result.length() - 1;
			if (queryStart == -1) {
				result.append('?');
			} else if (queryStart < lastChar) {
				if (result.charAt(lastChar) != '&') {
					result.append('&');
				}
			}
			for (int i = 0; i < paramsList.size(); i++) {
				Parameter param = paramsList.get(i);
				if (param instanceof StringParameter) {
					StringParameter strParam = (StringParameter) param;
					// The separator depends on the list index i, so every entry after index 0 is
					// preceded by '&'.
					if (i != 0) {
						result.append('&');
					}
					// String.valueOf turns a null name or value into the text "null" before
					// encoding.
					result.append(encodeParam(String.valueOf(strParam.name)));
					result.append('=');
					result.append(encodeParam(String.valueOf(strParam.value)));
				}
				if (param instanceof HeaderParameter) {
					headerList.add((HeaderParameter) param);
				}
			}
		}
		HttpRequest request = null;
		request = HttpRequest.get(result.toString());

		// 头处理参数
		for (HeaderParameter param : headerList) {
			request.header(param.name, param.value);
		}
		return request;
	}

	/**
	 * 构建POST请求
	 * 
	 * @param url
	 * @param paramsList
	 * @return
	 */
	public static HttpRequest postMethod(String url, ParamsList paramsList) {
		// Headers are gathered and set in a first pass, so all of them are in place before the
		// first part is added in the second pass.
		HttpRequest request = HttpRequest.post(url);
		List<HeaderParameter> headerList = new ArrayList<HeaderParameter>();
		if (paramsList != null && paramsList.size() > 0) {
			for (int i = 0; i < paramsList.size(); i++) {
				Parameter param = paramsList.get(i);
				if (param instanceof HeaderParameter) {
					headerList.add((HeaderParameter) param);
				}
			}
		}
		// 头处理参数
		for (HeaderParameter param : headerList) {
			request.header(param.name, param.value);
		}

		// post方法处理参数
		if (paramsList != null && paramsList.size() > 0) {
			for (int i = 0; i < paramsList.size(); i++) {
				Parameter param = paramsList.get(i);
				if (param instanceof StringParameter) {
					StringParameter strParam = (StringParameter) param;
					request.part(strParam.name, strParam.value);
				}
				if (param instanceof InputStreamParameter) {
					InputStreamParameter ipsParam = (InputStreamParameter) param;
					// The stream part takes its filename from the fileName field and is given no
					// content type.
					request.part(ipsParam.name, ipsParam.fileName, null, ipsParam.value);
				}
				if (param instanceof FileParameter) {
					FileParameter fileParam = (FileParameter) param;
					// The file's own name becomes the filename of the part.
					request.part(fileParam.name, fileParam.value.getName(), fileParam.value);
				}
			}
		}
		return request;
	}

	/**
	 * 取请求返回结果，默认UTF-8编码
	 * 
	 * @param request
	 * @return String
	 */
	public static String getRequestResult(HttpRequest request) {
		return getRequestResult(request, "UTF-8");
	}

	/**
	 * 取请求返回结果，按charset编码
	 * 
	 * @param request
	 * @param charset
	 * @return
	 */
	public static String getRequestResult(HttpRequest request, String charset) {
		String result = null;
		// A response that is not OK returns null without reading the body, so callers must check
		// for null.
		if (request.ok()) {
			result = request.body(charset);
		}
		return result;
	}

}
