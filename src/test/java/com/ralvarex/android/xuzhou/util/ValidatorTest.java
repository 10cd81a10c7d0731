/*
 * Checks the static Validator rules for ID numbers, mobile numbers, user names and passwords
 * against accepted and rejected samples.
 */
package com.ralvarex.android.xuzhou.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The form rules that registration, unbinding and the password screens rest on. */
public class ValidatorTest {

    @Test
    public void idNumbersNeedTheirCheckCharacter() {
        assertTrue(Validator.isIDCard("320302198503120013"));
        // The check character X is accepted in upper or lower case.
        assertTrue(Validator.isIDCard("11010519491231109X"));
        assertTrue(Validator.isIDCard("11010519491231109x"));
        assertFalse(Validator.isIDCard("320302198503120014"));   // wrong check digit
        assertFalse(Validator.isIDCard("32030219850312001"));    // 17 characters
        // An X anywhere other than the last position is rejected.
        assertFalse(Validator.isIDCard("3203021985031200X3"));
    }

    @Test
    public void mobilesUserNamesAndPasswords() {
        // Accepted: 11 digits starting with 1; rejected: a leading 2, or only 10 digits.
        assertTrue(Validator.isMobile("13800000001"));
        assertFalse(Validator.isMobile("23800000001"));
        assertFalse(Validator.isMobile("1380000000"));
        assertTrue(Validator.isUserName("zhangwei"));
        assertTrue(Validator.isUserName("3203000001"));             // 人员识别号 share the rule
        // Rejected at two characters and with a space; passwords likewise fail at five characters
        // or with a space.
        assertFalse(Validator.isUserName("zw"));
        assertFalse(Validator.isUserName("zhang wei"));
        assertTrue(Validator.isPassword("abc12345"));
        assertFalse(Validator.isPassword("abc12"));
        assertFalse(Validator.isPassword("abc 12345"));
    }
}
