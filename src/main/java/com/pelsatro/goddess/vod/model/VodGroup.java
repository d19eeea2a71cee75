/*
 * Declares no fields or methods, so it carries no data or behaviour.
 */
package com.pelsatro.goddess.vod.model;

public class VodGroup {
}
