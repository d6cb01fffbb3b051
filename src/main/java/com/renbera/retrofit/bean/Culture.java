/*
 * Empty model type with no fields, so it carries no data.
 */
package com.renbera.retrofit.bean;

public class Culture {
}
