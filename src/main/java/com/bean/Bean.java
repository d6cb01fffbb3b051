/*
 * Declares an empty class with no fields or methods.
 */
package com.bean;

public class Bean {
}
