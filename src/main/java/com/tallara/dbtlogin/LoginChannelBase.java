/*
 * Declares an empty interface, so implementing it requires no methods.
 */
package com.tallara.dbtlogin;

public interface LoginChannelBase {
}
