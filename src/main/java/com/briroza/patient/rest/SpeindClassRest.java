/*
 * Declares an empty class in the rest package, with no members.
 */
package com.briroza.patient.rest;

public class SpeindClassRest {
}
