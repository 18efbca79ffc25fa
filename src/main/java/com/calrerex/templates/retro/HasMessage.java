/*
 * Lets callers read a response's message without knowing its concrete type.
 */
package com.calrerex.templates.retro;

public interface HasMessage {
    public String getMessage();
}
