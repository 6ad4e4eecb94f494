/*
 * Carries two public, unvalidated strings: an email and a message text.
 */
package com.models;

public class Message {

    public String email;
    public String message;
}
