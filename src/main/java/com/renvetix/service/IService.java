/*
 * Declares an empty interface in the service package; it defines no methods or constants.
 */
package com.renvetix.service;

public interface IService {

}
