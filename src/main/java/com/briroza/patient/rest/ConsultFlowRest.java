/*
 * Declares an empty class that has no fields, endpoints or methods.
 */
package com.briroza.patient.rest;

public class ConsultFlowRest {
}
