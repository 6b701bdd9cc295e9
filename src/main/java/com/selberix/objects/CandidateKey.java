package com.selberix.objects;

/**
 * A candidate key of a persistent class and its values.
 */
public class CandidateKey {
}
