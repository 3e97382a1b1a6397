/*
 * Integer codes held as decimal strings for comparing against string fields; MIN_VALUE is
 * Integer.MIN_VALUE as text, "-2147483648".
 */
package com.talsarel.school.modules.classroom.live.callback;

public interface Codes {
    String MINUS_ONE = "-1";
    String ZERO = "0";
    String ONE = "1";
    String TWO = "2";
    String THREE = "3";
    String FOUR = "4";
    String FIVE = "5";
    String SIX = "6";
    String SEVEN = "7";
    String EIGHT = "8";
    String TEN = "10";
    String NINETY_NINE = "99";
    String HUNDRED = "100";
    String MIN_VALUE = Integer.toString(Integer.MIN_VALUE);
}
