/*
 * Serializable holder for an exam command: an int cmd plus id, record id, time and start-time
 * strings. Only getExamId normalises its value.
 */
package com.talsarel.school.entitys.socket;

import java.io.Serializable;

public class TestInfo
  implements Serializable
{
  private int cmd;
  private String examId;
  private String examRecordId;
  private String examTime;
  private String startTime;
  
  public int getCmd()
  {
    return this.cmd;
  }
  
  /**
   * Returns "" both for a null id and for the literal text "null", so callers can test it with
   * isEmpty(). The other getters return raw values, which may be null.
   */
  public String getExamId()
  {
    if ((this.examId == null) || (this.examId.equals("null"))) {
      return "";
    }
    return this.examId;
  }
  
  public String getExamRecordId()
  {
    return this.examRecordId;
  }
  
  public String getExamTime()
  {
    return this.examTime;
  }
  
  public String getStartTime()
  {
    return this.startTime;
  }
  
  public void setCmd(int cmd)
  {
    this.cmd = cmd;
  }
  
  public void setExamId(String examId)
  {
    this.examId = examId;
  }
  
  public void setExamRecordId(String examRecordId)
  {
    this.examRecordId = examRecordId;
  }
  
  public void setExamTime(String examTime)
  {
    this.examTime = examTime;
  }
  
  public void setStartTime(String startTime)
  {
    this.startTime = startTime;
  }
}
