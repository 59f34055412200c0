/*
 * An empty final class with no members, so it provides no values.
 */
package com.dradaza.activity;

public final class ResourceConstants {

}
