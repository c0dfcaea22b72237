package com.quararix.vpn.core.http;

/**
 * Thrown by HttpClient when a reply comes back with a status other than 200; the message is the
 * status code.
 */
public class BadRequestException extends Exception {

    public BadRequestException(String message) {
        super(message);
    }
}
