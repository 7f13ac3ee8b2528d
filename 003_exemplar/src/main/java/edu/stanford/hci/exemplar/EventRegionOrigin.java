package edu.stanford.hci.exemplar;

/**
 * USER_CREATED regions are examples marked by the user and are learned from; SYSTEM_CREATED
 * regions are found by an evaluator and are dropped on recalculate.
 */
public enum EventRegionOrigin {
	USER_CREATED, SYSTEM_CREATED
}
