package com.pelvobex.lib.interfaces;

/**
 * True when the e-mail in use is valid; the implementation shows its own error otherwise.
 */
public interface EmailValidation {
    boolean checkEmail();
}
