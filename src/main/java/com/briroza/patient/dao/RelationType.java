/*
 * The two kinds of link that a Relation annotation can declare.
 */
package com.briroza.patient.dao;

public enum RelationType {
    COMPOSITION, AGGREGATION
}
