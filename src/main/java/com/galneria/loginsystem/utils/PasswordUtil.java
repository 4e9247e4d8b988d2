package com.galneria.loginsystem.utils;

import com.melvitix.powerenter.PEKeyboardAttribute;

/**
 * Secure keyboard settings of the login password fields.
 */
public class PasswordUtil {

    /**
     * The login password: 8-16 letters and digits with at least one upper-case letter, one
     * lower-case letter and one digit (cipherValidityVerify checks it), standard encryption for
     * the server's key, shuffled keys. name keys the field's native space, so each field of a
     * screen needs its own.
     */
    public static PEKeyboardAttribute getLoginPwdAttrset(String name) {
        PEKeyboardAttribute attribute = new PEKeyboardAttribute();
        attribute.name = name;
        attribute.minLength = 8;
        attribute.maxLength = 16;
        attribute.accept = "^(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])[[:alnum:]]+$";
        attribute.encryptType = PEKeyboardAttribute.ENCRYPT_STANDARD;
        attribute.kbdRandom = true;
        attribute.keyboardType = PEKeyboardAttribute.KEYBOARD_TYPE_LETTER;
        return attribute;
    }
}
