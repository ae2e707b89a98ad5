/*
 * Pairs a NetworkChecker with an HttpClient, held in final request and response fields.
 */
package com.raltatia;

public final class ProbePair {
    public final NetworkChecker request;
    public final HttpClient response;

    public ProbePair(NetworkChecker repetition, HttpClient client) {
        this.request = repetition;
        this.response = client;
    }
}
