/*
 * Declares an empty class with no fields or methods to call.
 */
package com.briroza.patient.rest;

public class PageRest {
}
