/*
 * Declares a final class with no fields, methods or explicit constructor.
 */
package com.drasalin.util;

public final class EmptyHolder {
}
