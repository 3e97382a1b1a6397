/*
 * String forms of numeric codes, compared as text, so "01" differs from CODE_ONE; CODE_MIN_VALUE
 * is Integer.MIN_VALUE written as a string.
 */
package com.talsarel.school.modules.classroom.live.filter;

public interface SocketCodes {
    String CODE_MINUS_ONE = "-1";
    String CODE_ZERO = "0";
    String CODE_ONE = "1";
    String CODE_TWO = "2";
    String CODE_THREE = "3";
    String CODE_FOUR = "4";
    String CODE_FIVE = "5";
    String CODE_SIX = "6";
    String CODE_SEVEN = "7";
    String CODE_EIGHT = "8";
    String CODE_TEN = "10";
    String CODE_NINETY_NINE = "99";
    String CODE_HUNDRED = "100";
    String CODE_MIN_VALUE = Integer.toString(Integer.MIN_VALUE);
}
