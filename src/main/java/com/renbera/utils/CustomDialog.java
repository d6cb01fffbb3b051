package com.renbera.utils;

/**
 * Only its Builder type is declared (MainActivity), never built.
 */
public class CustomDialog {

	public static class Builder {
	}
}
