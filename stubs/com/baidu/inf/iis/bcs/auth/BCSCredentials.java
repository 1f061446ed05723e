// Stand-in for the Baidu BCS cloud-store SDK, which no registry serves: the access and
// secret keys. The stand-in does not sign, so they are not kept.
package com.baidu.inf.iis.bcs.auth;

public class BCSCredentials {

	public BCSCredentials(String accessKey, String secretKey) {
	}
}
