/*
 * Empties a StringBuilder or StringBuffer in place, keeping the same object.
 */
package com.talsarel.school.modules.classroom.live.util;

import androidx.annotation.NonNull;

public class TextBuilders {

  /**
   * 清空StringBuilder
   *
   * @param builder
   */
  public static void clear(@NonNull StringBuilder builder) {
    // delete clamps the end to the length: for length 5, delete(0, 6) removes all 5 chars.
    builder.delete(0, builder.length() + 1);
  }

  /**
   * 清空StringBuffer
   *
   * @param buffer
   */
  public static void clear(@NonNull StringBuffer buffer) {
    buffer.delete(0, buffer.length() + 1);
  }
}
