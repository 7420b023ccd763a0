/*
 * Declares an empty class with no members.
 */
package com.briroza.patient.rest;

public class LedgerRest {
}
