/*
 * Public string fields for a flag, an error code and a status.
 */
package com.talsarel.school.entitys;

public class ResearchError {
    public String flag;
    public String errcode;
    public String status;
}
