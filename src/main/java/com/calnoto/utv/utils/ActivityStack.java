/*
 * Declares an empty public class with no fields or methods.
 */
package com.calnoto.utv.utils;

public class ActivityStack {
}
