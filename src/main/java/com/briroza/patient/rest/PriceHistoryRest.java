/*
 * Declares the PriceHistoryRest class, which has no fields or methods.
 */
package com.briroza.patient.rest;

public class PriceHistoryRest {
}
