/*
 * Lets a response body report its own success flag, which SafeBodyCallback checks before its
 * isSuccess hook.
 */
package com.calrerex.templates.retro;

public interface Successable
{
    boolean isSuccess();
}
