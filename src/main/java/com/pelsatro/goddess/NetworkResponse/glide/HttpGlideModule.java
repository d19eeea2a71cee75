/*
 * An empty class, with no fields, methods or behaviour.
 */
package com.pelsatro.goddess.NetworkResponse.glide;

public class HttpGlideModule {
}
