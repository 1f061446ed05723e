// Stand-in for the Baidu BCS cloud-store SDK, which no registry serves: limits put into a
// signature. The stand-in does not sign, so it holds none.
package com.baidu.inf.iis.bcs.auth;

public class BCSSignCondition {
}
